/*
 * Joins an evaluated object with its evaluation and answers sum-of-squares queries by delegating:
 * the parameters come from the object, and the value and residuals come from the evaluation.
 * Nothing is cached.
 */
package be.cydaro.maths.functions;

/**
 * Pairs a parametric object with its sum-of-squares evaluation.
 */
public class SsqFunctionInstance<I extends IParametric, E extends ISsqEvaluation> implements ISsqRealFunctionInstance {

    private final I m_instance;
    private final E m_evaluation;

    /**
     * @param i
     *            the evaluated object
     * @param e
     *            its evaluation
     */
    public SsqFunctionInstance(I i, E e) {
        m_instance = i;
        m_evaluation = e;
    }

    /**
     * @return the evaluated object
     */
    public I getInstance() {
        return m_instance;
    }

    /**
     * @return the evaluation
     */
    public E getEvaluation() {
        return m_evaluation;
    }

    @Override
    public IRParametersSet getSsqParameters() {
        // This is read on every call rather than captured at construction, so later changes to the
        // object's parameters show through.
        return m_instance.getParameters();
    }

    @Override
    public double getSsqValue() {
        return m_evaluation.getSsqValue();
    }

    @Override
    public double[] getE() {
        return m_evaluation.getE();
    }
}
