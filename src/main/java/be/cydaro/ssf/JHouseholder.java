package be.cydaro.ssf;

import be.cydaro.maths.matrices.Matrix;

/**
 * Applies J-orthogonal Householder reflections row by row. Columns before split carry sign +1 in
 * J, columns from split on carry -1. The matrix is changed in place.
 */
class JHouseholder {
    private static final double m_eps = 1.0e-15;
    /**
     * Triangularizes a rectangular matrix m representing [M_k1 M_k2] where
     * M_k1 and M_k2 are bloc matrices, using J-orthogonal Householder transformations.
     * @param m The matrix into which the triangularization is calculated.
     * @param split The matrix split between M_k1 and M_k2.
     * @param maxRow The maximum row up to which the triangularization is calculated.
     * @return false if the calculation is not valid (non-positive J-norm), true otherwise.
     */
    public boolean triangularize(Matrix m, int split, int maxRow) {
        int nr = m.getRowsCount();
        int nc = m.getColumnsCount();
        int n = Math.min(nr, nc);
        if (n>maxRow)
            n=maxRow;
        // When every column would be processed, the last row has no entry right of the diagonal,
        // so it is left out of the loop.
        if (n == nc)
            n--;
        double[] v = new double[nc];

        for (int r = 0; r < n; r++) {
            double jsigma = 0.0;
            double sigma = 0.0;
            for (int c = r + 1; c < nc; c++) {
                double tmp = m.get(r, c);
                if (c < split)
                    jsigma += tmp * tmp;
                else
                    jsigma -= tmp * tmp;
                sigma += tmp * tmp;
                v[c] = tmp;
            }
            // The row is already triangular, since its off-diagonal entries are negligible, so no
            // reflection is built.
            if (sigma <= m_eps)
                continue;

            double d = m.get(r, r);
            double xJx = jsigma + d * d;
            // Without a positive J-norm the square root is undefined. Rows already processed stay
            // modified when this returns false.
            if (xJx <= 0.0)
                return false;
            double jnrm = Math.sqrt(xJx);
            if (d < 0.0)
                v[r] = d - jnrm;
            else
                v[r] = -jsigma / (d + jnrm);
            m.set(r, r, jnrm);
            for (int c = r + 1; c < nc; c++)
                m.set(r, c, 0);
            // 2 / (v'Jv), where v'Jv is jsigma plus the square of the pivot entry.
            double beta = 2 / (jsigma + v[r] * v[r]);
            for (int k = r + 1; k < nr; k++) {
                double s = 0.0;
                for (int c = r; c < nc; c++) {
                    if (v[c] != 0.0) {
                        if (c < split)
                            s += m.get(k, c) * v[c];
                        else
                            s -= m.get(k, c) * v[c];
                    }
                }
                s *= beta;
                for (int c = r; c < nc; c++) {
                    if (v[c] != 0.0)
                        m.set(k, c, m.get(k, c) - s * v[c]);
                }
            }
        }
        return true;
    }
}
