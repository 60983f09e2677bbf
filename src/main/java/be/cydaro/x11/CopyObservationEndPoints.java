/*
 * Overwrites the first and last m_pos values of a series in place with the nearest kept
 * observation, leaving its length unchanged. Example: with m_pos 2 and 10 values, indexes 0 and 1
 * take index 2, and indexes 8 and 9 take index 7.
 */
package be.cydaro.x11;

public class CopyObservationEndPoints implements IEndPointProcessor {

    public CopyObservationEndPoints(final int pos) {
        m_pos = pos;
    }

    @Override
    public X11Series create(final X11Series xs) {
        // Returns a new series with the same start and length as xs; values are not copied.
        return new X11Series(xs.getFirstPeriod(), xs.getCount());
    }

    public int getPosition() {
        return m_pos;
    }

    public void setPosition(final int value) {
        m_pos = value;
    }

    @Override
    public void process(final X11Series xs) {
        final IBlockIterator iter = xs.fullSeries();
        if (iter.next()) {
            final DataBlock bd = iter.getCurrent();
            for (int i = 0; i < m_pos; ++i) {
                bd.set(i, bd.get(m_pos));
                bd.set(bd.getCount() - 1 - i, bd.get(bd.getCount() - 1 - m_pos));
            }
        }
    }

    @Override
    public int getSizeChange() {
        return 0;
    }
    private int m_pos = 0;
}
