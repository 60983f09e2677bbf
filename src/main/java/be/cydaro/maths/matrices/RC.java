/*
 * A strided vector view into a shared double array, which every matrix routine in the package uses
 * to read and write rows, columns and diagonals. Element i is at m_start + i·m_inc. Views made by
 * range, drop, or the matrix classes share storage with their source, and only deepClone and
 * create(int) allocate. The element-wise operations loop over this view's length and read the
 * other vector at the same positions.
 */
package be.cydaro.maths.matrices;

/**
 * A row or column vector: a live strided view of a double array. Element i sits at m_start + i *
 * m_inc, so every write goes to the shared storage.
 */
public class RC {

    /**
     * Package-visible, so SubMatrix, Matrix and Householder build views directly on the same
     * array.
     */
    final double[] m_data;
    final int m_start, m_n, m_inc;

    /**
     * Nothing is checked here; a view that runs past the array fails only when such an element is
     * touched.
     */
    RC(double[] data, int start, int n, int inc) {
        m_data = data;
        m_start = start;
        m_n = n;
        m_inc = inc;
    }

    /**
     * Wraps the array, without copying it.
     * 
     * @param data
     *            the storage
     * @return a view of the whole array
     */
    public static RC create(double[] data) {
        return new RC(data, 0, data.length, 1);
    }

    /**
     * @param n
     *            length
     * @return a new vector of n zeros
     */
    public static RC create(int n) {
        return create(new double[n]);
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
    public double get(int i) {
        // Example: with start 2 and inc 3, element 1 is data[5].
        return m_data[m_start + i * m_inc];
    }

    /**
     * Sets the element at i.
     */
    public void set(int i, double v) {
        m_data[m_start + i * m_inc] = v;
    }

    /**
     * Fills the vector with v.
     */
    public void set(double v) {
        for (int i = 0; i < m_n; ++i)
            set(i, v);
    }

    /**
     * Adds v to the element at i.
     */
    public void add(int i, double v) {
        m_data[m_start + i * m_inc] += v;
    }

    /**
     * Adds v to every element.
     */
    public void add(double v) {
        for (int i = 0; i < m_n; ++i)
            add(i, v);
    }

    /**
     * this += x (same length).
     */
    public void add(RC x) {
        addAY(1, x);
    }

    /**
     * this += a * y (same length).
     */
    public void addAY(double a, RC y) {
        // Loops over this view's length, so y must be at least as long; any extra elements of y
        // are not read.
        for (int i = 0; i < m_n; ++i)
            add(i, a * y.get(i));
    }

    /**
     * Multiplies the element at i by v.
     */
    public void mul(int i, double v) {
        m_data[m_start + i * m_inc] *= v;
    }

    /**
     * Multiplies every element by v.
     */
    public void mul(double v) {
        for (int i = 0; i < m_n; ++i)
            mul(i, v);
    }

    /**
     * @return the sum of the elements
     */
    public double sum() {
        double s = 0;
        for (int i = 0; i < m_n; ++i)
            s += get(i);
        return s;
    }

    /**
     * this = a + b (same lengths).
     */
    public void sum(RC a, RC b) {
        // a and b are read at the same index that is written, so this may also be one of them.
        for (int i = 0; i < m_n; ++i)
            set(i, a.get(i) + b.get(i));
    }

    /**
     * this = src (same length).
     */
    public void copy(RC src) {
        // Only this view's length is copied, so a longer src gives up just its first elements;
        // Householder relies on this to take the coefficients from a longer vector.
        for (int i = 0; i < m_n; ++i)
            set(i, src.get(i));
    }

    /**
     * Copies the elements into dst, from position start on.
     */
    public void copyTo(double[] dst, int start) {
        // Writes to dst contiguously whatever this view's stride is, which gathers a strided row
        // or column into a packed block.
        for (int i = 0; i < m_n; ++i)
            dst[start + i] = get(i);
    }

    /**
     * @return the scalar product with y (same length)
     */
    public double dot(RC y) {
        double s = 0;
        for (int i = 0; i < m_n; ++i)
            s += get(i) * y.get(i);
        return s;
    }

    /**
     * @param start
     *            first position (included)
     * @param end
     *            last position (excluded)
     * @return a live view of [start, end)
     */
    public RC range(int start, int end) {
        // The stride is kept and the offset scales with it. Example: a view with start 10 and inc
        // 5 gives range(2, 4) with start 20 and length 2.
        return new RC(m_data, m_start + start * m_inc, end - start, m_inc);
    }

    /**
     * @return a live view without the first nbeg and the last nend elements
     */
    public RC drop(int nbeg, int nend) {
        // Example: on a length-10 view, drop(1, 2) is range(1, 8), seven elements.
        return range(nbeg, m_n - nend);
    }

    /**
     * @return a copy with its own storage
     */
    public RC deepClone() {
        // The result is contiguous (stride 1) even when the source is strided.
        double[] d = new double[m_n];
        copyTo(d, 0);
        return create(d);
    }
}
