/*
 * Keeps a running sum of the logs of positive factors, so the log of their product (a determinant)
 * can grow over a long filter run without overflowing. Clearing sets the sum back to 0, which
 * stands for a product of 1.
 */
package be.cydaro.eco;

/**
 * Accumulates the log of a determinant given as a product of positive factors (for example the
 * prediction error variances f_t of a filter). Summing logs avoids overflow.
 */
public class Determinant {

    private double m_ldet;

    /**
     * Multiplies the determinant by v.
     *
     * @param v
     *            a positive factor
     * @throws EcoException
     *             (LDet) when v is not positive
     */
    public void add(double v) {
        // The negated test also rejects NaN, which fails every comparison, so a NaN factor throws
        // instead of spreading into the sum.
        if (!(v > 0)) {
            throw new EcoException(EcoException.LDet);
        }
        m_ldet += Math.log(v);
    }

    /**
     * @return the sum of the logs of the factors
     */
    public double getLogDeterminant() {
        return m_ldet;
    }

    /**
     * Resets the determinant to 1.
     */
    public void clear() {
        m_ldet = 0;
    }
}
