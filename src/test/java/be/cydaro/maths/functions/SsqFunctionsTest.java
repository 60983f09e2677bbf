/*
 * Drives SsqFunction with a two-parameter line as the model and its residuals as the evaluation.
 * It checks that evaluation runs on a copy of the exemplar, that the numerical derivatives are
 * right, and how failed evaluations propagate. The algorithm lambda links Line to Residuals, and
 * Residuals computes y - a - bt when it is constructed.
 */
package be.cydaro.maths.functions;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import be.cydaro.maths.matrices.RC;

class SsqFunctionsTest {

    private static final double[] Y = { 1, 3, 2, 5 };

    // the line a + b t, t = 0..3
    static class Line implements IParametric {
        /**
         * New parameters start at zero, which is why the exemplar still reads 0 after the
         * evaluation.
         */
        final ParametersSet m_p = new ParametersSet(2);

        public int getParametersCount() {
            return 2;
        }

        public double getParameter(int n) {
            return m_p.get(n);
        }

        public void setParameter(int n, double value) {
            m_p.set(n, value);
        }

        public IRParametersSet getParameters() {
            return m_p;
        }

        public void setParameters(IRParametersSet value) {
            m_p.copy(value);
        }

        public IParametric exemplar() {
            return new Line();
        }

        public Object clone() {
            return exemplar();
        }
    }

    // residuals y - a - b t
    static class Residuals implements IEvaluation, ISsqEvaluation {
        final double[] m_e;

        Residuals(Line l) {
            // Y is cloned so the shared fixture is never changed.
            m_e = Y.clone();
            for (int t = 0; t < m_e.length; ++t)
                m_e[t] -= l.getParameter(0) + l.getParameter(1) * t;
        }

        public double[] getE() {
            return m_e;
        }

        public double getSsqValue() {
            return RC.create(m_e).dot(RC.create(m_e));
        }

        public double getValue() {
            return getSsqValue();
        }
    }

    @Test
    void ssqFunctionEvaluatesExemplar() {
        Line exemplar = new Line();
        SsqFunction<Line, Residuals> fn = new SsqFunction<>();
        fn.setExemplar(exemplar);
        fn.setDomain(new DefaultParametersDomain(2));
        // no evaluation for a slope above 10
        fn.setAlgorithm(l -> l.getParameter(1) > 10 ? null : new Residuals(l));
        SsqFunctionInstance<Line, Residuals> s = fn.ssqEvaluate(new ParametersSet(new double[] { 1, 1 }));
        // residuals 0, 1, -1, 1
        assertEquals(3, s.getSsqValue(), 1e-12);
        assertEquals(1, s.getInstance().getParameter(1));
        // ssqEvaluate sets the parameters on a new instance, so the exemplar keeps its own values.
        assertEquals(0, exemplar.getParameter(1));
        ISsqDerivatives d = fn.ssqDerivatives(s);
        // dE/db = -t. The gradient is 2Σe·dE: for a, -2(0 + 1 - 1 + 1) = -2; for b, -2(0 + 1 - 2 +
        // 3) = -4. The Hessian 2J'J is 2·4 = 8, 2·(0 + 1 + 2 + 3) = 12 and 2·14 = 28.
        assertArrayEquals(new double[] { 0, -1, -2, -3 }, d.dEdX(1), 1e-6);
        assertArrayEquals(new double[] { -2, -4 }, d.getGradient(), 1e-5);
        assertArrayEquals(new double[] { 8, 12, 12, 28 }, d.getHessian().internalStorage(), 1e-5);
        assertNull(fn.ssqEvaluate(new ParametersSet(new double[] { 0, 11 })));
        SsqFunctionInstance<Line, Residuals> edge = fn.ssqEvaluate(new ParametersSet(new double[] { 0, 10 }));
        // The slope of 10 can be evaluated, but the derivatives need evaluations at perturbed
        // parameters, and a perturbed slope above 10 has none, so ssqDerivatives throws.
        assertThrows(FunctionException.class, () -> fn.ssqDerivatives(edge));
    }
}
