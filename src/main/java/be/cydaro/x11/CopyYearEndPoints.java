/*
 * Overwrites the first and last m_sz values in place with the value one year further inward,
 * leaving the length unchanged. Example: monthly data with m_sz 6 gives index 0 the value at index
 * 12, and the last index the value twelve places before it.
 */
package be.cydaro.x11;

public class CopyYearEndPoints implements IEndPointProcessor {

    public CopyYearEndPoints(final int sz) {
        m_sz = sz;
    }

    @Override
    public X11Series create(final X11Series xs) {
        return new X11Series(xs.getFirstPeriod(), xs.getCount());
    }

    @Override
    public void process(final X11Series xs) {
        final IBlockIterator iter = xs.fullSeries();
        int freq = xs.getFrequency().toInteger();
        if (iter.next()) {
            final DataBlock bd = iter.getCurrent();
            for (int i = 0; i < m_sz; ++i) {
                bd.set(i, bd.get(i + freq));
                bd.set(bd.getCount() - 1 - i,
                        bd.get(bd.getCount() - 1 - freq - i));
            }
        }
    }

    @Override
    public int getSizeChange() {
        return 0;
    }
    private final int m_sz;
}
