/*
 * Writable window onto a slice of a parent set. Reads and writes at p go to parent index start +
 * p, so writing through the view changes the parent directly and nothing is stored here.
 */
package be.cydaro.maths.functions;

/**
 * Live view of the parameters [start, start + count) of another set: writes go to the parent.
 */
public class SubRWParametersSet implements IRParametersSet, IRWParametersSet {

    private final IRWParametersSet m_parent;
    private final int m_start, m_count;

    /**
     * @param parent
     *            the viewed set
     * @param start
     *            position in the parent of the first parameter
     * @param count
     *            number of parameters
     */
    public SubRWParametersSet(IRWParametersSet parent, int start, int count) {
        m_parent = parent;
        m_start = start;
        m_count = count;
    }

    @Override
    public int getCount() {
        return m_count;
    }

    @Override
    public double get(int p) {
        return m_parent.get(m_start + p);
    }

    @Override
    public void set(int p, double value) {
        // With start 1, set(0, v) changes parent entry 1; p is expected in [0, count).
        m_parent.set(m_start + p, value);
    }
}
