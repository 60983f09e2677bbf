/*
 * A window of length n starting at start over a shared int array, addressed by indices relative to
 * start. range builds nested windows over the same array, so a write through any window is seen by
 * all of them.
 */
package be.cydaro.data;

/**
 * A live view of a range of an int array.
 */
public class SubArrayOfInt {

    /**
     * The empty array.
     */
    public static final SubArrayOfInt EMPTY = new SubArrayOfInt(new int[0], 0, 0);

    private final int[] m_data;
    private final int m_start, m_n;

    /**
     * Creates a view of data[start..start+n).
     * 
     * @param data
     *            the array (not copied)
     * @param start
     *            first position
     * @param n
     *            length
     */
    public SubArrayOfInt(int[] data, int start, int n) {
        m_data = data;
        m_start = start;
        m_n = n;
    }

    /**
     * @return true when the length is 0
     */
    public boolean isEmpty() {
        return m_n == 0;
    }

    /**
     * @return the length
     */
    public int getLength() {
        return m_n;
    }

    /**
     * @param i
     *            position
     * @return the element at i
     */
    public int get(int i) {
        // Only the backing array's bounds are checked, so the caller must keep i in [0,
        // getLength()); get(n) reads the element just past the window.
        return m_data[m_start + i];
    }

    /**
     * @param i
     *            position
     * @param v
     *            new value
     */
    public void set(int i, int v) {
        m_data[m_start + i] = v;
    }

    /**
     * Fills the view.
     * 
     * @param v
     *            the value
     */
    public void set(int v) {
        // Fills only [start, start+n) of the backing array.
        java.util.Arrays.fill(m_data, m_start, m_start + m_n, v);
    }

    /**
     * @param start
     *            first position (included)
     * @param end
     *            last position (excluded)
     * @return a live view of [start, end)
     */
    public SubArrayOfInt range(int start, int end) {
        // start and end are relative to this window: range(1, 3) on a window starting at 5 covers
        // array positions 6 and 7.
        return new SubArrayOfInt(m_data, m_start + start, end - start);
    }
}
