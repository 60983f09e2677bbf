/*
 * Tests the matrix code on a fit of a line through five points. It covers Householder QR least
 * squares, getting (X'X)^-1 from the inverse of R, and symmetric inversion. It also checks that
 * sub-matrix, row and diagonal views write straight into the parent's column-major storage.
 */
package be.cydaro.maths.matrices;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import be.cydaro.utilities.NbbException;

class MatricesTest {

    // y = 0.6 + 0.8 t on t = 1..5, residuals -0.4, 0.8, -1, 1.2, -0.6 (ssr 3.6); (X'X)^-1 =
    // [[1.1, -0.3], [-0.3, 0.1]]
    private static final double[] Y = { 1, 3, 2, 5, 4 };

    private static Matrix design() {
        Matrix x = new Matrix(5, 2);
        x.column(0).set(1);
        for (int i = 0; i < 5; ++i)
            x.set(i, 1, i + 1);
        return x;
    }

    @Test
    void leastSquaresGivesKnownFit() {
        Householder qr = new Householder(false);
        qr.decompose(design());
        // res has length n - p = 3 and holds the residuals in the rotated space; their sum of
        // squares is still 3.6.
        double[] b = new double[2], res = new double[3];
        qr.leastSquares(RC.create(Y), RC.create(b), RC.create(res));
        assertArrayEquals(new double[] { 0.6, 0.8 }, b, 1e-12);
        assertEquals(3.6, RC.create(res).dot(RC.create(res)), 1e-12);
        // leastSquares leaves Y unchanged.
        assertEquals(3, Y[1]);
        RC d = qr.getRDiagonal();
        // |r11 · r22| = sqrt(det X'X) = sqrt(5·55 - 15²) = sqrt(50).
        assertEquals(Math.sqrt(50), Math.abs(d.get(0) * d.get(1)), 1e-12);
        // (X'X)^-1 = R^-1 R^-T.
        Matrix v = SymmetricMatrix.XXt(UpperTriangularMatrix.inverse(qr.getR()));
        assertArrayEquals(new double[] { 1.1, -0.3, -0.3, 0.1 }, v.internalStorage(), 1e-12);
    }

    @Test
    void symmetricInverse() {
        Matrix s = new Matrix(2, 2);
        s.set(0, 0, 5);
        s.set(1, 0, 15);
        s.set(1, 1, 55);
        // fromLower copies the lower triangle into the upper one, giving X'X = [5 15; 15 55].
        SymmetricMatrix.fromLower(s);
        assertArrayEquals(new double[] { 1.1, -0.3, -0.3, 0.1 }, SymmetricMatrix.inverse(s).internalStorage(), 1e-12);
        s.set(1, 1, 44);
        // With 44 the determinant is 5·44 - 225 = -5, so the matrix is not positive definite and
        // inversion throws.
        assertThrows(NbbException.class, () -> SymmetricMatrix.inverse(s));
    }

    @Test
    void viewsWriteThroughColumnMajorStorage() {
        Matrix m = new Matrix(3, 3);
        // b is the lower-right 2×2 block of m: rows 1–2, columns 1–2.
        SubMatrix b = m.subMatrix().extract(1, 3, 1, 3);
        b.diagonal().set(2);
        b.row(0).add(1);
        assertArrayEquals(new double[] { 0, 0, 0, 0, 3, 0, 0, 1, 2 }, m.internalStorage());
        // After the two writes b = [3 1; 0 2], so 2²·3 + 2·1·1 + 1²·2 = 16.
        assertEquals(16, SymmetricMatrix.quadraticForm(b, RC.create(new double[] { 2, 1 })));
        RCIterator rows = m.rows();
        int n = 0;
        // The do-while handles the current row before advancing; drop(0, 2) keeps only the first
        // column, so the rows get 1, 2, 3 in column 0.
        do
            rows.getCurrent().drop(0, 2).set(++n);
        while (rows.next());
        // Once the last row is passed, next keeps returning false.
        assertFalse(rows.next());
        assertArrayEquals(new double[] { 1, 2, 3, 0, 3, 0, 0, 1, 2 }, m.internalStorage());
    }
}
