/*
 * Gives a dense matrix its own column-major array and inherits element access and live views from
 * SubMatrix, with row stride 1 and column stride equal to the row count. Its whole-matrix
 * operations run over the flat array directly. internalStorage and subMatrix hand out the live
 * array, so other classes can read and write it in place.
 */
package be.cydaro.maths.matrices;

/**
 * A matrix with its own column-major storage: (r, c) sits at r + c * rows. As a SubMatrix, it is a
 * view of the whole of that storage.
 */
public class Matrix extends SubMatrix {

    /**
     * Creates a zero-filled nrows x ncols matrix.
     */
    public Matrix(int nrows, int ncols) {
        // Strides 1 and nrows place (r, c) at r + c·nrows. Example: in a 3 x 2 matrix, (2, 1) is
        // at index 5.
        super(new double[nrows * ncols], 0, nrows, ncols, 1, nrows);
    }

    /**
     * Deep copy.
     */
    public Matrix(Matrix m) {
        // Only the storage is cloned; the dimensions are copied as they are.
        super(m.m_data.clone(), 0, m.m_nrows, m.m_ncols, 1, m.m_nrows);
    }

    /**
     * @return the column-major storage itself (not a copy)
     */
    public double[] internalStorage() {
        return m_data;
    }

    /**
     * @return a live view of the whole matrix
     */
    public SubMatrix subMatrix() {
        return new SubMatrix(m_data, 0, m_nrows, m_ncols, 1, m_nrows);
    }

    /**
     * Multiplies every element by v, in place.
     */
    public void mul(double v) {
        for (int i = 0; i < m_data.length; ++i)
            m_data[i] *= v;
    }

    /**
     * this -= m (same dimensions), in place.
     */
    public void sub(Matrix m) {
        // Walks this matrix's array, so m must have at least as many elements; only elements at
        // the same flat index are paired.
        for (int i = 0; i < m_data.length; ++i)
            m_data[i] -= m.m_data[i];
    }
}
