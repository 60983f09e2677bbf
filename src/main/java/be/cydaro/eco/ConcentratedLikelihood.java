/*
 * Adds the GLS coefficients and their covariance to a Likelihood, and derives covariances,
 * standard errors and t-statistics from them under either scaling of sigma².
 */
package be.cydaro.eco;

import be.cydaro.maths.matrices.Matrix;

/**
 * Likelihood of a regression model y = Xb + u, with b (GLS estimate) and sigma^2 concentrated
 * out. The covariance of b is stored with the ML scaling, sigma^2 (X'V^-1 X)^-1 with sigma^2 =
 * ssq / n (getSigma); BVar rescales it.
 */
public class ConcentratedLikelihood extends Likelihood {

    private double[] m_b;
    private Matrix m_bvar;

    /**
     * @param b
     *            the coefficients
     * @param bvar
     *            their covariance, scaled by ssq / n
     */
    public void setB(double[] b, Matrix bvar) {
        m_b = b;
        m_bvar = bvar;
    }

    /**
     * @return the coefficients, or null
     */
    public double[] getB() {
        return m_b;
    }

    /**
     * @return the number of coefficients (0 without b)
     */
    public int getNx() {
        return m_b == null ? 0 : m_b.length;
    }

    /**
     * @param unbiased
     *            false: sigma^2 = ssq / n; true: sigma^2 = ssq / (n - nx - hpcount)
     * @param hpcount
     *            the number of other estimated (hyper-)parameters
     * @return a new matrix, the covariance of b
     */
    public Matrix BVar(boolean unbiased, int hpcount) {
        // The stored matrix is copied before scaling, so repeated calls never compound the factor.
        Matrix c = new Matrix(m_bvar);
        c.mul(scale(unbiased, hpcount));
        return c;
    }

    /**
     * @return the standard error of b[i], sqrt(BVar(unbiased, hpcount)(i, i))
     */
    public double BSer(int i, boolean unbiased, int hpcount) {
        // Scales the one diagonal entry instead of building the whole matrix.
        return Math.sqrt(m_bvar.get(i, i) * scale(unbiased, hpcount));
    }

    /**
     * @return the t-statistics b[i] / BSer(i, unbiased, hpcount)
     */
    public double[] TStats(boolean unbiased, int hpcount) {
        // Requires b to be set; each t-statistic divides b[i] by its own standard error.
        double[] t = new double[m_b.length];
        for (int i = 0; i < t.length; ++i) {
            t[i] = m_b[i] / BSer(i, unbiased, hpcount);
        }
        return t;
    }

    private double scale(boolean unbiased, int hpcount) {
        // With n = 100, nx = 3 and hpcount = 2 the factor is 100/95 ≈ 1.053; the cast keeps the
        // division in floating point.
        return unbiased ? getN() / (double) (getN() - getNx() - hpcount) : 1;
    }
}
