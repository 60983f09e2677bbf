/*
 * Walks a series one year at a time, returning each year as a DataBlock view over the shared data
 * array. The cursor starts at -1, so next() must be called before getCurrent(). In full mode only
 * complete years are visited; otherwise the partial first and last years are visited too.
 */
package be.cydaro.x11;

/**
 * Iterator for Data Blocks according to the Year
 */
public class YearIterator implements IBlockIterator {

    private int m_curr=-1;
    private double[] m_data;
    private boolean m_bFull;
    private int m_frequency;
    private int m_start;
    private int m_nyears;
    
    public YearIterator(){}
    
    /**
     * Constructor
     * @param data Data
     * @param start Position of the first observation in its year (0=complete first year)
     * @param frequency
     * @param Full
     */
    public YearIterator(double[] data, int start, int frequency,
            boolean Full){
        m_data=data;
        m_frequency=frequency;
        m_bFull=Full;
        m_start=start;

        // c counts the leading observations before the first complete year; for example, frequency
        // 12 and start 3 give c=9, and 40 values then give (40-9)/12 = 2 full years.
        int c=(m_frequency-m_start)%m_frequency;
        m_nyears=(m_data.length-c)/frequency;

        if (!Full){
            if (m_start != 0)m_nyears++;
            // Non-full mode adds one year for a leading partial year and one for any trailing
            // remainder, so the example above becomes 4 years of 9, 12, 12 and 7 values.
            if ((m_data.length-c)%frequency > 0)m_nyears++;
        }
            
    }
    
    @Override
    public boolean next() {
        if (m_curr >= m_nyears-1)return false;
        ++m_curr;
        return true;
    }

    @Override
    public boolean previous() {
        if (m_curr == -1)return false;
        --m_curr;
        return true;
    }

    @Override
    public boolean advance(int n) {
        int nn=m_curr+n;
        if (nn < -1 || nn >= m_nyears)return false;
        m_curr += n;
        return true;
    }
    
    @Override
    public int getIndex() {
        return m_curr;
    }
    
    @Override
    public DataBlock getCurrent() {
        int s = 0;
        int l=m_frequency;
        int f=(m_frequency-m_start)%m_frequency;
        if (m_bFull)
            s = f+ m_frequency*m_curr;
        else {
            s = m_curr == 0 ? 0 : f+m_frequency*(m_curr-(f == 0 ? 0 : 1));
            if (m_curr == 0)
                l = Math.min(f == 0 ? m_frequency : f, m_data.length);
            else if (m_curr == m_nyears-1){
                l = m_data.length-s;
                if (l == 0)l=m_frequency;
            }
        }
        return new DataBlock(m_data, l, s, 1);
    }

    /**
     * Reset the iterator
     */
    @Override
    public void reset() {
        m_curr=-1;
    }

}
