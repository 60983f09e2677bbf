/*
 * Filter defined directly by a weight array and the position of its first weight. The array is
 * shared with whoever passed it to promote, and getWeights returns it as is.
 */
package be.cydaro.maths.linearfilters;

/**
 * Finite filter given by its weights and the position of the first one.
 */
public class FiniteFilter extends AbstractFiniteFilter {

    private final double[] m_w;
    private final int m_lb;

    private FiniteFilter(final double[] w, final int lbound) {
        m_w = w;
        m_lb = lbound;
    }

    /**
     * Wraps the weights without copy.
     * 
     * @param w
     *            weights
     * @param lbound
     *            position of w[0]
     * @return filter
     */
    public static FiniteFilter promote(final double[] w, final int lbound) {
        return new FiniteFilter(w, lbound);
    }

    @Override
    public double getWeight(final int pos) {
        // Position pos maps to index pos - lbound. With 3 weights and lbound -1, positions -1..1
        // map to indices 0..2.
        return m_w[pos - m_lb];
    }

    @Override
    public double[] getWeights() {
        return m_w;
    }

    @Override
    public int getLBound() {
        return m_lb;
    }

    @Override
    public int getUBound() {
        // In the same example: -1 + 3 - 1 = 1.
        return m_lb + m_w.length - 1;
    }
}
