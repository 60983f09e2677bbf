/*
 * Turns a likelihood into the value and residuals a minimizer works on, choosing through two flags
 * between -logL, the ML-scaled sum of squares and plain least squares.
 */
package be.cydaro.eco;

import be.cydaro.maths.functions.IEvaluation;
import be.cydaro.maths.functions.ISsqEvaluation;

/**
 * The objective a minimizer sees for a likelihood. The sum of squares objective is ssq * factor
 * (= ssq * det^(1/n)) for maximum likelihood, ssq otherwise (least squares); getE gives residuals
 * whose sum of squares is that objective. With useLogLikelihood, getValue is -logL instead.
 * Defaults: ML, no log-likelihood.
 *
 * @param <L>
 *            the likelihood
 */
public class DefaultLikelihoodEvaluation<L extends ILikelihood> implements IEvaluation, ISsqEvaluation {

    private final L m_ll;
    private boolean m_ml = true, m_llog;

    /**
     * @param ll
     *            the likelihood (not copied)
     */
    public DefaultLikelihoodEvaluation(L ll) {
        m_ll = ll;
    }

    /**
     * @return the likelihood
     */
    public L getLikelihood() {
        return m_ll;
    }

    /**
     * @param value
     *            true: getValue is -logL
     */
    public void setUseLogLikelihood(boolean value) {
        m_llog = value;
    }

    /**
     * @param value
     *            true: the sum of squares objective is ssq * factor, else ssq
     */
    public void setUseML(boolean value) {
        m_ml = value;
    }

    /**
     * @return -logL with useLogLikelihood, else getSsqValue()
     */
    @Override
    public double getValue() {
        // The log-likelihood flag overrides the ML flag for getValue only; getSsqValue and getE
        // still follow m_ml.
        return m_llog ? -m_ll.getLogLikelihood() : getSsqValue();
    }

    /**
     * @return ssq * factor (ML) or ssq
     */
    @Override
    public double getSsqValue() {
        // ssq = 10 with factor 1.5 gives 15 under ML and 10 otherwise.
        return m_ml ? m_ll.getSsqErr() * m_ll.getFactor() : m_ll.getSsqErr();
    }

    /**
     * @return the residuals, times sqrt(factor) for ML (a new array then)
     */
    @Override
    public double[] getE() {
        double[] res = m_ll.getResiduals();
        // Without ML, or without residuals, the likelihood's own array or null is returned as it
        // is.
        if (!m_ml || res == null) {
            return res;
        }
        double[] e = new double[res.length];
        // Scaling each residual by sqrt(factor) makes their sum of squares equal getSsqValue();
        // factor 4 turns 0.5 into 1.0.
        double c = Math.sqrt(m_ll.getFactor());
        for (int i = 0; i < e.length; ++i) {
            e[i] = res[i] * c;
        }
        return e;
    }
}
