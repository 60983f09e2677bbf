/*
 * Holds static routines for symmetric matrices: the Gram product X X', a quadratic form, mirroring
 * a triangle, and inversion of a positive definite matrix. inverse builds the upper Cholesky
 * factor R, inverts it with UpperTriangularMatrix.inverse, and returns R^-1 (R^-1)' through XXt.
 * Every result is a new Matrix, except fromLower, which writes in place.
 */
package be.cydaro.maths.matrices;

import be.cydaro.utilities.NbbException;

/**
 * Operations on symmetric matrices.
 */
public class SymmetricMatrix {

    /**
     * @return a new matrix, X X'
     */
    public static Matrix XXt(Matrix X) {
        int n = X.getRowsCount();
        Matrix m = new Matrix(n, n);
        // Only pairs with j <= i get a dot product; each value is mirrored, which halves the work
        // and makes the result exactly symmetric.
        for (int i = 0; i < n; ++i)
            for (int j = 0; j <= i; ++j) {
                double v = X.row(i).dot(X.row(j));
                m.set(i, j, v);
                m.set(j, i, v);
            }
        return m;
    }

    /**
     * @return x' M x
     */
    public static double quadraticForm(SubMatrix M, RC x) {
        double s = 0;
        // Each term is x_c times (column c of M)·x. All of M is read, not one triangle, and M
        // needs at least as many rows and columns as x has elements.
        for (int c = 0; c < x.getLength(); ++c)
            s += x.get(c) * M.column(c).dot(x);
        return s;
    }

    /**
     * Copies the lower triangle onto the upper one, in place.
     */
    public static void fromLower(SubMatrix S) {
        for (int c = 1; c < S.getColumnsCount(); ++c)
            for (int r = 0; r < c; ++r)
                S.set(r, c, S.get(c, r));
    }

    /**
     * Inverse of a symmetric positive definite matrix, through its Cholesky factor S = R'R (only
     * the upper triangle is read).
     * 
     * @return a new matrix, S^-1 = R^-1 R^-1'
     * @throws NbbException
     *             when S is not positive definite
     */
    public static Matrix inverse(Matrix S) {
        int n = S.getRowsCount();
        Matrix r = new Matrix(n, n);
        // Builds R one row j at a time. rj holds rows 0..j-1 of column j, which earlier steps
        // wrote as off-diagonal entries.
        for (int j = 0; j < n; ++j) {
            RC rj = r.column(j).range(0, j);
            // S(j, j) minus the squares above the diagonal in column j. Example: S = [[4, 2], [2,
            // 5]] gives r00 = 2, r01 = 2/2 = 1 and r11 = sqrt(5 - 1) = 2.
            double d = S.get(j, j) - rj.dot(rj);
            // The negated form also rejects NaN, and zero is treated as not positive definite.
            if (!(d > 0))
                throw new NbbException("SymmetricMatrix", "not positive definite");
            d = Math.sqrt(d);
            r.set(j, j, d);
            for (int c = j + 1; c < n; ++c)
                r.set(j, c, (S.get(j, c) - rj.dot(r.column(c).range(0, j))) / d);
        }
        // S = R'R gives S^-1 = R^-1 (R^-1)', which is XXt applied to R^-1.
        return XXt(UpperTriangularMatrix.inverse(r));
    }
}
