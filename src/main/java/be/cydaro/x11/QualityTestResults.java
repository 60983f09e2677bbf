package be.cydaro.x11;

/**
 * Stores the results of quality tests (see table 7.4 and 7.5)
 * Results are expected in the order given in table 7.4.
 * Limitation is applied if required (all the values lower than 0 are set to 0 and all 
 * the values above 3 are set to 3)
 */
public class QualityTestResults {
    /**
     * The eleven M values in order M1..M11. Getters and loops read indexes 0..10, so the array
     * needs at least 11 entries.
     */
    private double[] m_m;

    /**
     * The alternative weights also sum to 100, but give M8..M11 weight 0.
     */
    public QualityTestResults(boolean lessThan6){
        if (lessThan6)
            m_weights=new double[]{14, 15, 10, 8, 11, 10, 32, 0, 0, 0, 0};
    }
    
    /**
     * Should M6 be excluded from the computation of Q and Q2
     * @return 
     */
    public boolean isExcludeM6(){
        return m_bm6;
    }

    public void setExcludeM6(boolean value){
        m_bm6=value;
    }
    
    /**
     * Should the Demetra statistics be modified in order to mimic Demetra
     * @return 
     */
    public boolean isMimicDemetra(){
        return m_limit;
    }

    public void setMimicDemetra(boolean value){
        m_limit=value;
    }
    
    
    /**
     * Number of M-statistics >= 1
     * @return A value included in [0, 11]
     */
    public int getNumberViolators(){
        // Counts raw values; no limits are applied.
        int nv=0;
        for (int i=0; i<11; ++i){
            if (m_m[i]>=1)
                ++nv;
        }
        return nv;
    }
    
    /**
     * Retrieves the raw data (unlimited)
     * @return 
     */
    public double[] getData(){
        return m_m;
    }

    
    public void setData(double[] value){
        m_m=value;
    }

    public double[] getWeights(){
        return m_weights;
    }
    
    /**
     * Retrieves the data (limits applied if necessary)
     * @return 
     */
    public double[] getLimitedData(){
        return applyLimits();
    }
    
    /**
     * First M-statistic
     * @return 
     */
    public double getM1(){
        return m_m[0];
    }
    
    /**
     * Second M-statistic
     * @return 
     */
    public double getM2(){
        return m_m[1];
    }
    /**
     * Third M-statistic
     * @return 
     */
    public double getM3(){
        return m_m[2];
    }
    /**
     * Fourth M-statistic
     * @return 
     */
    public double getM4(){
        return m_m[3];
    }
    /**
     * Fifth M-statistic
     * @return 
     */
    public double getM5(){
        return m_m[4];
    }
    /**
     * Sixth M-statistic
     * @return 
     */
    public double getM6(){
        return m_m[5];
    }
    /**
     * Seventh M-statistic
     * @return 
     */
    public double getM7(){
        return m_m[6];
    }
    /**
     * Eighth M-statistic
     * @return 
     */
    public double getM8(){
        return m_m[7];
    }
    /**
     * Ninth M-statistic
     * @return 
     */
    public double getM9(){
        return m_m[8];
    }
    /**
     * Tenth M-statistic
     * @return 
     */
    public double getM10(){
        return m_m[9];
    }
    /**
     * Eleventh M-statistic
     * @return 
     */
    public double getM11(){
        return m_m[10];
    }

    /**
     * Aggregated quality measure 1
     * @return 
     */
    public double getQ(){
        // Limits are on by default (m_limit=true).
        final double[] data= m_limit ? applyLimits() : m_m;
        // Starting at minus the M6 term cancels M6 in the loop. Dividing by the weights left (90
        // without M6, whose weight is 10 of 100) gives a weighted mean.
        double q= m_bm6 ? -data[5]*m_weights[5] : 0;
        double w=m_bm6 ? 90 : 100;
        for (int i=0; i<11; ++i){
            q+= data[i]*m_weights[i];
        }
        q/=w;
        return q;
    }
    
    /**
     * Aggregated quality measure 2
     * @return 
     */
    public double getQ2(){
        final double q = getQ();
        final double ow=m_bm6 ?  90 : 100;
        final double w= ow - m_weights[1];
        // q*ow gives back the undivided weighted sum. Removing the M2 term (default weight 11)
        // leaves 89, or 79 when M6 is also excluded.
        double q2= q * ow - (m_limit ? applyLimits() : m_m)[1]*m_weights[1];
        q2/=w;
        return q2;
    }

    private double[] applyLimits(){
        // Works on a copy, so getData keeps returning unlimited values.
        double[] outs=m_m.clone();
        for (int i=0; i<outs.length; ++i){
            if (outs[i]<0)
                outs[i]=0;
            if (outs[i]>3)
                outs[i]=3;
        }
        return outs;
    }
    private boolean m_bm6=false, m_limit=true;
    /**
     * Default weights sum to 100.
     */
    private double[] m_weights={10, 11, 10, 8, 11, 10, 18, 7, 7, 4, 4};
}
