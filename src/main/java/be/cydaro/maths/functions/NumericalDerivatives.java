/*
 * Computes the gradient once, at construction, from evaluations around a point whose value is
 * already known. The Hessian is rebuilt from fresh evaluations on every call. Each parameter's
 * step comes from the function's domain and is kept for the Hessian.
 */
package be.cydaro.maths.functions;

import be.cydaro.maths.matrices.Matrix;

/**
 * Finite-difference gradient and Hessian of a real function at a point, with the steps of the
 * function's domain (epsilon).
 */
public class NumericalDerivatives implements IRealFunctionDerivatives {

    private final IRealFunction m_fn;
    private final IRParametersSet m_p;
    private final double m_f0;
    private final double[] m_h, m_grad;

    /**
     * @param fn
     *            the function
     * @param point
     *            the point, already evaluated
     * @param symmetric
     *            true for central differences in the gradient, false for forward ones
     */
    public NumericalDerivatives(IRealFunction fn, IRealFunctionInstance point, boolean symmetric) {
        m_fn = fn;
        m_p = point.getParameters();
        m_f0 = point.getValue();
        int n = m_p.getCount();
        m_h = new double[n];
        m_grad = new double[n];
        for (int i = 0; i < n; ++i) {
            double h = fn.getDomain().epsilon(m_p, i);
            m_h[i] = h;
            // Central differences cost two evaluations per parameter; forward differences cost
            // one, because they reuse m_f0.
            m_grad[i] = symmetric ? (value(i, h, i, 0) - value(i, -h, i, 0)) / (2 * h)
                    : (value(i, h, i, 0) - m_f0) / h;
        }
    }

    // value at the point shifted by hi on parameter i and by hj on parameter j
    private double value(int i, double hi, int j, double hj) {
        // Passing j = i with hj = 0 shifts a single parameter. Two shifts on the same index add
        // up.
        ParametersSet q = new ParametersSet(m_p);
        q.set(i, q.get(i) + hi);
        q.set(j, q.get(j) + hj);
        return m_fn.evaluate(q).getValue();
    }

    @Override
    public double[] getGradient() {
        // The internal array is returned, so a caller's writes change what later calls see.
        return m_grad;
    }

    /**
     * Forward second differences.
     */
    @Override
    public Matrix getHessian() {
        int n = m_h.length;
        Matrix hes = new Matrix(n, n);
        for (int i = 0; i < n; ++i)
            for (int j = 0; j <= i; ++j) {
                // The formula is [f(x+hi+hj) - f(x+hi) - f(x+hj) + f0] / (hi·hj). On the diagonal
                // the first term shifts by 2h, which gives (f(x+2h) - 2f(x+h) + f0) / h².
                double v = (value(i, m_h[i], j, m_h[j]) - value(i, m_h[i], i, 0) - value(j, m_h[j], j, 0) + m_f0)
                        / (m_h[i] * m_h[j]);
                // Only j ≤ i is evaluated, at three evaluations per pair, and each value is
                // mirrored so the matrix is symmetric.
                hes.set(i, j, v);
                hes.set(j, i, v);
            }
        return hes;
    }
}
