/*
 * Walks the positions in the year one at a time. For each position it hands out a strided view of
 * the data holding every observation at that position, optionally limited to complete years.
 */
package be.cydaro.x11;

/**
 * Iterator over the periods of the year: block k holds, with stride frequency, the observations
 * whose place in the year is k.
 */
public class PeriodIterator implements IBlockIterator {

    /**
     * -1 means before the first block; valid positions run from 0 to frequency - 1.
     */
    private int m_curr = -1;
    private final double[] m_data;
    private final int m_frequency, m_start;
    private final boolean m_bFull;

    /**
     * Constructor
     * @param data Data
     * @param start Place in the year of the first observation
     * @param frequency Number of periods in a year
     * @param fullYear Only the complete calendar years are used
     */
    public PeriodIterator(double[] data, int start, int frequency, boolean fullYear) {
        m_data = data;
        m_start = start;
        m_frequency = frequency;
        m_bFull = fullYear;
    }

    @Override
    public boolean next() {
        if (m_curr >= m_frequency - 1) {
            return false;
        }
        ++m_curr;
        return true;
    }

    @Override
    public boolean previous() {
        if (m_curr == -1) {
            return false;
        }
        --m_curr;
        return true;
    }

    @Override
    public boolean advance(int n) {
        // A target outside 0..frequency - 1 leaves the position unchanged, so advance can never
        // return to -1.
        int nn = m_curr + n;
        if (nn < 0 || nn >= m_frequency) {
            return false;
        }
        m_curr = nn;
        return true;
    }

    @Override
    public int getIndex() {
        return m_curr;
    }

    /**
     * Call only after next() has returned true. With full years, f is the length of the leading
     * partial year and every block holds the same number of complete years.
     */
    @Override
    public DataBlock getCurrent() {
        // Take frequency 12, start 3 and 50 values, so f = 9. With full years every block gets n =
        // (50 - 9) / 12 = 3. Otherwise position 4 starts at (9 + 4) % 12 = 1 with n = (50 - 1 +
        // 11) / 12 = 5, covering indices 1, 13, 25, 37 and 49.
        int f = (m_frequency - m_start) % m_frequency, first = f + m_curr, n;
        if (m_bFull) {
            n = (m_data.length - f) / m_frequency;
        } else {
            first %= m_frequency;
            n = (m_data.length - first + m_frequency - 1) / m_frequency;
        }
        return new DataBlock(m_data, n, first, m_frequency);
    }

    @Override
    public void reset() {
        m_curr = -1;
    }
}
