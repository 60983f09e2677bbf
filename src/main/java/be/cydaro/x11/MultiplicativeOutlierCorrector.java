/*
 * Scales each value of a multiplicative series towards xbar using per-period weights, working on
 * the clone returned by xs.clone(). xbar defaults to 1 and can be set through the constructor or
 * setXBar.
 */
package be.cydaro.x11;

/**
 *
 *         Implementation of the multiplicative Outlier corrector.
 */
public class MultiplicativeOutlierCorrector implements IOutlierCorrector {

    public MultiplicativeOutlierCorrector() {
    }

    public MultiplicativeOutlierCorrector(double xbar) {
        m_xbar = xbar;
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.IOutlierCorrector#correct(be.cydaro.x11.X11Series, be.cydaro.x11.X11Series)
     */
    @Override
    public X11Series correct(X11Series xs, X11Series weights) {
        X11Series nxs = (X11Series) xs.clone();
        IBlockIterator bi = nxs.fullSeries();
        IBlockIterator bw = weights.fullSeries();
        if (bi.next() && bw.next()) {
            DataBlock bdi = bi.getCurrent();
            DataBlock bdw = bw.getCurrent();
            for (int i = 0; i < bdi.getCount(); ++i) {
                // Each value x becomes x / (xbar + w(x - xbar)). Weight 1 gives x / x, weight 0
                // gives x / xbar, and x = 1.2 with weight 0.5 and xbar 1 gives 1.2 / 1.1, about
                // 1.091.
                bdi.mul(i, 1 / (m_xbar + bdw.get(i) * (bdi.get(i) - m_xbar)));
            }
            return nxs;
        } else {
            throw new X11Exception("Invalid series iterator");
        }
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.IOutlierCorrector#getXBar()
     */
    @Override
    public double getXBar() {
        return m_xbar;
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.IOutlierCorrector#setXBar(double)
     */
    @Override
    public void setXBar(double value) {
        m_xbar = value;
    }
    private double m_xbar = 1;
}
