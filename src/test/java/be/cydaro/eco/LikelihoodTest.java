/*
 * Checks the regression and likelihood helpers against numbers worked by hand. The tests cover an
 * OLS fit of a line through four points, gap filling of missing values, a log-determinant
 * accumulator, and the plain and diffuse likelihoods. They also cover DefaultLikelihoodEvaluation,
 * which turns a likelihood into the residual vector and objective value that a sum-of-squares
 * minimizer uses.
 */
package be.cydaro.eco;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import be.cydaro.maths.matrices.Matrix;

class LikelihoodTest {

    @Test
    void olsCovarianceScalingsOnAKnownFit() {
        // y = 1,3,2,5 on (1, t), t = 0..3: b = (1.1, 1.1), ssq = 2.7, (X'X)^-1 = [.7 -.3; -.3 .2]
        RegModel model = new RegModel();
        model.setY(new double[] { 1, 3, 2, 5 });
        model.addX(new double[] { 1, 1, 1, 1 });
        model.addX(new double[] { 0, 1, 2, 3 });
        Ols ols = new Ols();
        assertTrue(ols.process(model));
        ConcentratedLikelihood ll = ols.getLikelihood();
        assertArrayEquals(new double[] { 1.1, 1.1 }, ll.getB(), 1e-12);
        assertEquals(2.7, ll.getSsqErr(), 1e-12);
        assertEquals(2, ll.getNx());
        assertArrayEquals(new double[] { -.1, .8, -1.3, .6 }, ols.residuals(), 1e-12);
        // BVar(true, 0) scales (X'X)^-1 by ssq / (n - nx) = 2.7 / 2 = 1.35. With false the divisor
        // is n, giving 0.675, and the last argument has no effect. BSer(1, true, 1) also takes the
        // last argument off the degrees of freedom: 2.7 / (4 - 2 - 1) = 2.7.
        Matrix v = ll.BVar(true, 0);
        assertEquals(1.35 * .7, v.get(0, 0), 1e-12);
        assertEquals(-1.35 * .3, v.get(0, 1), 1e-12);
        assertEquals(.675 * .2, ll.BVar(false, 5).get(1, 1), 1e-12);
        assertEquals(Math.sqrt(2.7 * .2), ll.BSer(1, true, 1), 1e-12);
        assertArrayEquals(new double[] { 1.1 / Math.sqrt(1.35 * .7), 1.1 / Math.sqrt(1.35 * .2) },
                ll.TStats(true, 0), 1e-12);
    }

    @Test
    void cleanMissingsFillsGapsInPlace() {
        double[] y = { Double.NaN, 2, Double.NaN, Double.NaN, 6, Double.NaN };
        // cleanMissings returns the positions of the NaNs and overwrites them in y with the values
        // asserted below.
        assertArrayEquals(new int[] { 0, 2, 3, 5 }, RegModel.cleanMissings(y));
        assertArrayEquals(new double[] { 2, 2, 4, 5, 6, 6 }, y);
        // A second call finds nothing missing and returns null.
        assertNull(RegModel.cleanMissings(y));
    }

    @Test
    void logLikelihoodAndObjectivesOnKnownSums() {
        Determinant det = new Determinant();
        det.add(2);
        det.add(3);
        assertEquals(Math.log(6), det.getLogDeterminant(), 1e-15);
        // Only finite, nonzero factors are accepted, so zero and NaN throw.
        assertThrows(EcoException.class, () -> det.add(0));
        assertThrows(EcoException.class, () -> det.add(Double.NaN));

        // logl = -0.5 (n (log 2π + 1 + log σ²) + logdet), with n = 4, σ² = ssq / n = 8 / 4 = 2 and
        // logdet = 2.
        double logl = -.5 * (4 * (Math.log(2 * Math.PI) + 1 + Math.log(2)) + 2);
        Likelihood ll = new Likelihood();
        ll.set(8, 2, 4);
        ll.setRes(new double[] { 2, -2, 0, 0 });
        assertEquals(2, ll.getSigma(), 1e-15);
        assertEquals(logl, ll.getLogLikelihood(), 1e-12);
        DiffuseLikelihood dll = new DiffuseLikelihood();
        // n = 6 - 2 = 4, and the two log-determinant parts 1.5 + 0.5 add to 2, so the diffuse
        // value equals the plain one.
        dll.set(8, 1.5, .5, 6, 2);
        assertEquals(4, dll.getN());
        assertEquals(logl, dll.getLogLikelihood(), 1e-12);

        DefaultLikelihoodEvaluation<Likelihood> eval = new DefaultLikelihoodEvaluation<>(ll);
        // The ML objective is ssq · exp(logdet / n) = 8 · e^(2/4), and the e vector is scaled so
        // that its squared norm equals this value.
        double obj = 8 * Math.exp(.5);
        assertEquals(obj, eval.getSsqValue(), 1e-12);
        assertEquals(obj, eval.getValue(), 1e-12);
        double[] e = eval.getE();
        assertEquals(obj, e[0] * e[0] + e[1] * e[1], 1e-12);
        eval.setUseLogLikelihood(true);
        assertEquals(-logl, eval.getValue(), 1e-12);
        // With ML turned off the objective is the raw ssq of 8, and e is the unscaled residual
        // vector.
        eval.setUseML(false);
        assertEquals(8, eval.getSsqValue(), 1e-15);
        assertArrayEquals(ll.getResiduals(), eval.getE());
    }
}
