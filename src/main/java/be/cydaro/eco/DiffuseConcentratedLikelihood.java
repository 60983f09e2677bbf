package be.cydaro.eco;

import be.cydaro.maths.matrices.Matrix;

/**
 * Diffuse likelihood of a regression model, b concentrated out. The coefficients follow the
 * conventions of ConcentratedLikelihood, with n the number of non-diffuse observations.
 */
public class DiffuseConcentratedLikelihood extends DiffuseLikelihood {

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
     * @see ConcentratedLikelihood#BVar(boolean, int)
     */
    public Matrix BVar(boolean unbiased, int hpcount) {
        return ConcentratedLikelihood.scaled(m_bvar, unbiased, getN(), getNx() + hpcount);
    }
}
