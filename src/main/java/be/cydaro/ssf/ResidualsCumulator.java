package be.cydaro.ssf;

import be.cydaro.eco.Determinant;

/**
 * Class maintaining residual sum of squares statistics and the determinant.
 */
public class ResidualsCumulator {
    public ResidualsCumulator() {
    }

    /**
     * var must be non-zero, or the sum becomes infinite or NaN. Example: e=2, var=4 adds 1 to the
     * sum of squares and one observation.
     */
    public void add(double e, double var) {
        // add the variance of the prediction error to the determinant
        m_det.add(var);
        m_ssqerr += e * e/var;
        ++m_n;
    }
    /**
     * Gets the log of the determinant of the covariance error matrix.
     * @return the log-determinant.
     */
    public double getLogDeterminant() {
        return m_det.getLogDeterminant();
    }
    /**
     * Returns the value of the residual sum of squares.
     * @return sum(e_t^2/vt).
     */
    public double getSsqErr() {
        return m_ssqerr;
    }

    /**
     * Returns the number of observations included in the sum of squares.
     * @return the number of observations.
     */
    public int getObsCount() {
        return m_n;
    }
    
    /**
     * Resets every statistic so the same instance can be reused for another filtering run.
     */
    public void clear() {
        m_ssqerr = 0;
        m_det.clear();
        m_n = 0;
    }

    Determinant m_det = new Determinant();
    double m_ssqerr;
    int m_n;
}
