/*
 * A rectangular strided view of a shared array, the base for Matrix. (r, c) is at m_start +
 * r·m_rowinc + c·m_colinc. Rows, columns, diagonals, sub-blocks and iterators are all new views
 * with derived offsets and strides, so writes through any of them reach the same storage.
 * Whole-block operations go column by column through RC.
 */
package be.cydaro.maths.matrices;

/**
 * A live, strided view of a block of a matrix: element (r, c) sits at m_start + r * m_rowinc + c *
 * m_colinc of the shared storage.
 */
public class SubMatrix {

    final double[] m_data;
    final int m_start, m_nrows, m_ncols, m_rowinc, m_colinc;

    SubMatrix(double[] data, int start, int nrows, int ncols, int rowinc, int colinc) {
        m_data = data;
        m_start = start;
        m_nrows = nrows;
        m_ncols = ncols;
        m_rowinc = rowinc;
        m_colinc = colinc;
    }

    /**
     * No bounds check on r or c; indices outside the block can reach other parts of the array.
     */
    private int index(int r, int c) {
        return m_start + r * m_rowinc + c * m_colinc;
    }

    /**
     * @return the number of rows
     */
    public int getRowsCount() {
        return m_nrows;
    }

    /**
     * @return the number of columns
     */
    public int getColumnsCount() {
        return m_ncols;
    }

    /**
     * @return the element (r, c)
     */
    public double get(int r, int c) {
        return m_data[index(r, c)];
    }

    /**
     * Sets the element (r, c).
     */
    public void set(int r, int c, double v) {
        m_data[index(r, c)] = v;
    }

    /**
     * Adds v to the element (r, c).
     */
    public void add(int r, int c, double v) {
        m_data[index(r, c)] += v;
    }

    /**
     * Multiplies the element (r, c) by v.
     */
    public void mul(int r, int c, double v) {
        m_data[index(r, c)] *= v;
    }

    /**
     * Fills the block with v.
     */
    public void set(double v) {
        // Goes column by column so that the strides are honoured and elements outside the block
        // are untouched.
        for (int c = 0; c < m_ncols; ++c)
            column(c).set(v);
    }

    /**
     * Adds v to every element.
     */
    public void add(double v) {
        for (int c = 0; c < m_ncols; ++c)
            column(c).add(v);
    }

    /**
     * @return the sum of all the elements
     */
    public double sum() {
        double s = 0;
        for (int c = 0; c < m_ncols; ++c)
            s += column(c).sum();
        return s;
    }

    /**
     * @return a live view of row i
     */
    public RC row(int i) {
        // A row runs across the columns, so it uses the column stride.
        return new RC(m_data, index(i, 0), m_ncols, m_colinc);
    }

    /**
     * @return a live view of column c
     */
    public RC column(int c) {
        return new RC(m_data, index(0, c), m_nrows, m_rowinc);
    }

    /**
     * @return a live view of the diagonal (min(rows, columns) elements)
     */
    public RC diagonal() {
        // Moving one row and one column at once adds both strides. Example: in a 3 x 3 Matrix the
        // stride is 1 + 3 = 4, giving indices 0, 4 and 8.
        return new RC(m_data, m_start, Math.min(m_nrows, m_ncols), m_rowinc + m_colinc);
    }

    /**
     * @return an iterator over live views of the rows, on row 0
     */
    public RCIterator rows() {
        // There are m_nrows rows, each of m_ncols elements m_colinc apart, and each row starts
        // m_rowinc after the one before.
        return new RCIterator(m_data, m_start, m_ncols, m_colinc, m_nrows, m_rowinc);
    }

    /**
     * @return an iterator over live views of the columns, on column 0
     */
    public RCIterator columns() {
        return new RCIterator(m_data, m_start, m_nrows, m_rowinc, m_ncols, m_colinc);
    }

    /**
     * @return a live view of the rows [r0, r1) and the columns [c0, c1)
     */
    public SubMatrix extract(int r0, int r1, int c0, int c1) {
        // The strides are kept, so a block of a block still addresses the original array. Example:
        // in a 4 x 4 Matrix, extract(1, 3, 2, 4) starts at 1 + 2·4 = 9 and is 2 x 2.
        return new SubMatrix(m_data, index(r0, c0), r1 - r0, c1 - c0, m_rowinc, m_colinc);
    }
}
