/*
 * Turns a parametric model into a sum-of-squares function. Each evaluation takes a new object from
 * the exemplar, sets the parameters on it and runs the algorithm. Derivatives come from forward
 * differences of the residual vector. setExemplar and setAlgorithm must be called before
 * ssqEvaluate, and setDomain before ssqDerivatives, which takes its steps from the domain.
 */
package be.cydaro.maths.functions;

import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.SymmetricMatrix;

/**
 * Sum-of-squares function built from an exemplar, an algorithm that evaluates it and a domain.
 */
public class SsqFunction<I extends IParametric, E extends IEvaluation & ISsqEvaluation> implements ISsqRealFunction {

    private IParametersDomain m_domain;
    private I m_exemplar;
    private IAlgorithm<I, E> m_algorithm;

    /**
     * @param value
     *            the object whose exemplar() is evaluated
     */
    public void setExemplar(I value) {
        m_exemplar = value;
    }

    /**
     * @param value
     *            the domain of the parameters (also gives the steps of the derivatives)
     */
    public void setDomain(IParametersDomain value) {
        m_domain = value;
    }

    /**
     * @param value
     *            the algorithm that evaluates an instance
     */
    public void setAlgorithm(IAlgorithm<I, E> value) {
        m_algorithm = value;
    }

    @Override
    public IParametersDomain getSsqDomain() {
        return m_domain;
    }

    /**
     * Sets the parameters on a new exemplar() of the exemplar and evaluates it.
     * 
     * @return the instance, or null when the algorithm gives no evaluation
     */
    @Override
    @SuppressWarnings("unchecked")
    public SsqFunctionInstance<I, E> ssqEvaluate(IRParametersSet parameters) {
        // The parameters go onto the object returned by exemplar(), not directly onto m_exemplar.
        I instance = (I) m_exemplar.exemplar();
        instance.setParameters(parameters);
        E e = m_algorithm.evaluate(instance);
        return e == null ? null : new SsqFunctionInstance<>(instance, e);
    }

    /**
     * Forward differences of the residuals, with the steps of the domain's epsilon. dEdX(i) gives
     * the derivatives of all the residuals with respect to parameter i; the gradient of the sum of
     * squares is 2 J'e and its Hessian is approximated by 2 J'J.
     * 
     * @throws FunctionException
     *             (Derivative) when a shifted point cannot be evaluated
     */
    @Override
    public ISsqDerivatives ssqDerivatives(ISsqRealFunctionInstance point) {
        IRParametersSet p = point.getSsqParameters();
        RC e0 = RC.create(point.getE());
        int k = p.getCount();
        // jt is the transposed Jacobian, with one row per parameter and one column per residual; k
        // parameters cost k extra evaluations.
        Matrix jt = new Matrix(k, e0.getLength());
        for (int i = 0; i < k; ++i) {
            double h = m_domain.epsilon(p, i);
            ParametersSet q = new ParametersSet(p);
            // Each parameter is shifted on its own, by its own step h.
            q.set(i, q.get(i) + h);
            ISsqRealFunctionInstance pi = ssqEvaluate(q);
            if (pi == null)
                throw new FunctionException(FunctionException.Derivative);
            // Row i becomes (e(p + h·e_i) - e0) / h. The shifted residual vector must have the
            // same length as e0.
            RC d = jt.row(i);
            d.copy(RC.create(pi.getE()));
            d.addAY(-1, e0);
            d.mul(1 / h);
        }
        // The returned object captures jt, e0 and k, so the Jacobian is computed once and reused
        // by all three methods.
        return new ISsqDerivatives() {
            @Override
            public double[] dEdX(int index) {
                double[] d = new double[e0.getLength()];
                // The row is copied into a new array, so changes to the result do not reach jt.
                jt.row(index).copyTo(d, 0);
                return d;
            }

            @Override
            public double[] getGradient() {
                double[] g = new double[k];
                for (int i = 0; i < k; ++i)
                    g[i] = 2 * jt.row(i).dot(e0);
                return g;
            }

            @Override
            public Matrix getHessian() {
                // jt·jt' is J'J, a k × k matrix. Doubling it gives the Gauss-Newton approximation,
                // which drops the second derivatives of the residuals.
                Matrix h = SymmetricMatrix.XXt(jt);
                h.mul(2);
                return h;
            }
        };
    }
}
