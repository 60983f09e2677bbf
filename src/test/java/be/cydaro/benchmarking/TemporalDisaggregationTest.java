/*
 * Tests state-space temporal disaggregation. Annual totals built from a quarterly indicator are
 * fitted with the SsfChowLin, SsfFernandez and RWAR1 forms, and forms with one parameter are
 * estimated with TramoMarquardt. Each form's L matrix is also checked against T − k·zᵀ.
 */
package be.cydaro.benchmarking;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;

import org.junit.jupiter.api.Test;

import be.cydaro.eco.DiffuseConcentratedLikelihood;
import be.cydaro.maths.functions.DefaultParametersDomain;
import be.cydaro.maths.functions.SingleParameter;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;
import be.cydaro.ssf.ISsf;
import be.cydaro.ssf.SsfAlgorithm;
import be.cydaro.ssf.SsfFunction;
import be.cydaro.ssf.SsfModel;
import be.cydaro.tramoseats.TramoMarquardt;

class TemporalDisaggregationTest {

    @Test
    void annualSeriesOnQuarterlyIndicator() {
        // 12 years: y = sum over the year of 2 * indicator + AR(1) noise (rho = 0.8)
        Random rnd = new Random(17);
        double[] y = new double[12];
        Matrix X = new Matrix(48, 1);
        double u = 0, cum = 0;
        for (int t = 0; t < 48; ++t) {
            double x = 20 + 0.5 * t + 10 * rnd.nextGaussian();
            u = 0.8 * u + rnd.nextGaussian();
            // t / 4 maps each quarter to its year, so each y entry sums four quarters.
            y[t / 4] += 2 * x + u;
            // the indicator cumulated within the year: its annual sum at the last quarter
            cum = (t % 4 == 0 ? 0 : cum) + x;
            // Cumulating from the first quarter of each year, x values 20, 21, 22, 23 give 20, 41,
            // 63, 86, so the last quarter carries the annual sum that y is matched against.
            X.set(t, 0, cum);
        }
        ExpandedData data = new ExpandedData(RC.create(y), RC.create(0), 4);
        SsfChowLin chowlin = new SsfChowLin(4);
        chowlin.setRo(0.8);
        RWAR1 rwar1 = new RWAR1(0.8);
        for (ISsf ssf : new ISsf[] { chowlin, new SsfFernandez(4), rwar1 }) {
            SsfModel<ISsf> model = new SsfModel<>(ssf, data, X.subMatrix(), null);
            DiffuseConcentratedLikelihood ll = new SsfAlgorithm<ISsf>().evaluate(model).getLikelihood();
            // y was built as twice the indicator plus noise, so the coefficient must come out near
            // 2.
            assertEquals(2, ll.getB()[0], 0.1);
            // A diffuse form loses one of the 12 annual values to its diffuse start.
            assertEquals(ssf.isDiffuse() ? 11 : 12, ll.getN());
            assertTrue(Double.isFinite(ll.getLogLikelihood()));
            // Only forms with one parameter are estimated below.
            if (ssf.getParametersCount() == 1) {
                SsfFunction<ISsf> fn = new SsfFunction<>();
                fn.setAlgorithm(new SsfAlgorithm<>());
                fn.setExemplar(model);
                double s5 = fn.ssqEvaluate(new SingleParameter(0.5)).getSsqValue();
                double s8 = fn.ssqEvaluate(new SingleParameter(0.8)).getSsqValue();
                assertTrue(s5 > 0 && s8 > 0 && s5 != s8);
                // The model was built with 0.8, so evaluating it directly must match the function
                // at 0.8 to a relative 1e-9.
                assertEquals(new SsfAlgorithm<ISsf>().evaluate(model).getSsqValue(), s8, 1e-9 * s8);
                fn.setDomain(new DefaultParametersDomain(1));
                TramoMarquardt min = new TramoMarquardt();
                // The minimiser starts from 0.5.
                assertTrue(min.ssqMinimize(fn, fn.ssqEvaluate(new SingleParameter(0.5))));
                // the estimated parameter fits at least as well as both values tried
                double ro = min.getSsqResult().getSsqParameters().get(0);
                assertTrue(Math.abs(ro) < 1 && min.getSsqResult().getSsqValue() <= Math.min(s5, s8));
            }
        }
    }

    @Test
    void lIsTMinusKZAtEachPositionOfABlock() {
        // k plays the gain, and z receives the loading row at each position.
        RC k = RC.create(new double[] { 0.3, 0.7 }), z = RC.create(2);
        Matrix l = new Matrix(2, 2), tr = new Matrix(2, 2);
        SsfChowLin chowlin = new SsfChowLin(4), chowlin1 = new SsfChowLin(1);
        chowlin.setRo(0.6);
        chowlin1.setRo(0.6);
        // a run of one position is both the first and the last of its run
        for (ISsf ssf : new ISsf[] { new SsfFernandez(4), chowlin, new SsfFernandez(1), chowlin1 }) {
            // Positions 0..3 span one block of four for frequency 4, and four separate runs for
            // frequency 1.
            for (int pos = 0; pos < 4; ++pos) {
                ssf.L(pos, k, l.subMatrix());
                ssf.T(pos, tr.subMatrix());
                ssf.Z(pos, z);
                // Every entry must satisfy L = T − k zᵀ to within 1e-15.
                for (int i = 0; i < 2; ++i)
                    for (int j = 0; j < 2; ++j)
                        assertEquals(tr.get(i, j) - k.get(i) * z.get(j), l.get(i, j), 1e-15);
            }
        }
    }
}
