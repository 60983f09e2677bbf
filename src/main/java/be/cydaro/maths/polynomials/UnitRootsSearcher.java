/*
 * Finds the roots of a polynomial that lie within TOL of the unit circle, optionally snaps each
 * one to the nearest root of 1 - x^freq, and divides their product out of the polynomial.
 * factorize fills both results, and each call replaces the results of the previous one.
 * getUnitRoots and remainder return null until factorize has run.
 */
package be.cydaro.maths.polynomials;

import java.util.ArrayList;
import java.util.List;

import be.cydaro.maths.Complex;

/**
 * Splits a polynomial into its unit-root factors and the rest. With a frequency s, only the roots
 * of 1 - x^s (trend and seasonal unit roots) are searched; without, any root on the unit circle.
 * Roots within 1e-4 of the target are set to their exact values.
 */
public class UnitRootsSearcher {

    private static final double TOL = 1e-4;
    private final int m_freq;
    private UnitRoots m_ur;
    private Polynomial m_rem;

    /**
     * Searches any root on the unit circle.
     */
    public UnitRootsSearcher() {
        this(0);
    }

    /**
     * Searches the roots of 1 - x^freq.
     * 
     * @param freq
     *            frequency (0 for any unit root)
     */
    public UnitRootsSearcher(int freq) {
        m_freq = freq;
    }

    /**
     * Searches the unit roots of p.
     * 
     * @param p
     *            polynomial
     * @return true if unit roots were found
     */
    public boolean factorize(Polynomial p) {
        List<Complex> ur = new ArrayList<>();
        for (Complex r : p.roots()) {
            if (Math.abs(r.abs() - 1) > TOL)
                continue;
            double a = r.arg();
            if (m_freq > 0) {
                // b is the nearest angle of the form 2πk/freq. For example, with freq 12 and a =
                // 0.5237, a·12/2π ≈ 1.0002 rounds to 1, so b = π/6 ≈ 0.5236. That is within TOL of
                // a, so the root is kept and set to exactly b.
                double b = 2 * Math.PI * Math.rint(a * m_freq / (2 * Math.PI)) / m_freq;
                if (Math.abs(a - b) > TOL)
                    continue;
                a = b;
            }
            // A root whose sine is within TOL of 0 is stored as exactly 1 or -1, with no imaginary
            // part. Other roots are stored as e^{ia}, so each member of a conjugate pair gives its
            // own entry.
            ur.add(Math.abs(Math.sin(a)) <= TOL ? new Complex(Math.cos(a) > 0 ? 1 : -1, 0) : Complex.polar(1, a));
        }
        m_ur = new UnitRoots(ur.toArray(new Complex[0]));
        Polynomial.Division div = new Polynomial.Division();
        div.divide(p, m_ur.toPolynomial());
        // Only the quotient is kept. Any remainder of the division by the unit-root polynomial is
        // dropped.
        m_rem = div.getQuotient();
        return !ur.isEmpty();
    }

    /**
     * @return the unit roots found by the last factorize
     */
    public UnitRoots getUnitRoots() {
        return m_ur;
    }

    /**
     * @return p divided by the product of its unit-root factors
     */
    public Polynomial remainder() {
        return m_rem;
    }
}
