package be.cydaro.x11;

/**
 * Complete results of step E
 */
    
public class StepEResults extends BaseStepResults {
    
    public StepEResults(){
        super("Step E : Components corrected for most prominent outliers");
    }
    
    /**
     * Annual totals ratio (Step E1 for seasonally adjusted data, otherwise Step E2 for adjusted for modified extreme values)
     * @param seasadj true for extremes adjusted data, otherwise extreme values and prior corrections adjusted data are considered
     * @return 
     */
    public AnnualTotalReport annualTotalsRatio(boolean seasadj){
        // true returns m_atr2 and false returns m_atr1.
        return seasadj ? m_atr2 : m_atr1;
    }

    @Override
    public void flush() {
        super.flush();
        m_atr1=null;
        m_atr2=null;
    }
    
    AnnualTotalReport m_atr1=null, m_atr2=null;


}
