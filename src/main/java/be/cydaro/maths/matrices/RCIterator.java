/*
 * Steps a cursor over the rows or columns of a strided block, handing out each one as a live RC
 * view. Vector i starts at m_start + i·m_step and has m_n elements, m_inc apart. SubMatrix sets
 * the strides: a row iterator steps by the row stride and reads across with the column stride, and
 * a column iterator does the reverse.
 */
package be.cydaro.maths.matrices;

/**
 * Walks through the rows or the columns of a matrix. It is on the first one as soon as it is
 * created; next() returns false past the last one and never throws.
 */
public class RCIterator {

    private final double[] m_data;
    private final int m_start, m_n, m_inc, m_count, m_step;
    /**
     * Starts at 0 and never goes beyond m_count.
     */
    private int m_pos;

    /**
     * Vector i has m_n elements from m_start + i * m_step on, m_inc apart.
     */
    RCIterator(double[] data, int start, int n, int inc, int count, int step) {
        m_data = data;
        m_start = start;
        m_n = n;
        m_inc = inc;
        m_count = count;
        m_step = step;
    }

    /**
     * @return a live view of the current row or column
     */
    public RC getCurrent() {
        // Each call builds a new view on the shared storage, so writes through it change the
        // matrix.
        return new RC(m_data, m_start + m_pos * m_step, m_n, m_inc);
    }

    /**
     * @return the index of the current row or column
     */
    public int getPosition() {
        return m_pos;
    }

    /**
     * Moves to the next row or column.
     * 
     * @return false once past the last one
     */
    public boolean next() {
        // The position stops at m_count, so extra calls keep returning false. Example: with count
        // 3, the calls give true, true, false, false, and the position stays 3.
        if (m_pos < m_count)
            ++m_pos;
        return m_pos < m_count;
    }
}
