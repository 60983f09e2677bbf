/*
 * Checks that the generalized airline model builds its MA and AR polynomials from its parameters
 * and their index groups. It also checks that doStationary moves the differencing into a separate
 * filter, and that the parameter domain clamps values to ±0.999.
 */
package be.cydaro.generalairline;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.maths.functions.ParamValidation;
import be.cydaro.maths.functions.ParametersSet;
import be.cydaro.maths.linearfilters.BFilter;

import org.junit.jupiter.api.Test;

class GeneralizedAirlinePolynomialsTest {

    @Test
    void polynomialsFollowTheParametersAndTheirGroups() {
        // 2 parameters, idx null: the airline model (1-θB)(1-r^12 B^12), differenced by (1-B)(1-B^12)
        GeneralizedAirlineModel m = new GeneralizedAirlineModel(12, 2, null);
        m.setParameter(0, 0.4);
        m.setParameter(1, 0.95);
        // The seasonal coefficient is R = r^12, so (1 - 0.4B)(1 - R B^12) has the coefficients 1,
        // -0.4, -R at lag 12 and 0.4R at lag 13.
        double R = Math.pow(0.95, 12);
        double[] ma = new double[14], ar = new double[14];
        ma[0] = 1;
        ma[1] = -0.4;
        ma[12] = -R;
        ma[13] = 0.4 * R;
        ar[0] = 1;
        ar[1] = -1;
        ar[12] = -1;
        ar[13] = 1;
        assertArrayEquals(ma, m.getMA().getCoefficients(), 1e-12);
        assertArrayEquals(ar, m.getAR().getCoefficients(), 1e-15);
        BFilter ur = new BFilter(0);
        // doStationary writes the differencing polynomial into ur and returns a model with no AR
        // part and the same MA.
        GeneralizedAirlineModel st = m.doStationary(ur);
        assertArrayEquals(ar, ur.getCoefficients(), 1e-15);
        assertEquals(0, st.getARCount());
        assertArrayEquals(ma, st.getMA().getCoefficients(), 1e-12);
        assertTrue(st.isStationary() && st.isInvertible() && !m.isStationary());

        // s = 4, idx {0, 1, 0}: frequencies 0 and π share a, π/2 has b: (1-θB)(1-a²B²)(1+b²B²)
        GeneralizedAirlineModel g = new GeneralizedAirlineModel(4, 3, new int[]{0, 1, 0});
        g.setParameter(0, 0.5);
        g.setParameter(1, 0.8);
        g.setParameter(2, 0.6);
        // a = 0.8 and b = 0.6, squared.
        double a2 = 0.64, b2 = 0.36;
        // (1 - a²B²)(1 + b²B²) = 1 + (b² - a²)B² - a²b²B⁴, which is then multiplied by (1 - 0.5B).
        assertArrayEquals(new double[]{1, -0.5, b2 - a2, -0.5 * (b2 - a2), -a2 * b2, 0.5 * a2 * b2},
                g.getMA().getCoefficients(), 1e-12);

        // s = 4, 3 parameters, idx null: frequency 0 alone, (1-θB)(1-aB)(1+bB+b²B²+b³B³)
        GeneralizedAirlineModel d = new GeneralizedAirlineModel(4, 3, null);
        d.setParameters(g.getParameters());
        // p1 = (1 - 0.5B)(1 - 0.8B) = 1 - 1.3B + 0.4B² and p2 = 1 + 0.6B + 0.36B² + 0.216B³; the
        // loop convolves the two.
        double[] p1 = {1, -1.3, 0.4}, p2 = {1, 0.6, 0.36, 0.216}, exp = new double[6];
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 4; ++j) {
                exp[i + j] += p1[i] * p2[j];
            }
        }
        assertArrayEquals(exp, d.getMA().getCoefficients(), 1e-12);
    }

    @Test
    void domainKeepsTheModuliWithinTheBound() {
        GeneralizedAirlineDomain d = new GeneralizedAirlineDomain(3);
        ParametersSet p = new ParametersSet(new double[]{0.5, -0.2, 0.999});
        assertEquals(ParamValidation.Valid, d.validate(p));
        p.set(0, 1.2);
        p.set(1, -3);
        assertFalse(d.checkBoundaries(p));
        // 1.2 and -3 lie outside the bound, so validate clamps them to ±0.999 and reports Changed.
        assertEquals(ParamValidation.Changed, d.validate(p));
        assertArrayEquals(new double[]{0.999, -0.999, 0.999}, new double[]{p.get(0), p.get(1), p.get(2)});
        assertTrue(d.checkBoundaries(p));
    }
}
