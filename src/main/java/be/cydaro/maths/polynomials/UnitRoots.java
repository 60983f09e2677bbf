/*
 * Keeps the roots found by a UnitRootsSearcher and rebuilds their product as a polynomial with
 * constant term 1.
 */
package be.cydaro.maths.polynomials;

import be.cydaro.maths.Complex;

/**
 * Unit roots found by a UnitRootsSearcher.
 */
public class UnitRoots {

    private final Complex[] m_roots;

    UnitRoots(Complex[] roots) {
        // The array is kept without copying it.
        m_roots = roots;
    }

    /**
     * @return the product of the unit-root factors, scaled to a constant term of 1 (the
     *         polynomial 1 when there is no unit root)
     */
    public Polynomial toPolynomial() {
        Polynomial p = new Polynomial(m_roots);
        // Scales so that the constant term is 1. With roots of modulus one, the constant term also
        // has modulus one, so it is never zero. Example: the root 1 turns x - 1 into 1 - x, and no
        // roots at all give the polynomial 1.
        p.mul(1 / p.get(0));
        // Clears the rounding noise that the complex products leave in the coefficients.
        p.smooth();
        return p;
    }
}
