/*
 * Inverts an upper triangular matrix by back substitution, column by column, into a new matrix.
 * Within column j, each entry depends only on the entries below it in the same column.
 */
package be.cydaro.maths.matrices;

/**
 * Operations on upper triangular matrices.
 */
public class UpperTriangularMatrix {

    /**
     * Inverse by back substitution (the elements below the diagonal are not read).
     * 
     * @param R
     *            a square upper triangular matrix
     * @return a new upper triangular matrix, R^-1
     */
    public static Matrix inverse(Matrix R) {
        int n = R.getRowsCount();
        Matrix x = new Matrix(n, n);
        for (int j = 0; j < n; ++j) {
            // Each diagonal entry is 1 / R(j, j); a zero there gives an infinity, not an
            // exception.
            x.set(j, j, 1 / R.get(j, j));
            for (int i = j - 1; i >= 0; --i)
                x.set(i, j, -R.row(i).range(i + 1, j + 1).dot(x.column(j).range(i + 1, j + 1)) / R.get(i, i));
        }
        return x;
    }
}
