/*
 * Holds the summary of one filtering run (sum of squared standardized errors, log-determinant and
 * count) and derives from it the concentrated variance, the scale factor and the Gaussian
 * log-likelihood. set must be called before the getters. Residuals are stored separately through
 * setRes and stay null until given. Every derived value divides by n, so an n of 0 yields NaN or
 * infinity.
 */
package be.cydaro.eco;

/**
 * Gaussian likelihood with the innovation variance sigma^2 concentrated out. It is built from
 * the n standardized prediction errors e_t (sum of squares ssq = sum e_t^2) and the
 * log-determinant logdet = sum log f_t of the covariance of the observations divided by
 * sigma^2.
 */
public class Likelihood implements ILikelihood {

    private double m_ssqerr, m_ldet;
    private int m_n;
    private double[] m_res;

    /**
     * Sets the statistics of a filtering run.
     *
     * @param ssqerr
     *            the sum of squares of the standardized residuals
     * @param logdet
     *            the log-determinant of the covariance of the observations, divided by sigma^2
     * @param n
     *            the number of observations in ssqerr
     */
    public void set(double ssqerr, double logdet, int n) {
        m_ssqerr = ssqerr;
        m_ldet = logdet;
        m_n = n;
    }

    /**
     * @param res
     *            the standardized residuals (not copied)
     */
    public void setRes(double[] res) {
        m_res = res;
    }

    @Override
    public double[] getResiduals() {
        return m_res;
    }

    @Override
    public double getSsqErr() {
        return m_ssqerr;
    }

    @Override
    public int getN() {
        return m_n;
    }

    /**
     * @return the ML estimate of sigma^2: ssq / n
     */
    @Override
    public double getSigma() {
        // The int count is widened to double, so ssq 20 with n 10 gives 2. The value is ssq / n
        // itself, a variance.
        return m_ssqerr / m_n;
    }

    /**
     * @return exp(logdet / n), so that maximizing the likelihood is minimizing ssq * factor
     */
    @Override
    public double getFactor() {
        // The factor is the geometric mean of the f_t because logdet is their log-sum, so a logdet
        // of 0 gives a factor of 1.
        return Math.exp(m_ldet / m_n);
    }

    /**
     * @return -1/2 [n (log 2pi + 1 + log(ssq / n)) + logdet]
     */
    @Override
    public double getLogLikelihood() {
        // With n 10, ssq 20 and logdet 0: -0.5 · 10 · (log 2π + 1 + log 2) ≈ -17.65.
        return -.5 * (m_n * (Math.log(2 * Math.PI) + 1 + Math.log(getSigma())) + m_ldet);
    }
}
