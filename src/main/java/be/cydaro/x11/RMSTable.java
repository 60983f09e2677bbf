package be.cydaro.x11;

/**
 * Mean Ratio Square table
 */
public class RMSTable {
    private final int m_freq;
    private final double[] m_rs;
    private final double[] m_ri;
 
    /**
     * May stay null; only getGlobalRMS needs it.
     */
    private int[] m_n;
    
    
    /**
     * Creates a new RMS table
     * @param frequency Frequency of the series 
     * @param rs Evolution of mean seasonal variations
     * @param ri Evolution of mean irregular variations
     * @param n Number of observations by period
     */
    public RMSTable(int frequency, double[] rs, double[] ri, int[] n){
        m_freq=frequency;
        m_rs=rs;
        m_ri=ri;
        // A null n leaves m_n null, so getGlobalRMS will throw.
        if (n != null)
            m_n=n;
    }
    
    /**
     * Returns the count of values. The table size is expected to be the frequency of the series
     * @return 
     */
    public int getCount(){
        return m_freq;
    }
    
    /**
     * Returns the average Irregular component evolution
     * @return 
     */
    public double[] getMeanIrregularEvolutions(){
        return m_ri;
    }
    
    /**
     * Returns the average Seasonal component evolution
     * @return 
     */
    public double[] getMeanSeasonalEvolutions(){
        return m_rs;
    }
    
    /**
     * Returns the Average Irregular component evolution for a given period (position)
     * @param idx Period number starting from 0
     * @return 
     */
    public double meanIrregularEvolution(int idx){
        // Bounds come from m_freq; the arrays are expected to hold at least m_freq entries.
        if (idx<0 || idx >= m_freq)
            throw new X11Exception("Index out of bounds");
        return m_ri[idx];
    }
    
    /**
     * Returns the average seasonal component evolution for a given period (position)
     * @param idx Period number starting from 0
     * @return 
     */
    public double meanSeasonalEvolution(int idx){
        if (idx<0 || idx >= m_freq)
            throw new X11Exception("Index out of bounds");
        return m_rs[idx];
    }
    
    /**
     * The RMS for a given period
     * @param idx Period number starting from 0
     * @return 
     */
    public double RMS(int idx){
        if (idx<0 || idx >= m_freq)
            throw new X11Exception("Index out of bounds");
        // A zero m_rs[idx] yields infinity or NaN under double arithmetic.
        return m_ri[idx]/m_rs[idx];
   }
    
    /**
     * Computes the global mean square ratio (see 3.17-18)
     * @return 
     */
    public double getGlobalRMS(){
        if (m_n == null)
            throw new X11Exception("This RMS Table does not contain enough information to compute the global RSM. Last parameter must be != null");
        double ri=0, rs=0;
        // Weights each period by its number of changes. Example: n=3,4, ri=1,2, rs=2,2 gives
        // (3+8)/(6+8)=11/14.
        for (int i=0; i<m_freq; ++i){
            ri+=m_ri[i]*m_n[i];
            rs+=m_rs[i]*m_n[i];
        }
        return ri/rs;
    }
}
