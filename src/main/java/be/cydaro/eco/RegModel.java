/*
 * Holds a regression response and its explanatory columns as separate arrays, builds them into a
 * matrix on demand and computes residuals for given coefficients. The length of y fixes the row
 * count, so setY must come before variables and calcRes, and every column must hold at least that
 * many values. A static helper fills in the non-finite values of a series.
 */
package be.cydaro.eco;

import java.util.ArrayList;
import java.util.List;

import be.cydaro.data.Values;
import be.cydaro.maths.matrices.Matrix;

/**
 * A linear regression model y = X b + e: the observations y and the columns of X, each of
 * y's length.
 */
public class RegModel {

    private double[] m_y;
    /**
     * Columns are kept in insertion order, and coefficient j in calcRes pairs with column j.
     */
    private final List<double[]> m_x = new ArrayList<>();

    /**
     * An empty model.
     */
    public RegModel() {
    }

    /**
     * A copy: y is copied, the columns are shared.
     *
     * @param other
     *            the model to copy
     */
    public RegModel(RegModel other) {
        // The column list is new, so addX on the copy leaves the original alone, but the column
        // arrays themselves are shared.
        m_y = other.m_y == null ? null : other.m_y.clone();
        m_x.addAll(other.m_x);
    }

    /**
     * @return the observations (not copied)
     */
    public double[] getY() {
        return m_y;
    }

    /**
     * @param y
     *            the observations (not copied)
     */
    public void setY(double[] y) {
        m_y = y;
    }

    /**
     * Appends a column to X.
     *
     * @param x
     *            the column (not copied)
     */
    public void addX(double[] x) {
        m_x.add(x);
    }

    /**
     * @return a new n x nx matrix holding the columns of X, or null when there are none
     */
    public Matrix variables() {
        if (m_x.isEmpty()) {
            return null;
        }
        int n = m_y.length;
        Matrix x = new Matrix(n, m_x.size());
        for (int j = 0; j < m_x.size(); ++j) {
            // Column j fills the contiguous block of n values starting at j·n, so the columns are
            // laid out one after another. A column shorter than n makes arraycopy throw.
            System.arraycopy(m_x.get(j), 0, x.internalStorage(), j * n, n);
        }
        return x;
    }

    /**
     * @param b
     *            the coefficients (null when there are no columns)
     * @return the residuals y - X b, of y's length
     */
    public double[] calcRes(double[] b) {
        // Working on a copy leaves the model's observations unchanged.
        double[] res = m_y.clone();
        // Only the first b.length columns are used. A null b returns a plain copy of y, and a b
        // longer than the column list throws.
        for (int j = 0; b != null && j < b.length; ++j) {
            double[] x = m_x.get(j);
            for (int i = 0; i < res.length; ++i) {
                res[i] -= b[j] * x[i];
            }
        }
        return res;
    }

    /**
     * Replaces in place the missing (non finite) values of y by the mean of the previous value
     * (already replaced) and the next non missing one, or by the one of them that exists (0 when
     * there is none). Positive data stay positive.
     *
     * @param y
     *            the data
     * @return the positions of the missing values, ascending, or null when there are none
     */
    public static int[] cleanMissings(double[] y) {
        // Sized for the case where every value is missing, then trimmed on return.
        int[] pos = new int[y.length];
        int nm = 0;
        for (int i = 0; i < y.length; ++i) {
            if (!Values.isFinite(y[i])) {
                pos[nm++] = i;
                // j jumps over the whole run of missing values to the next finite one, or to the
                // end of the array.
                int j = i + 1;
                while (j < y.length && !Values.isFinite(y[j])) {
                    ++j;
                }
                double s = 0;
                int k = 0;
                // y[i-1] is finite here, either originally or because the previous step replaced
                // it, so a run is filled step by step. Example [2, NaN, NaN, 6]: y[1] = (2+6)/2 =
                // 4, then y[2] = (4+6)/2 = 5, and the result is [1, 2].
                if (i > 0) {
                    s += y[i - 1];
                    ++k;
                }
                if (j < y.length) {
                    s += y[j];
                    ++k;
                }
                // k is 0 only at i = 0 with nothing finite after it. Later entries then average
                // the 0 just written, so an all-missing array becomes all zeros.
                y[i] = k == 0 ? 0 : s / k;
            }
        }
        return nm == 0 ? null : java.util.Arrays.copyOf(pos, nm);
    }
}
