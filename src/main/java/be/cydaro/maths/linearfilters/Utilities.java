/*
 * Gathers static checks on linear filters: the complex frequency response of a finite set of
 * weights, and a stability test on polynomials. The coefficient-set overload of checkStability
 * builds the polynomial 1 + c1·x + ... + cn·x^n and hands it to the Polynomial overload. That
 * overload runs the step-down recursion and stops at the first reflection coefficient that is not
 * below 1 in modulus.
 */
package be.cydaro.maths.linearfilters;

import be.cydaro.maths.Complex;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.polynomials.Polynomial;

/**
 * Frequency response and stability checks.
 */
public final class Utilities {

    private Utilities() {
    }

    /**
     * Response of the filter with weights w at positions lbound, lbound + 1, ... to e^{i·freq·t}:
     * the sum of w[j]·e^{i·(lbound + j)·freq}.
     * 
     * @param w
     *            weights
     * @param lbound
     *            position of w[0]
     * @param freq
     *            frequency (radians)
     * @return the response
     */
    public static Complex frequencyResponse(final double[] w, final int lbound, final double freq) {
        double re = 0, im = 0;
        for (int j = 0; j < w.length; ++j) {
            // The angle uses the true position lbound + j, so weights that start at a negative lag
            // are given the right phase.
            double a = (lbound + j) * freq;
            re += w[j] * Math.cos(a);
            im += w[j] * Math.sin(a);
        }
        return new Complex(re, im);
    }

    /**
     * @param c
     *            coefficients c1..cn
     * @return true if all the roots of 1 + c1·x + ... + cn·x^n lie outside the unit circle
     */
    public static boolean checkStability(final IRParametersSet c) {
        double[] p = new double[c.getCount() + 1];
        // The constant term is fixed to 1, and the parameters fill the powers 1 to n in order.
        p[0] = 1;
        for (int i = 1; i < p.length; ++i)
            p[i] = c.get(i - 1);
        return checkStability(Polynomial.promote(p));
    }

    /**
     * Schur-Cohn (step-down) test: every reflection coefficient must be below 1 in modulus.
     * 
     * @param p
     *            polynomial
     * @return true if all the roots of p lie outside the unit circle
     */
    public static boolean checkStability(final Polynomial p) {
        // Scales to a constant term of 1 on a copy, so p itself is not changed; the recursion
        // assumes that scaling and needs a non-zero constant.
        double[] c = p.times(1 / p.get(0)).getCoefficients();
        for (int n = c.length - 1; n > 0; --n) {
            // The reflection coefficient is the leading coefficient of the current polynomial.
            double k = c[n];
            // Written as a negation so that a NaN coefficient also counts as unstable.
            if (!(Math.abs(k) < 1))
                return false;
            double[] t = new double[n];
            for (int i = 0; i < n; ++i)
                t[i] = (c[i] - k * c[n - i]) / (1 - k * k);
            c = t;
        }
        return true;
    }
}
