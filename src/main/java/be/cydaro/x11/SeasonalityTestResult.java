package be.cydaro.x11;

import be.cydaro.dstats.F;
import be.cydaro.dstats.ProbabilityType;

/**
 * Stable seasonality test result
 */
public class SeasonalityTestResult {

    /**
     * Leaves all fields at 0; getFValue then returns NaN.
     */
    public SeasonalityTestResult() {
    }
    
        /**
     * Constructor of a SeasonalityTestResult object
     * @param SSM Sum squared deviations due to difference in month/quarter means
     * @param dfm Associated degrees of freedom
     * @param SSR Sum squared deviations from months/quarter means
     * @param dfr Associated degrees of freedom
     */
    public SeasonalityTestResult(double SSM, int dfm, double SSR, int dfr){
        m_ssm=SSM;
        m_ssr=SSR;
        m_dfm=dfm;
        m_dfr=dfr;
    }
    /**
     * Sum squared deviations due to difference in month/quarter means
     * @return 
     */
    public double getSSM(){
        return m_ssm;
    }
    
    public void setSSM(double value){
        m_ssm=value;
    }
    /**
     *  Sum squared deviations from months/quarter means
     * @return 
     */
    public double getSSR(){
        return m_ssr;
    }
    
    public void setSSR(double value){
        m_ssr=value;
    }
    /**
     * Degrees of freedom associated to the inter-period variations
     * @return 
     */
    public int getDFInterPeriod(){
        return m_dfm;
    }
    
    public void setDFInterPeriod(int value){
        m_dfm=value;
    }
   /**
    * Degrees of freedom associated to the remaining (residual) variations
    * @return 
    */
    public int getDFResidual(){
        return m_dfr;
    }
    
    public void setDFResidual(int value){
        m_dfr=value;
    }
    
    /**
     * F-value (measure of the seasonality)
     * @return 
     */
    public double getFValue(){
         // (SSM/dfm)/(SSR/dfr). Because m_ssr is a double, m_dfr/m_ssr is not integer division.
         // Example: 22/11 over 54/108 gives 4.
         return m_ssm/m_dfm*(m_dfr/m_ssr);
    }

    /**
     * The F-Value probability
     * @return a value <= 1
     */
    public double getProbability(){
        // Upper-tail probability of F with (dfm, dfr) degrees of freedom; the result is below 1.
        double f=getFValue();
        F fd=new F();
        fd.setDFNum(m_dfm);
        fd.setDFDenom(m_dfr);
        return fd.getProbability(f, ProbabilityType.Upper);
    }

    
    private double m_ssr,m_ssm;
    private int m_dfm, m_dfr;
    
   
}
