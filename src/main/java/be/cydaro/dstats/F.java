/*
 * Upper-tail probability of an F variable whose two degrees of freedom default to 1.
 */
package be.cydaro.dstats;

import org.apache.commons.math3.special.Beta;

/**
 * Fisher's F distribution.
 */
public class F {

    private int m_num = 1, m_denom = 1;

    /**
     * @param df
     *            the degrees of freedom of the numerator
     */
    public void setDFNum(int df) {
        m_num = df;
    }

    /**
     * @param df
     *            the degrees of freedom of the denominator
     */
    public void setDFDenom(int df) {
        m_denom = df;
    }

    /**
     * @param x
     *            a value
     * @param pt
     *            the side of x whose probability is asked (Upper)
     * @return P[X &gt; x]
     */
    public double getProbability(double x, ProbabilityType pt) {
        // Computes 1 - I_t(num/2, denom/2) with t = num·x/(num·x + denom). num = denom = 2 and x =
        // 1 give t = 0.5 and a probability of 0.5.
        return x <= 0 ? 1 : 1 - Beta.regularizedBeta(m_num * x / (m_num * x + m_denom), m_num / 2.0, m_denom / 2.0);
    }
}
