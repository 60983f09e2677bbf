/*
 * Holds a fitted regression model with ARIMA errors, its concentrated likelihood and a parameter
 * covariance matrix, and derives coefficient estimates from them. The likelihood coefficients are
 * laid out as the mean (when corrected), then one entry per missing value in reverse order of the
 * missings array, then the regression variables.
 */
package be.cydaro.arima;

import be.cydaro.eco.CoefficientEstimation;
import be.cydaro.eco.ConcentratedLikelihood;
import be.cydaro.maths.matrices.Matrix;

/**
 * Results of the estimation of a regression model with ARIMA errors
 *
 * @param <M>
 */
public class RegArimaEstimation<M extends IArimaModel> {

    public RegArimaEstimation() {
    }

    /**
     * Copies references only, so the new object shares the model, likelihood and covariance matrix
     * with e.
     */
    public RegArimaEstimation(RegArimaEstimation<M> e) {
        m_likelihood = e.m_likelihood;
        m_model = e.m_model;
        m_pvariance = e.m_pvariance;
    }

    public RegArimaModel<M> getModel() {
        return m_model;
    }

    public void setModel(RegArimaModel<M> value) {
        m_model = value;
    }
    private RegArimaModel<M> m_model;

    public ConcentratedLikelihood getLikelihood() {
        return m_likelihood;
    }

    public void setLikelihood(ConcentratedLikelihood value) {
        m_likelihood = value;
    }
    private ConcentratedLikelihood m_likelihood;

    public Matrix getPVariance() {
        return m_pvariance;
    }

    public void setPVariance(Matrix value) {
        m_pvariance = value;
    }

    private Matrix m_pvariance;

    /**
     * With mean correction and three missings, idx 0 maps to coefficient 4.
     */
    public CoefficientEstimation XEstimation(int idx) {
        int i = xindex(idx);
        return estimation(i);
    }

    /**
     * The standard error is the square root of the diagonal of the parameter covariance, or
     * infinite when none is set.
     */
    public CoefficientEstimation parameterEstimation(int i) {
        double p = m_model.getParameter(i);
        if (m_pvariance == null) {
            return new CoefficientEstimation(p, Double.POSITIVE_INFINITY);
        } else {
            return new CoefficientEstimation(p, Math.sqrt(m_pvariance.get(i, i)));
        }
    }

    /**
     * Returns null when no likelihood is set; the standard error passes the ARIMA parameter count
     * to the likelihood as hp.
     */
    private CoefficientEstimation estimation(int i) {
        if (m_likelihood == null) {
            return null;
        }
        double b = m_likelihood.getB()[i];
        int hp = m_model.getParametersCount();
        double v = m_likelihood.BSer(i, true, hp);
        return new CoefficientEstimation(b, v);
    }

    /**
     * The mean is always the first coefficient when present.
     */
    public CoefficientEstimation meanEstimation() {
        if (!m_model.isMeanCorrection()) {
            return null;
        }
        return estimation(0);
    }

    /**
     * Subtracts the missing-value coefficient from the stored y at that position; returns NaN
     * without a likelihood.
     */
    public double missingEstimate(int idx) {
        if (m_likelihood == null) {
            return Double.NaN;
        }
        double b = m_likelihood.getB()[mindex(idx)];
        return m_model.getY()[missingPosition(idx)] - b;
    }

    public double missingStdev(int idx) {
        if (m_likelihood == null) {
            return Double.NaN;
        }
        int i = mindex(idx);
        Matrix V = m_likelihood.BVar(true, m_model.getParametersCount());
        double v = V.get(i, i);
        return Math.sqrt(v);
    }

    /**
     * idx counts from the end of the missings array: with missings {3, 7, 9}, idx 0 gives 9;
     * returns -1 when there are no missings.
     */
    public int missingPosition(int idx) {
        if (m_model.getMissings() == null) {
            return -1;
        }
        return m_model.getMissings()[m_model.getMissings().length - 1 - idx];

    }

    public void clearResults() {
        m_likelihood = null;
        m_pvariance = null;
    }

    private int xindex(int ix) {
        int i = ix;
        if (m_model.isMeanCorrection()) {
            ++i;
        }
        if (m_model.getMissings() != null) {
            i += m_model.getMissings().length;
        }
        return i;
    }

    /**
     * With three missings and mean correction, ix 0 gives 3 - 0 - 1 + 1 = 3 and ix 2 gives 1,
     * matching missingPosition's reverse order.
     */
    private int mindex(int ix) {
        if (m_model.getMissings() == null) {
            return -1;
        }
        int i = m_model.getMissings().length - ix - 1;
        if (m_model.isMeanCorrection()) {
            ++i;
        }
        return i;

    }
}
