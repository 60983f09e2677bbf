/*
 * Wraps a double array as a DataSet and changes it in place with scalar arithmetic, exp and log.
 * Every operation writes into that one array, so whoever holds it, or getData(), sees each change.
 */
package be.cydaro.data;

/**
 * The values of a series: a data set over an array that it does not copy, with in-place
 * arithmetic. Missing values are the ones that isFinite rejects.
 */
public class Values extends DataSet {

    private final double[] m_values;

    /**
     * Creates n missing values (NaN).
     * 
     * @param n
     *            number of values
     */
    public Values(int n) {
        this(new double[n]);
        // The same array object was handed to the superclass, and it is filled with NaN only
        // afterwards.
        java.util.Arrays.fill(m_values, Double.NaN);
    }

    /**
     * Wraps the given array (no copy).
     * 
     * @param data
     *            the values
     */
    public Values(double[] data) {
        super(data);
        m_values = data;
    }

    /**
     * @param d
     *            a value
     * @return false for NaN and infinite values
     */
    public static boolean isFinite(double d) {
        return !Double.isNaN(d) && !Double.isInfinite(d);
    }

    /**
     * @return the backing array itself
     */
    public double[] getData() {
        return m_values;
    }

    /**
     * Copies src into these values.
     * 
     * @param src
     *            values of the same length
     */
    public void copy(double[] src) {
        // Copies exactly as many values as this set holds; a shorter src throws, and the extra
        // elements of a longer src are ignored.
        System.arraycopy(src, 0, m_values, 0, m_values.length);
    }

    /**
     * Replaces each value by its exponential.
     */
    public void exp() {
        for (int i = 0; i < m_values.length; ++i)
            m_values[i] = Math.exp(m_values[i]);
    }

    /**
     * Replaces each value by its logarithm.
     */
    public void log() {
        // Zero gives -Infinity and a negative value gives NaN, and isFinite then treats both as
        // missing.
        for (int i = 0; i < m_values.length; ++i)
            m_values[i] = Math.log(m_values[i]);
    }

    /**
     * @param d
     *            term added to each value
     */
    public void add(double d) {
        for (int i = 0; i < m_values.length; ++i)
            m_values[i] += d;
    }

    /**
     * @param d
     *            term subtracted from each value
     */
    public void sub(double d) {
        add(-d);
    }

    /**
     * @param d
     *            factor of each value
     */
    public void mul(double d) {
        for (int i = 0; i < m_values.length; ++i)
            m_values[i] *= d;
    }

    /**
     * @param d
     *            divisor of each value
     */
    public void div(double d) {
        // Dividing by 0 gives infinities, or NaN for 0/0, which then count as missing.
        for (int i = 0; i < m_values.length; ++i)
            m_values[i] /= d;
    }

    /**
     * Replaces the missing values.
     * 
     * @param d
     *            the new value of the missing entries
     */
    public void setMissingValues(double d) {
        // Replaces NaN and both infinities, since all three fail isFinite.
        for (int i = 0; i < m_values.length; ++i)
            if (!isFinite(m_values[i]))
                m_values[i] = d;
    }
}
