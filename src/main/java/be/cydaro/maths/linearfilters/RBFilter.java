/*
 * Computes and caches the impulse response of a ratio of two BFilter polynomials by solving
 * D(B)·psi(B) = N(B) one coefficient at a time. prepare fills the cache, and getWeight and
 * getWeights call it before they read. The cache only grows: a larger request rebuilds the whole
 * array, and a smaller one is served from what is already there. times builds a new, unprepared
 * filter from the products of the numerators and of the denominators.
 */
package be.cydaro.maths.linearfilters;

import java.util.Arrays;

/**
 * Rational filter N(B)/D(B); its weights are the coefficients of the power series
 * psi(B) = N(B)/D(B) (impulse response).
 */
public class RBFilter implements IRFilter {

    private final BFilter m_num, m_den;
    /**
     * Cache of the first m_w.length weights; it starts empty and is replaced, never edited, by
     * prepare.
     */
    private double[] m_w = new double[0];

    /**
     * @param num
     *            numerator
     * @param denom
     *            denominator (with a non-zero constant)
     */
    public RBFilter(final BFilter num, final BFilter denom) {
        m_num = num;
        m_den = denom;
    }

    /**
     * @param r
     *            right filter
     * @return (N·Nr)/(D·Dr)
     */
    public RBFilter times(final RBFilter r) {
        return new RBFilter(m_num.times(r.m_num), m_den.times(r.m_den));
    }

    /**
     * Computes at least n weights: D(B)·psi(B) = N(B), term by term.
     * 
     * @param n
     *            number of weights
     */
    public void prepare(final int n) {
        // Requests already covered by the cache cost nothing, so repeated calls with the same n do
        // no work.
        if (n <= m_w.length)
            return;
        double[] nc = m_num.getCoefficients(), dc = m_den.getCoefficients();
        double[] w = new double[n];
        for (int i = 0; i < n; ++i) {
            // Numerator coefficients beyond its degree count as zero, so past that point the
            // weights follow the denominator's recursion alone.
            double s = i < nc.length ? nc[i] : 0;
            // Subtracts the already known terms dc[k]·w[i-k]; k stops at i, so no lag before w[0]
            // is read. Example: N = 1 and D = 1 - 0.5B give w = 1, 0.5, 0.25, ...
            for (int k = Math.min(i, dc.length - 1); k > 0; --k)
                s -= dc[k] * w[i - k];
            // Dividing by dc[0] is why the denominator needs a non-zero constant term.
            w[i] = s / dc[0];
        }
        m_w = w;
    }

    /**
     * @param i
     *            lag
     * @return the weight psi_i
     */
    public double getWeight(final int i) {
        prepare(i + 1);
        return m_w[i];
    }

    @Override
    public double[] getWeights(final int n) {
        prepare(n);
        // Returns a copy, so callers cannot alter the cache.
        return Arrays.copyOf(m_w, n);
    }
}
