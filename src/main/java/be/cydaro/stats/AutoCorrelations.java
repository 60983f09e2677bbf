/*
 * Computes and caches sample autocorrelations up to a maximum lag. The first request, or one
 * beyond the cached lags, runs compute for max(k, kmax) lags, and changing kmax or the mean
 * correction clears the cache. The data array is read, not copied, so changing it later does not
 * refresh a cached result.
 */
package be.cydaro.stats;

/**
 * Sample autocorrelations r_k = sum(x(t)x(t-k)) / sum(x(t)^2), computed on the data or on their
 * deviations from the mean; pairs with a missing value are skipped.
 */
public class AutoCorrelations {

    private final double[] m_data;
    private final boolean m_missings;
    private boolean m_mean;
    private int m_kmax = 12;
    private double[] m_ac;

    /**
     * @param stats
     *            the statistics of the data
     */
    public AutoCorrelations(BasicStatistics stats) {
        this(stats.m_data, stats.hasMissingValues());
    }

    /**
     * @param data
     *            the data (not copied)
     * @param hasMissings
     *            true if the data hold missing values
     */
    public AutoCorrelations(double[] data, boolean hasMissings) {
        m_data = data;
        m_missings = hasMissings;
    }

    /**
     * @param k
     *            the largest lag computed at once
     */
    public void setKMax(int k) {
        m_kmax = k;
        m_ac = null;
    }

    /**
     * @param value
     *            true to correlate the deviations from the mean
     */
    public void setCorrectedForMean(boolean value) {
        m_mean = value;
        m_ac = null;
    }

    /**
     * @param k
     *            a lag, from 1
     * @return the autocorrelation at lag k
     */
    public double autoCorrelation(int k) {
        // k starts at 1; a lag of 0 or below has no slot in m_ac.
        if (m_ac == null || k > m_ac.length)
            compute(Math.max(k, m_kmax));
        return m_ac[k - 1];
    }

    private void compute(int kmax) {
        double m = 0;
        if (m_mean) {
            int n = 0;
            for (double x : m_data)
                if (!m_missings || !Double.isNaN(x)) {
                    m += x;
                    ++n;
                }
            // With every value missing, n is 0 and m becomes NaN.
            m /= n;
        }
        double[] x = new double[m_data.length];
        double v = 0;
        for (int i = 0; i < x.length; ++i) {
            // missing values contribute nothing
            x[i] = m_missings && Double.isNaN(m_data[i]) ? 0 : m_data[i] - m;
            // v sums the squares of all kept values, even those whose lagged partner is missing,
            // so every r_k shares one denominator. Example 1, 2, 3 without mean: v = 14 and r_1 =
            // (2·1 + 3·2) / 14 = 8/14.
            v += x[i] * x[i];
        }
        m_ac = new double[kmax];
        for (int k = 1; k <= kmax; ++k) {
            double s = 0;
            for (int i = k; i < x.length; ++i)
                s += x[i] * x[i - k];
            m_ac[k - 1] = s / v;
        }
    }
}
