/*
 * Checks the linear filter classes: forward and backward polynomial filters, rational filters, and
 * finite filters with a lower bound. The tests cover products, roots and unit roots, splitting off
 * the stationary part, and cancelling common factors. They also cover the impulse weights of
 * rational filters and where each result lands in in-place filtering. Coefficients are in
 * ascending powers of the lag.
 */
package be.cydaro.maths.linearfilters;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import be.cydaro.maths.Complex;
import be.cydaro.maths.polynomials.Polynomial;

class FiltersTest {

    private static BFilter b(double... c) {
        return BFilter.promote(Polynomial.promote(c));
    }

    @Test
    void j7AlgebraRootsUnitRootsSimplificationAndFiltering() {
        double[] s = new double[13];
        s[0] = 1;
        s[12] = -1;
        // (1 - B)(1 - B^12) has degree 13, and all its roots lie on the unit circle.
        FFilter d = FFilter.promote(new double[] { 1, -1 }), ds = d.times(FFilter.promote(s));
        assertEquals(13, ds.getDegree());
        for (Complex r : ds.roots())
            assertEquals(1, r.abs(), 1e-6);

        FFilter ur = new FFilter(0);
        // doStationary moves the unit-root factor 1 - B into ur and returns the stationary factor
        // 1 - 0.5B.
        FFilter st = FFilter.promote(new double[] { 1, -0.5 }).times(d).doStationary(ur);
        assertArrayEquals(new double[] { 1, -0.5 }, st.getCoefficients(), 1e-12);
        assertArrayEquals(new double[] { 1, -1 }, ur.getCoefficients(), 1e-12);

        // 1/(1 - 0.7B) expands to the sum of 0.7^i B^i.
        double[] w = new RBFilter(new BFilter(0), b(1, -0.7)).getWeights(20);
        for (int i = 0; i < w.length; ++i)
            assertEquals(Math.pow(0.7, i), w[i], 1e-12);

        // The shared factor 1 - 0.5B goes to common, and what is left of each operand goes to left
        // and right.
        FFilter.SimplifyingTool tool = new FFilter.SimplifyingTool(false);
        FFilter f5 = FFilter.promote(new double[] { 1, -0.5 });
        assertTrue(tool.simplify(f5.times(FFilter.promote(new double[] { 1, -0.2 })),
                f5.times(FFilter.promote(new double[] { 1, 0.3 }))));
        assertArrayEquals(new double[] { 1, -0.5 }, tool.getCommon().getCoefficients(), 1e-12);
        assertArrayEquals(new double[] { 1, -0.2 }, tool.getLeft().getCoefficients(), 1e-12);
        assertArrayEquals(new double[] { 1, 0.3 }, tool.getRight().getCoefficients(), 1e-12);

        // (1 - B) applied to {1, 3, 6, 10} gives the first differences; the output is shorter than
        // the input by the degree, leaving 3 values.
        assertArrayEquals(new double[] { 2, 3, 4 }, b(1, -1).filter(new double[] { 1, 3, 6, 10 }));
    }

    @Test
    void backwardFilterConventions() {
        // identity, inverse roots through mirror
        assertArrayEquals(new double[] { 5, 7 }, new BFilter(0).filter(new double[] { 5, 7 }));
        // mirror reverses the coefficients: 1 - 0.5B becomes -0.5 + B, whose root is 0.5 instead
        // of 2.
        Complex[] r = b(1, -0.5).mirror().roots();
        assertEquals(1, r.length);
        assertEquals(0.5, r[0].getRe(), 1e-12);
        // y(t) - y(t-1) responds to e^{iwt} with 1 - e^{-iw}
        Complex g = b(1, -1).frequencyResponse(Math.PI / 3);
        assertEquals(0.5, g.getRe(), 1e-12);
        assertEquals(Math.sin(Math.PI / 3), g.getIm(), 1e-12);
    }

    @Test
    void inPlaceFilteringKeepsEachResultAtItsPosition() {
        double[] x = { 3, 1, 4, 1, 5, 9, 2, 6, 5, 3 }, y = x.clone();
        // With weights {3, 4} and lower bound 3, y[i] = 3x[i+3] + 4x[i+4], for example y[0] = 3·1
        // + 4·5 = 23. The last four positions have no input and become NaN.
        FiniteFilter.promote(new double[] { 3, 4 }, 3).inPlaceFilter(y);
        double n = Double.NaN;
        assertArrayEquals(new double[] { 23, 51, 35, 30, 38, 27, n, n, n, n }, y);
        y = x.clone();
        // With lower bound -1 the filter is a centred three-term sum, for example y[1] = 3 + 1 + 4
        // = 8, and both ends are NaN.
        FiniteFilter.promote(new double[] { 1, 1, 1 }, -1).inPlaceFilter(y);
        assertArrayEquals(new double[] { n, 8, 6, 10, 15, 16, 17, 13, 14, n }, y);
        y = x.clone();
        // y[i] = x[i-2] + 2x[i-1], so y[2] = 3 + 2·1 = 5, and the first two positions are NaN.
        FiniteFilter.promote(new double[] { 1, 2 }, -2).inPlaceFilter(y);
        assertArrayEquals(new double[] { n, n, 5, 9, 6, 11, 23, 13, 14, 16 }, y);
    }

    @Test
    void rationalFilterWeights() {
        // LS 1/(1-B) times DO (1-B)/1: products multiply the expansions
        RBFilter ls = new RBFilter(new BFilter(0), b(1, -1));
        RBFilter dox = new RBFilter(b(1, -1), new BFilter(0));
        // (1 - B)/(1 - B) is the identity, so the weights are 1 followed by zeros.
        assertArrayEquals(new double[] { 1, 0, 0, 0 }, ls.times(dox).getWeights(4));
        // (1 + 0.4B)/(2 - B): psi0 = 0.5, psi_i = (n_i + psi_{i-1})/2
        RBFilter arma = new RBFilter(b(1, 0.4), b(2, -1));
        arma.prepare(2);
        assertEquals(0.225, arma.getWeight(2), 1e-12);
        // 0.5, then (0.4 + 0.5)/2 = 0.45, then (0 + 0.45)/2 = 0.225, then 0.1125.
        assertArrayEquals(new double[] { 0.5, 0.45, 0.225, 0.1125 }, arma.getWeights(4), 1e-12);
    }

    @Test
    void stabilityOfArPolynomials() {
        // Stable means all roots lie outside the unit circle. 1 - 2B has its root at 0.5, and 1 -
        // 1.5B + 0.5B² = (1 - B)(1 - 0.5B) has a unit root, so neither is stable.
        assertTrue(Utilities.checkStability(Polynomial.promote(new double[] { 1, -0.5 })));
        assertFalse(Utilities.checkStability(Polynomial.promote(new double[] { 1, -2 })));
        assertFalse(Utilities.checkStability(Polynomial.promote(new double[] { 1, -1.5, 0.5 })));
        // complex roots of modulus 1/sqrt(0.9)
        assertTrue(Utilities.checkStability(Polynomial.promote(new double[] { 2, 1, 1.8 })));
    }
}
