/*
 * Computes, in one pass at construction or in init, the average and population standard deviation
 * of an array. It also keeps the array and whether a missing value was met; the getters only read
 * these results.
 */
package be.cydaro.stats;

import ec.data.IDataSet;

/**
 * Average and standard deviation of data, missing values (NaN) skipped.
 */
public class BasicStatistics {

    /**
     * Read directly by AutoCorrelations in the same package.
     */
    protected double[] m_data;
    private boolean m_missings;
    private double m_avg, m_stdev;

    /**
     * Creates empty statistics; init gives them data.
     */
    public BasicStatistics() {
    }

    /**
     * @param data
     *            the data (not copied)
     * @param checkmissings
     *            true if the data may hold missing values
     */
    public BasicStatistics(final double[] data, boolean checkmissings) {
        compute(data, checkmissings);
    }

    /**
     * @param data
     *            the data
     */
    public BasicStatistics(final IDataSet data) {
        compute(data.dataCopy(), data.hasMissingValues());
    }

    /**
     * Computes the statistics of new data.
     * 
     * @param data
     *            the data
     */
    public void init(final IDataSet data) {
        compute(data.dataCopy(), data.hasMissingValues());
    }

    private void compute(double[] data, boolean missings) {
        m_data = data;
        m_missings = false;
        double s = 0, s2 = 0;
        int n = 0;
        for (double x : data) {
            // With checkmissings false, NaN is not tested, so a NaN enters the sums and both
            // results become NaN.
            if (missings && Double.isNaN(x)) {
                m_missings = true;
            } else {
                s += x;
                s2 += x * x;
                ++n;
            }
        }
        // With no non-missing value, n = 0 and the average is NaN.
        m_avg = s / n;
        // The variance is the mean of squares minus the squared mean, clamped at 0 so rounding
        // cannot give sqrt of a negative. Example 1, 2, 3: 14/3 - 4 = 2/3, so the stdev is about
        // 0.816.
        m_stdev = Math.sqrt(Math.max(0, s2 / n - m_avg * m_avg));
    }

    /**
     * @return the average of the non-missing values
     */
    public double getAverage() {
        return m_avg;
    }

    /**
     * @return the standard deviation (divided by the number of non-missing values)
     */
    public double getStdev() {
        return m_stdev;
    }

    /**
     * @return true if the data hold missing values
     */
    public boolean hasMissingValues() {
        return m_missings;
    }
}
