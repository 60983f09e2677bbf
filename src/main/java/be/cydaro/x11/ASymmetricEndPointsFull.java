/*
 * Applies the same reversed end filters as ASymmetricEndPoints, but to the whole series as one
 * block rather than period by period, and with no fallback for short blocks. Filter i sets output
 * position i from each end. create gives a new series of equal start and length, so the size does
 * not change.
 */
package be.cydaro.x11;

import java.util.List;

public class ASymmetricEndPointsFull implements IEndPointProcessor {

    List<IFilter> m_fc;
    X11Series m_xs;

    public ASymmetricEndPointsFull(X11Series xsin, List<IFilter> fc) {
        m_xs = xsin;
        m_fc = fc;
    }

    @Override
    public X11Series create(X11Series xs) {
        return new X11Series(xs.getFirstPeriod(), xs.getCount());
    }

    @Override
    public void process(X11Series xs) {
        IBlockIterator bo = xs.fullSeries();
        IBlockIterator bi = m_xs.fullSeries();
        // Only the first block is processed. If either iterator yields none, the output is left as
        // created.
        if (bo.next() && bi.next()) {
            DataBlock bid = bi.getCurrent();
            DataBlock bod = bo.getCurrent();
            int fl = m_fc.size();
            int bl = bid.getCount();
            for (int i = 0; i < fl; ++i) {
                IFilter f = m_fc.get(i);
                int ffl = f.getCoefficients().length;
                for (int k = 0; k < ffl; ++k) {
                    // Weights run backwards over the input. For a 2-weight filter at i = 0,
                    // position 0 gets bid[0]*f[1] + bid[1]*f[0].
                    bod.add(i, bid.get(k) * f.get(ffl - 1 - k));
                    bod.add(bl - 1 - i, bid.get(bl - 1 - k) * f.get(ffl - 1 - k));
                }
            }
        }
    }

    @Override
    public int getSizeChange() {
        return 0;
    }
}
