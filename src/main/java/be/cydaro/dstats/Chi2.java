/*
 * Upper-tail probability of a chi-square variable with m_df degrees of freedom, 1 unless set.
 */
package be.cydaro.dstats;

import org.apache.commons.math3.special.Gamma;

/**
 * Chi-square distribution.
 */
public class Chi2 {

    private int m_df = 1;

    /**
     * @param df
     *            the degrees of freedom
     */
    public void setDegreesofFreedom(int df) {
        m_df = df;
    }

    /**
     * @param x
     *            a value
     * @param pt
     *            the side of x whose probability is asked (Upper)
     * @return P[X &gt; x]
     */
    public double getProbability(double x, ProbabilityType pt) {
        // Computes 1 - P(df/2, x/2) with the regularized gamma P; df = 2 and x = 2 give e^-1 ≈
        // 0.368.
        return x <= 0 ? 1 : 1 - Gamma.regularizedGammaP(m_df / 2.0, x / 2.0);
    }
}
