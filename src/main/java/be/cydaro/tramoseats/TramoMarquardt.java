/*
 * Minimises a sum of squared residuals by damped Gauss-Newton (Levenberg-Marquardt) steps.
 * ssqMinimize keeps the current instance in m_result. Each iteration builds a forward-difference
 * Jacobian, forms J'J in m_jtj and calls trial with growing damping until a step lowers the sum of
 * squares. m_jtj is shared by trial and getSsqCurvature, so it must hold the cross product at the
 * point a step starts from; on convergence it is recomputed at the final point. getSsqResult and
 * getSsqCurvature are meaningful only after ssqMinimize.
 */
package be.cydaro.tramoseats;

import be.cydaro.maths.functions.IParametersDomain;
import be.cydaro.maths.functions.ISsqFunctionMinimizer;
import be.cydaro.maths.functions.ISsqRealFunction;
import be.cydaro.maths.functions.ISsqRealFunctionInstance;
import be.cydaro.maths.functions.ParamValidation;
import be.cydaro.maths.functions.ParametersSet;
import be.cydaro.maths.matrices.Matrix;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;

/**
 * Levenberg-Marquardt minimisation of a sum of squares, with a numerical Jacobian of the
 * residuals. Every trial point is validated against the domain of the function: invalid points
 * are rejected, changed (stabilised) points are used as changed.
 */
public class TramoMarquardt implements ISsqFunctionMinimizer {

    /**
     * The search stops when the relative decrease of the sum of squares falls below this value.
     */
    private double m_eps = 1e-4;
    private ISsqRealFunctionInstance m_result;
    private double[][] m_jtj;
    /**
     * Maximum number of accepted steps, after which ssqMinimize reports failure.
     */
    private static final int MAXITER = 100;

    /**
     * The criterion is the relative decrease of the sum of squares.
     */
    @Override
    public double getSsqConvergenceCriterion() {
        return m_eps;
    }

    @Override
    public void setSsqConvergenceCriterion(double value) {
        m_eps = value;
    }

    /**
     * @return True when the relative decrease of the sum of squares falls below the criterion, or
     * when no step can decrease it any more; false after too many iterations
     */
    @Override
    public boolean ssqMinimize(ISsqRealFunction f, ISsqRealFunctionInstance start) {
        IParametersDomain domain = f.getSsqDomain();
        m_result = start;
        // The damping carries over between iterations: it is divided by 10 after an accepted step
        // (not below 1e-9) and multiplied by 10 after a rejected one.
        double lambda = 1e-3;
        for (int iter = 0; iter < MAXITER; ++iter) {
            double[] p = params(m_result);
            double[] e = m_result.getE();
            double[][] jac = jacobian(f, p, e);
            // Computed before the exit for an empty parameter set, so the curvature is then a 0×0
            // matrix.
            m_jtj = crossProduct(jac, jac);
            if (p.length == 0) {
                return true;
            }
            // g = -J'e, the right-hand side of the damped normal equations.
            double[] g = new double[p.length];
            for (int i = 0; i < p.length; ++i) {
                for (int k = 0; k < e.length; ++k) {
                    g[i] -= jac[i][k] * e[k];
                }
            }
            double ssq = m_result.getSsqValue();
            ISsqRealFunctionInstance next = null;
            // A run of rejections from 1e-3 gives 1e-2, 1e-1 and so on. Past 1e10 no step has
            // lowered the sum of squares, so the current point is returned as the optimum.
            while (next == null) {
                if (lambda > 1e10) {
                    return true;
                }
                next = trial(f, domain, p, g, lambda, ssq);
                lambda = next == null ? lambda * 10 : Math.max(lambda / 10, 1e-9);
            }
            m_result = next;
            // Going from 100 to 99.995 gives a relative decrease of 5e-5, below the default 1e-4,
            // so the search stops.
            if ((ssq - next.getSsqValue()) / ssq < m_eps) {
                // The Jacobian is recomputed at the accepted point so that the curvature describes
                // the optimum rather than the previous point.
                m_jtj = crossProduct(jac = jacobian(f, params(next), next.getE()), jac);
                return true;
            }
        }
        return false;
    }

