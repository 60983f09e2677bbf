/*
 * Checks polynomial division, unit-root search and selection, root finding and common-factor
 * simplification. Coefficients are in ascending powers, so p(5, -2, 0, 1) is 5 - 2x + x³.
 */
package be.cydaro.maths.polynomials;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import be.cydaro.maths.Complex;
import be.cydaro.maths.linearfilters.FFilter;

class PolynomialsTest {

    private static Polynomial p(double... c) {
        return Polynomial.promote(c);
    }

    @Test
    void divisionQuotientAndRemainder() {
        // x^3 - 2x + 5 = (x - 1)(x^2 + x - 1) + 4
        Polynomial.Division div = new Polynomial.Division();
        // divide returns false here, where the remainder is nonzero.
        assertFalse(div.divide(p(5, -2, 0, 1), p(-1, 1)));
        assertArrayEquals(new double[] { -1, 1, 1 }, div.getQuotient().getCoefficients(), 1e-12);
        assertArrayEquals(new double[] { 4 }, div.getRemainder().getCoefficients(), 1e-12);
        // a lower degree numerator is all remainder
        assertFalse(div.divide(p(3, 1), p(1, 0, 1)));
        assertTrue(div.getQuotient().isNull());
        assertArrayEquals(new double[] { 3, 1 }, div.getRemainder().getCoefficients());
        // exact filter division, and the error when it is not exact
        FFilter f = FFilter.promote(new double[] { 1, -0.3 }).times(FFilter.promote(new double[] { 1, 0.7, 0.2 }));
        // An exact filter division gives back the cofactor; an inexact one throws with the message
        // key p_err_div.
        assertArrayEquals(new double[] { 1, 0.7, 0.2 }, f.divide(FFilter.promote(new double[] { 1, -0.3 })).getCoefficients(), 1e-12);
        PolynomialException e = assertThrows(PolynomialException.class, () -> f.divide(FFilter.promote(new double[] { 1, -0.4 })));
        assertEquals("p_err_div", e.getMessage());
    }

    @Test
    void unitRootSelection() {
        // (1 - x)(1 + x + ... + x^4)(1 - 0.5x) = (1 - x^5)(1 - 0.5x); the fifth roots of unity
        // other than 1 are not roots of 1 - x^12
        Polynomial q = p(1, -1).times(p(1, 1, 1, 1, 1)).times(p(1, -0.5));
        UnitRootsSearcher urs = new UnitRootsSearcher(12);
        // The searcher for 12 keeps only roots that are also roots of 1 - x^12. Of the fifth roots
        // of unity only 1 qualifies, and the rest goes to the remainder.
        assertTrue(urs.factorize(q));
        assertArrayEquals(new double[] { 1, -1 }, urs.getUnitRoots().toPolynomial().getCoefficients(), 1e-12);
        assertArrayEquals(p(1, 1, 1, 1, 1).times(p(1, -0.5)).getCoefficients(), urs.remainder().getCoefficients(), 1e-9);

        UnitRootSelector sel = new UnitRootSelector();
        // The selector keeps every unit root, giving 1 - x^5 and leaving 1 - 0.5x. 1 - 0.5x +
        // 0.3x² has no unit roots, so select returns false.
        assertTrue(sel.select(q));
        assertArrayEquals(new double[] { 1, 0, 0, 0, 0, -1 }, sel.getSelection().getCoefficients(), 1e-9);
        assertArrayEquals(new double[] { 1, -0.5 }, sel.getOutofSelection().getCoefficients(), 1e-9);
        assertFalse(sel.select(p(1, -0.5, 0.3)));

        // seasonal differencing of quarterly data twice: roots 1, 1, -1, -1, i, i, -i, -i
        Polynomial s2 = p(1, 0, 0, 0, -1).times(p(1, 0, 0, 0, -1)).times(p(1, 0.6));
        urs = new UnitRootsSearcher(4);
        urs.factorize(s2);
        assertArrayEquals(p(1, 0, 0, 0, -1).times(p(1, 0, 0, 0, -1)).getCoefficients(),
                urs.getUnitRoots().toPolynomial().getCoefficients(), 1e-9);
        // The remainder is compared at the looser 1e-6, since it is what is left after removing
        // the repeated roots.
        assertArrayEquals(new double[] { 1, 0.6 }, urs.remainder().getCoefficients(), 1e-6);
    }

    @Test
    void rootsAndCommonFactors() {
        // conjugate roots are exact conjugates and rebuild the polynomial
        Complex[] r = p(1, -0.3, 0.8).roots();
        assertEquals(r[0].getRe(), r[1].getRe());
        assertEquals(r[0].getIm(), -r[1].getIm());
        // Rebuilding from the roots gives the polynomial only up to a scale factor, so it is
        // divided by its constant term before the comparison.
        Polynomial back = new Polynomial(r);
        assertArrayEquals(new double[] { 1, -0.3, 0.8 }, back.times(1 / back.get(0)).getCoefficients(), 1e-12);
        // A constant has no roots.
        assertEquals(0, p(4).roots().length);

        Polynomial.SimplifyingTool tool = new Polynomial.SimplifyingTool();
        // 1 - 0.5x and 1 + 0.5x share no factor.
        assertFalse(tool.simplify(p(1, -0.5), p(1, 0.5)));
        assertTrue(tool.simplify(p(1, -0.3, 0.8).times(p(1, -0.9)), p(1, -0.3, 0.8).times(p(2, 1))));
        // The common factor is the quadratic 1 - 0.3x + 0.8x², and the left part is 1 - 0.9x up to
        // scale.
        assertEquals(2, tool.getCommon().getDegree());
        Polynomial left = tool.getLeft();
        assertArrayEquals(new double[] { 1, -0.9 }, left.times(1 / left.get(0)).getCoefficients(), 1e-9);
    }
}
