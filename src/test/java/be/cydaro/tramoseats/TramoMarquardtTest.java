/*
 * Checks `TramoMarquardt` on a two-parameter nonlinear least-squares problem whose parameter
 * domain rejects some points and reflects others. `Exp` records every instance it evaluates, so
 * the test can require that the returned result is one of them. The minimizer is run from two
 * starting points, one that pushes the first step outside the domain and one that converges to the
 * reflected minimum. It then checks the curvature against J'J computed by hand, and checks that
 * `ssqExemplar` copies the convergence criterion.
 */
package be.cydaro.tramoseats;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.maths.functions.DefaultParametersDomain;
import be.cydaro.maths.functions.IParametersDomain;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.functions.IRWParametersSet;
import be.cydaro.maths.functions.ISsqDerivatives;
import be.cydaro.maths.functions.ISsqRealFunction;
import be.cydaro.maths.functions.ISsqRealFunctionInstance;
import be.cydaro.maths.functions.ParamValidation;
import be.cydaro.maths.functions.ParametersSet;
import be.cydaro.maths.matrices.Matrix;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class TramoMarquardtTest {

    /**
     * e_i = y_i - a exp(b^2 i), i = 0..9, with y generated from a = 2, b = ±0.3; the domain
     * rejects b above 1 (Invalid) and turns a negative b into -b (Changed).
     */
    private static class Exp implements ISsqRealFunction {
        /**
         * Every evaluated instance is kept, so the test can check that the result is one of them
         * and not a rebuilt copy.
         */
        final List<ISsqRealFunctionInstance> evaluated = new ArrayList<>();
        final IParametersDomain domain = new DefaultParametersDomain(2) {
            @Override
            public ParamValidation validate(IRWParametersSet p) {
                // b above 1 is rejected outright.
                if (p.get(1) > 1) {
                    return ParamValidation.Invalid;
                }
                if (p.get(1) < 0) {
                    // A negative b is replaced in place by -b. This is allowed because e depends
                    // on b only through b².
                    p.set(1, -p.get(1));
                    return ParamValidation.Changed;
                }
                return ParamValidation.Valid;
            }
        };

        @Override
        public IParametersDomain getSsqDomain() {
            return domain;
        }

        @Override
        public ISsqDerivatives ssqDerivatives(ISsqRealFunctionInstance point) {
            return null;
        }

        @Override
        public ISsqRealFunctionInstance ssqEvaluate(IRParametersSet params) {
            ParametersSet p = new ParametersSet(params);
            // Every evaluated point must be inside the domain up to a small margin, so rejected
            // points are never evaluated.
            assertTrue(Math.abs(p.get(1)) < 1.001, "evaluated outside the domain");
            double[] e = new double[10];
            double s = 0;
            for (int i = 0; i < e.length; ++i) {
                // The target is 2·exp(0.09·i), and 0.09 = 0.3², so the residuals are zero at a =
                // 2, b = ±0.3.
                e[i] = 2 * Math.exp(0.09 * i) - p.get(0) * Math.exp(p.get(1) * p.get(1) * i);
                s += e[i] * e[i];
            }
            // The sum is copied into a final local so the anonymous instance can capture it.
            double ssq = s;
            ISsqRealFunctionInstance fi = new ISsqRealFunctionInstance() {
                public IRParametersSet getSsqParameters() {
                    return p;
                }

                public double getSsqValue() {
                    return ssq;
                }

                public double[] getE() {
                    return e;
                }
            };
            evaluated.add(fi);
            return fi;
        }
    }

    @Test
    public void findsKnownMinimum() {
        TramoMarquardt min = new TramoMarquardt();
        // A tight 1e-9 criterion is needed to reach the minimum to the 1e-5 tolerance asserted
        // below.
        min.setSsqConvergenceCriterion(1e-9);
        // from b = 0.1, the first Gauss-Newton step goes beyond b = 1; from b = -0.6, the
        // minimum at b = -0.3 is turned into b = 0.3
        for (double b0 : new double[]{0.1, -0.6}) {
            Exp f = new Exp();
            // Each start gets a fresh `Exp`, so the evaluated list holds only that run's points.
            assertTrue(min.ssqMinimize(f, f.ssqEvaluate(new ParametersSet(new double[]{0.5, b0}))));
            ISsqRealFunctionInstance r = min.getSsqResult();
            // The result must be one of the function's own evaluated instances.
            assertTrue(f.evaluated.contains(r));
            assertEquals(2, r.getSsqParameters().get(0), 1e-5);
            assertEquals(0.3, r.getSsqParameters().get(1), 1e-5);
        }
        // curvature J'J, with de/da = -u_i, de/db = -2ab i u_i, u_i = exp(b^2 i)
        Matrix c = min.getSsqCurvature();
        double saa = 0, sab = 0, sbb = 0;
        for (int i = 0; i < 10; ++i) {
            // At a = 2, b = 0.3, 2ab = 1.2, so v is |de/db| and u is |de/da|. Both derivatives are
            // negative, so their product sab is positive.
            double u = Math.exp(0.09 * i), v = 1.2 * i * u;
            saa += u * u;
            sab += u * v;
            sbb += v * v;
        }
        // Each element of the curvature must match to a relative 1e-3.
        assertEquals(saa, c.get(0, 0), 1e-3 * saa);
        assertEquals(sab, c.get(0, 1), 1e-3 * sab);
        assertEquals(sab, c.get(1, 0), 1e-3 * sab);
        assertEquals(sbb, c.get(1, 1), 1e-3 * sbb);
        assertEquals(min.getSsqConvergenceCriterion(), min.ssqExemplar().getSsqConvergenceCriterion());
    }
}
