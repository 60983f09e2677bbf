package be.cydaro.ssf;

/**
 * Class holding time series data and their associated characteristics.
 */
public class SsfData implements ISsfData {
    /**
     * Constructor taking the data and the initial state.
     * @param data array of size n containing the data.
     * Missing values can be optionally indicated by Double.NaN.
     * @param a0 initial state, possibly null.
     */
    public SsfData(double[] data, double[] a0) {
        // The arrays are copied, so later changes to the caller's arrays have no effect. A null
        // data array throws here.
        m_data = data.clone();
        if (a0 != null)
            m_a0 = a0.clone();
    }
    /**
     * Returns a clone of the object.
     * @return the cloned ISSFData object.
     */
    @Override
    public Object clone() {
        // Goes through the constructor, so both arrays are copied again.
        return new SsfData(m_data, m_a0);
    }
    /**
     * Checks if time series data is attached, trivial in this case.
     * @return true for this particular object.
     */
    @Override
    public boolean hasData() {
        return true;
    }

    /**
     * Checks if time series data contains missing values.
     * For this implementation, the NaN flag is used.
     * @return true if and only if NaN values are found.
     */
    @Override
    public boolean hasMissingValues() {
        // Scans the data on every call. Nothing is cached.
        for (int i = 0; i < m_data.length; ++i) {
            if (Double.isNaN(m_data[i]))
                return true;
        }
        return false;
    }

    /**
     * Detects missing values for this data holder.
     * @param pos the position of the data element to be tested.
     * @return true if and only if pos is out of range or the value at pos is NaN.
     */
    @Override
    public boolean isMissing(int pos) {
        // Positions past the end count as missing. A negative pos still throws
        // ArrayIndexOutOfBoundsException.
        return pos >= m_data.length || Double.isNaN(m_data[pos]);
    }

    /**
     * Gets the total number of relevant and missing values in the data container.
     * @return the total number of elements.
     */
    @Override
    public int getCount() {
        return m_data.length;
    }

    /**
     * Gets the number of observations (= non-missing elements).
     * @return the number of observations.
     */
    @Override
    public int getObsCount() {
        int n = 0;
        // Linear scan on each call, so it is O(n).
        for (int i = 0; i < m_data.length; ++i) {
            if (!Double.isNaN(m_data[i]))
                ++n;
        }
        return n;
    }

    /**
     * Gets the nth value of the data stored in the internal container.
     * @param n the time index (&gt;=0).
     * @return the nth element, or NaN if not present.
     */
    @Override
    public double get(int n) {
        // Same range rule as isMissing: indices past the end give NaN, negative ones throw.
        return n >= m_data.length ? Double.NaN : m_data[n];
    }
    /**
     * Gets the initial state, null of none attached.
     * @return the vector of initial states, null if diffuse.
     */
    @Override
    public double[] getInitialState() {
        return m_a0;
    }

    private final double[] m_data;
    /**
     * Stays null when no initial state was given; getInitialState then returns null.
     */
    private double[] m_a0;
}
