package be.cydaro.x11;

/**
 * Table 3.4 of X-11 Technical manual. Computes the relative contribution of a set of forecasts.
 */
public class RelativeContributions {
    /**
     * Each array has m_freq entries. contributions() overwrites them in place, so calling it twice
     * squares the percentages again.
     */
    private double[] m_i,m_c,m_s,m_p,m_d,m_o;
    private final int m_freq;
    
    
    public RelativeContributions(int frequency)
    {
        if (frequency == 12 || frequency == 4)
            m_freq=frequency; 
        else
            throw new X11Exception("Only frequencies 4 and 12 are allowed");
    }
    
    /**
     * Create the Table of Relative Contributions
     * @return The table will be returned like a lagged data.
     * Once the computation done, all the components will be transformed into percentages
     */
    public LaggedData contributions(){
        // Components that were never set count as zeros.
        if (m_i == null) m_i=new double[m_freq];
        if (m_c == null) m_c=new double[m_freq];
        if (m_s == null) m_s=new double[m_freq];
        if (m_p == null) m_p=new double[m_freq];
        if (m_d == null) m_d=new double[m_freq];
        if (m_o == null) m_o=new double[m_freq];
        double[] o2=new double[m_freq];
        for (int i=0; i<m_freq; ++i)
        {
            m_i[i]*=m_i[i];
            m_c[i]*=m_c[i];
            m_s[i]*=m_s[i];
            m_p[i]*=m_p[i];
            m_d[i]*=m_d[i];
            m_o[i]*=m_o[i];
            // o2 sums the squares of I, C, S, P and D; O is left out.
            o2[i]=m_i[i]+m_c[i]+m_s[i]+m_p[i]+m_d[i];
        }
        for (int i=0; i<m_freq; ++i)
        {
            // Each share is a percentage of o2; o2 of 0 gives NaN. Example: I=3, C=4 squares to 9
            // and 16, so o2=25 and the shares are 36 and 64.
            m_i[i]*=100/o2[i];
            m_c[i]*=100/o2[i];
            m_s[i]*=100/o2[i];
            m_d[i]*=100/o2[i];
            m_p[i]*=100/o2[i];
            // Ratio of o2 to the squared O value, in percent. Example: O=5 with o2=25 gives 100.
            m_o[i]=100*o2[i]/m_o[i];
        }
        LaggedData ld=new LaggedData();
        ld.add("I", m_i);
        ld.add("C", m_c);
        ld.add("S", m_s);
        ld.add("P", m_p);
        ld.add("D", m_d);
        ld.add("Ratio", m_o);
        return ld;
    }
    
    /**
     * Contribution of irregular component
     * @return 
     */
    public double[] getI() {
        return m_i;
    }

    /**
     * Contribution of irregular component
     */
    public void setI(double[] value) {
        this.m_i = value;
    }

    /**
     * Contribution of trend component
     * @return 
     */
    public double[] getC() {
        return m_c;
    }

    /**
     * Contribution of trend component
     * @param value
     */
    public void setC(double[] value) {
        this.m_c = value;
    }

    /**
     * Contribution of seasonal component
     * @return 
     */
    public double[] getS() {
        return m_s;
    }

    /**
     * Contribution of seasonal component
     */
    public void setS(double[] value) {
        this.m_s = value;
    }

    /**
     * Contribution of prior adjustment
     * @return 
     */
    public double[] getP() {
        return m_p;
    }

    /**
     * Contribution of prior adjustment
     * @param value
     */
    public void setP(double[] value) {
        this.m_p = value;
    }

    /**
     * Contribution of trading day and holidays adjustments
     * @return 
     */
    public double[] getD() {
        return m_d;
    }

    /**
     * Contribution of trading day and holidays adjustments
     * @param value
     */
    public void setD(double[] value) {
        this.m_d = value;
    }

    /**
     * Contribution of outlier effects
     * @return 
     */
    public double[] getO() {
        return m_o;
    }

    /**
     * Contribution of outlier effects
     * @param value
     */
    public void setO(double[] value) {
        this.m_o = value;
    }
    
}
