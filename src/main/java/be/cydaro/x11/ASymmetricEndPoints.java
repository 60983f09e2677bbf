/*
 * Fills both ends of each period's subseries using a list of end filters, reading from the input
 * series given at construction. For each period, output position i from the start, and position i
 * from the end, gets filter i applied to the first or last values of the matching input block.
 * create makes a new series with the same start and length, and process writes into it, so the
 * size does not change.
 */
package be.cydaro.x11;

import java.util.List;

public class ASymmetricEndPoints implements IEndPointProcessor {

    List<IFilter> m_fc;
    X11Series m_xs;

    public ASymmetricEndPoints(X11Series xsin, List<IFilter> fc) {
        m_xs = xsin;
        m_fc = fc;
    }

    @Override
    public X11Series create(X11Series xs) {
        return new X11Series(xs.getFirstPeriod(), xs.getCount());
    }

    @Override
    public void process(X11Series xs) {
        IBlockIterator bo = xs.seriesByPeriod(false);
        IBlockIterator bi = m_xs.seriesByPeriod(false);
        // Input and output are walked period by period in step, and the loop stops when either
        // runs out.
        while (bo.next() && bi.next()) {
            DataBlock bid = bi.getCurrent();
            DataBlock bod = bo.getCurrent();
            int fl = m_fc.size();
            int bl = bid.getCount();
            for (int i = 0; i < fl; ++i) {
                IFilter f = m_fc.get(i);
                int ffl = f.getCoefficients().length;
                if (bl >= ffl) {
                    for (int k = 0; k < ffl; ++k) {
                        // Weights are applied in reverse order. With a 3-weight filter at i = 0,
                        // position 0 gathers bid[0]*f[2] + bid[1]*f[1] + bid[2]*f[0], and the
                        // mirrored end reads bid from the back. add accumulates onto what bod
                        // already holds.
                        bod.add(i, bid.get(k) * f.get(ffl - 1 - k));
                        bod.add(bl - 1 - i, bid.get(bl - 1 - k) * f.get(ffl - 1 - k));
                    }
                } else {
                    // block too short for the filter: use the plain mean
                    for (int k = 0; k < bl; ++k) {
                        bod.add(i, bid.get(k));
                    }
                    // For example, a block 10, 20, 30 with a 4-weight filter puts 20 at position
                    // i.
                    bod.mul(i, 1.0 / bl);
                    // The mean also fills every position the filters leave between the two ends.
                    for (int k = i + 1; k < bl - i; ++k) {
                        bod.set(k, bod.get(i));
                    }
                    // After the mean is written, no further filters are tried for this period.
                    break;
                }
            }
        }
    }

    @Override
    public int getSizeChange() {
        return 0;
    }
}
