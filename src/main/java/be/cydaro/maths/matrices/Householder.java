/*
 * Factors a matrix as QR with Householder reflections, stored compactly the way LINPACK does.
 * decompose must run first: it fills m_qr, holding the reflection vectors below the diagonal and R
 * above it, and m_rdiag, the diagonal of R. leastSquares applies those same reflections to a copy
 * of y and back-substitutes. getR and getRDiagonal read the stored state, which the next decompose
 * replaces.
 */
package be.cydaro.maths.matrices;

/**
 * QR decomposition of an n x k matrix (n >= k) by Householder reflections, and least squares.
 */
public class Householder {

    /**
     * When false, decompose overwrites the caller's matrix storage.
     */
    private final boolean m_clone;
    /**
     * Column-major, n rows: element (r, c) is m_qr[c * m_n + r].
     */
    private double[] m_qr, m_rdiag;
    private int m_n, m_k;

    /**
     * @param clone
     *            false to decompose the given matrix in place, true to work on a copy
     */
    public Householder(boolean clone) {
        m_clone = clone;
    }

    /**
     * Decomposes X = QR. Column j keeps, from row j on, the vector of the j-th reflection; R is
     * above the diagonal and in the separate diagonal.
     */
    public void decompose(Matrix X) {
        m_n = X.getRowsCount();
        m_k = X.getColumnsCount();
        m_qr = m_clone ? X.internalStorage().clone() : X.internalStorage();
        m_rdiag = new double[m_k];
        for (int j = 0; j < m_k; ++j) {
            RC v = column(j, j);
            double nrm = Math.sqrt(v.dot(v));
            // A zero column, or one that is already zero from row j down, is left alone and gets a
            // zero diagonal entry.
            if (nrm != 0) {
                // a leading element that is zero up to round-off keeps the positive sign, so
                // the residuals (Q'y) do not jump with the sign of its round-off
                if (v.get(0) < -1e-12 * nrm)
                    nrm = -nrm;
                // v becomes x/nrm + e1, so v[0] = 1 + |x0|/nrm >= 1. The reflection is then H = I
                // - v v'/v[0], and it sends x to -nrm·e1. Example: x = (3, 4) gives nrm = 5, v =
                // (1.6, 0.8) and Hx = (-5, 0).
                v.mul(1 / nrm);
                v.add(0, 1);
                for (int c = j + 1; c < m_k; ++c)
                    reflect(j, column(c, j));
            }
            // Matches Hx = -nrm·e1 traced above, with a zero entry for a column that was not
            // reflected.
            m_rdiag[j] = -nrm;
        }
    }

    // rows j..n-1 of column c
    private RC column(int c, int j) {
        // The view starts at row j of column c and is contiguous, because the storage is
        // column-major.
        return new RC(m_qr, c * m_n + j, m_n - j, 1);
    }

    // applies the j-th reflection to x (rows j..n-1)
    private void reflect(int j, RC x) {
        RC v = column(j, j);
        // Computes x - (v·x / v[0])·v; v[0] >= 1, so the division is never by zero.
        x.addAY(-v.dot(x) / v.get(0), v);
    }

    /**
     * Least squares solution of y = X b + e.
     * 
     * @param y
     *            the n observations (unchanged)
     * @param b
     *            receives the k coefficients
     * @param res
     *            receives the last n - k entries of Q'y, whose sum of squares is the residual sum
     *            of squares
     */
    public void leastSquares(RC y, RC b, RC res) {
        // The copy keeps the caller's y unchanged.
        RC z = y.deepClone();
        // Forms Q'y by applying the reflections in the same order as decompose, skipping the
        // columns that were not reflected.
        for (int j = 0; j < m_k; ++j)
            if (m_rdiag[j] != 0)
                reflect(j, z.range(j, m_n));
        // Back substitution, from the last row up. The view reads row j of R to the right of the
        // diagonal (stride m_n), and z[j+1..k) already holds the coefficients found so far.
        for (int j = m_k - 1; j >= 0; --j)
            z.set(j, (z.get(j) - new RC(m_qr, j + (j + 1) * m_n, m_k - j - 1, m_n).dot(z.range(j + 1, m_k)))
                    / m_rdiag[j]);
        // RC.copy loops over the destination's length, so b takes only the first k entries of z.
        b.copy(z);
        res.copy(z.range(m_k, m_n));
    }

    /**
     * @return a new k x k upper triangular matrix, R
     */
    public Matrix getR() {
        Matrix r = new Matrix(m_k, m_k);
        for (int c = 0; c < m_k; ++c) {
            // Copies the c entries above the diagonal of column c into the new k-row storage; the
            // entries below it stay zero.
            new RC(m_qr, c * m_n, c, 1).copyTo(r.m_data, c * m_k);
            r.set(c, c, m_rdiag[c]);
        }
        return r;
    }

    /**
     * @return the diagonal of R
     */
    public RC getRDiagonal() {
        // Wraps m_rdiag without copying, so writes through the view change the stored
        // decomposition.
        return RC.create(m_rdiag);
    }
}
