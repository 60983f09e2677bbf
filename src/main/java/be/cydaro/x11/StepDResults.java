package be.cydaro.x11;

/**
 * Complete results of step D
 */
public class StepDResults extends StepBCResults {
    public StepDResults(){
        super("Step D: Final Component Estimation");
    }
    
    /**
     * Kruskal-Wallis test available after step C and step D.
     * @return 
     */
    public KruskalWallisResult getKWR(){
        return m_kwr;
    }
    
    /**
     * Table 6.A.(B).5f Evolution of irregular and seasonal Mean Square Ratios (MSR).
     * @return The Mean Square Ratio table
     */
    public RMSTable getMSRTable(){
        return m_rms;
    }
    
    /**
     * The Mean Square Ratio for the last step
     * @return 
     */
    public RMSTable getGlobalMSRTable(){
        return m_globalrms;
    }
    
    /**
     * Number of rounds of rms computations (with extrem values adjusted).
     * @return 
     */
    public int getMSRRounds(){
        return m_rmsrounds;
    }
    
    /**
     * Evolutive seasonality test (Table F6)
     * @return 
     */
    public SeasonalityTestResult getEvolutiveSeasonality(){
        return m_est;
    }

    /**
     * First-difference stable seasonality test (Table F5)
     * @return 
     */
    public SeasonalityTestResult getDifferentialStableSeasonality(){
        return m_diffst;
    }

    /**
     * Third-difference stable seasonality test (Table F5)
     * @return 
     */
    public SeasonalityTestResult getFinalDifferentialStableSeasonality(){
        return m_diff3st;
    }
    
    /**
     * Overall value of the Mean Square ratio
     * @return 
     */
    public double getFinalGlobalMSR(){
        return m_globrms;
    }
    
    /**
     * Global value of the I/C ratio
     * @return 
     */
    public double getGlobalICRatio(){
        return m_gic;
    }

    @Override
    public void flush() {
        // Resets the test tables and the round count; m_globrms and m_gic keep their values.
        super.flush();
        m_kwr=null;
        m_rms=null;
        m_globalrms=null;
        m_rmsrounds=0;
        m_diffst=null;
        m_diff3st=null;
        m_est=null;
    }

    public ISR_VALUE getIdentifiableSeasonality() {
        IdentifiableSeasonalityTest ist=new IdentifiableSeasonalityTest();
        // Needs m_sr, m_est and m_kwr to be set. After flush, m_est and m_kwr are null and this
        // throws NullPointerException.
        return ist.check(m_sr.getFValue(), m_sr.getProbability(), m_est.getFValue(), m_est.getProbability(), m_kwr.getProbability());
    }

    KruskalWallisResult m_kwr=null;
    RMSTable m_rms=null;
    RMSTable m_globalrms=null;
    int m_rmsrounds=0;
    SeasonalityTestResult m_diffst=null;
    SeasonalityTestResult m_diff3st=null;
    SeasonalityTestResult m_est=null;
    double m_globrms=0, m_gic=0;
}