    /**
     * Solves (J'J + lambda diag(J'J)) dp = -J'e and evaluates the validated point p + dp. Returns
     * null when the point is invalid or does not decrease the sum of squares.
     */
    private ISsqRealFunctionInstance trial(ISsqRealFunction f, IParametersDomain domain, double[] p, double[] g, double lambda, double ssq) {
        double[][] a = new double[p.length][];
        for (int i = 0; i < p.length; ++i) {
            // Rows are copied so m_jtj stays intact for the next trial. The diagonal is scaled by
            // 1 + lambda, and the 1e-12 keeps it positive when a parameter has a zero Jacobian
            // row.
            a[i] = m_jtj[i].clone();
            a[i][i] += lambda * (a[i][i] + 1e-12);
        }
        ParametersSet np = new ParametersSet(p);
        try {
            // On a singular system the LU solver throws, which counts as a rejected step.
            double[] dp = new LUDecomposition(new Array2DRowRealMatrix(a, false)).getSolver().solve(new Array2DRowRealMatrix(g)).getColumn(0);
            for (int i = 0; i < p.length; ++i) {
                np.set(i, p[i] + dp[i]);
            }
        } catch (RuntimeException err) {
            return null;
        }
        // Only Invalid rejects the point; any other result evaluates np as validation left it.
        if (domain.validate(np) == ParamValidation.Invalid) {
            return null;
        }
        ISsqRealFunctionInstance cur = evaluate(f, np);
        // Only a strict decrease is accepted, so an equal sum counts as a failure and raises
        // lambda.
        return cur != null && cur.getSsqValue() < ssq ? cur : null;
    }

    /**
     * Forward differences with the steps of the domain (backward when the forward point cannot be
     * evaluated). Row i holds the derivatives of the residuals with respect to parameter i.
     */
    private double[][] jacobian(ISsqRealFunction f, double[] p, double[] e) {
        double[][] jac = new double[p.length][];
        for (int i = 0; i < p.length; ++i) {
            ParametersSet dp = new ParametersSet(p);
            // The difference step for each parameter comes from the function's domain.
            double h = f.getSsqDomain().epsilon(dp, i);
            dp.set(i, p[i] + h);
            ISsqRealFunctionInstance cur = evaluate(f, dp);
            if (cur == null) {
                h = -h;
                dp.set(i, p[i] + h);
                cur = evaluate(f, dp);
            }
            // When neither side can be evaluated the row stays zero, so that parameter gets no
            // gradient.
            double[] de = cur == null ? new double[e.length] : cur.getE();
            jac[i] = new double[e.length];
            for (int k = 0; k < e.length && cur != null; ++k) {
                jac[i][k] = (de[k] - e[k]) / h;
            }
        }
        return jac;
    }

    /**
     * The instance of f at p, or null when it cannot be evaluated.
     */
    private static ISsqRealFunctionInstance evaluate(ISsqRealFunction f, ParametersSet p) {
        try {
            ISsqRealFunctionInstance cur = f.ssqEvaluate(p);
            // An infinite or NaN sum of squares counts as a failed evaluation, just like an
            // exception.
            return cur != null && Double.isFinite(cur.getSsqValue()) ? cur : null;
        } catch (RuntimeException err) {
            return null;
        }
    }

    private static double[] params(ISsqRealFunctionInstance fi) {
        double[] p = new double[fi.getSsqParameters().getCount()];
        for (int i = 0; i < p.length; ++i) {
            p[i] = fi.getSsqParameters().get(i);
        }
        return p;
    }

    private static double[][] crossProduct(double[][] x, double[][] y) {
        // c[i][j] is the dot product of row i of x and row j of y. With the Jacobian stored one
        // row per parameter, this gives J'J.
        double[][] c = new double[x.length][y.length];
        for (int i = 0; i < x.length; ++i) {
            for (int j = 0; j < y.length; ++j) {
                for (int k = 0; k < x[i].length; ++k) {
                    c[i][j] += x[i][k] * y[j][k];
                }
            }
        }
        return c;
    }

    /**
     * @return The instance returned by the function at the optimum
     */
    @Override
    public ISsqRealFunctionInstance getSsqResult() {
        return m_result;
    }

    /**
     * @return J'J at the optimum, J being the Jacobian of the residuals (parameters in the order of
     * the domain)
     */
    @Override
    public Matrix getSsqCurvature() {
        Matrix c = new Matrix(m_jtj.length, m_jtj.length);
        for (int i = 0; i < m_jtj.length; ++i) {
            for (int j = 0; j < m_jtj.length; ++j) {
                c.set(i, j, m_jtj[i][j]);
            }
        }
        return c;
    }

    /**
     * @return A new minimizer with the same criterion
     */
    @Override
    public ISsqFunctionMinimizer ssqExemplar() {
        // Only the criterion is carried over; the result and the curvature start empty.
        TramoMarquardt m = new TramoMarquardt();
        m.m_eps = m_eps;
        return m;
    }
}
