package be.cydaro.x11;

/**
 * I/C ratios.
 * Note: there are two versions for Step C, which is defined by the parameters for the extermal S filters as well for final S filter.
 * This methods lists the most important characteristics of the corresponding step 
 */
public class StepBCResults extends StepResults {
    public StepBCResults(String name){
        super(name);
    }
    
    /**
     * 
     * @return The original I/C ratio for the current step
     */
    public double getICRatio(){
        return m_ic;
    }
    
    /**
     * Filled within the package; stays 0 until computed.
     */
    double m_ic=0;
}
