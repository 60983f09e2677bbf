package be.cydaro.arima;

import be.cydaro.data.SubArrayOfInt;
import be.cydaro.eco.ConcentratedLikelihood;
import be.cydaro.eco.DefaultLikelihoodEvaluation;
import be.cydaro.eco.RegModel;
import be.cydaro.maths.functions.IAlgorithm;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;

/**
 * Evaluates the concentrated likelihood of a regression model with ARIMA errors. The Kalman filter
 * runs on the model from getDModel, built only from the ARMA part.
 */
public class GlsArima<M extends IArimaModel> implements IAlgorithm<RegArimaModel<M>, DefaultLikelihoodEvaluation<ConcentratedLikelihood>> {

    @Override
    public DefaultLikelihoodEvaluation<ConcentratedLikelihood> evaluate(RegArimaModel<M> instance) {

        // Any exception is turned into null, as is a failed filter run. Callers must treat null as
        // an evaluation that could not be done.
        try {
            ConcentratedLikelihood ll = new ConcentratedLikelihood();
            M stmodel = instance.getArma();
            RegModel dregs = instance.getDModel();
            ArmaKF kf = new ArmaKF(stmodel);
            Matrix dvars = dregs.variables();
            // With no regression variables, only y goes through the filter.
            if (dvars == null) {
                if (!kf.process(RC.create(dregs.getY()),
                        ll)) {
                    return null;
                }
                DefaultLikelihoodEvaluation<ConcentratedLikelihood> llfn = new DefaultLikelihoodEvaluation<>(ll);
                // The flags are copied into each new evaluation, so changing them later affects
                // only later results.
                llfn.setUseLogLikelihood(m_llog);
                llfn.setUseML(m_ml);
                return llfn;
            } else {
                if (!kf.process(RC.create(dregs.getY()),
                        SubArrayOfInt.EMPTY, dvars.subMatrix(), ll)) {
                    return null;
                }
                DefaultLikelihoodEvaluation<ConcentratedLikelihood> llfn = new DefaultLikelihoodEvaluation<>(ll);
                llfn.setUseLogLikelihood(m_llog);
                llfn.setUseML(m_ml);
                return llfn;
            }
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * indicate if the Maximum Likelihood evaluation is used
     *
     * @return true if the Maximum Likelihood evaluation is used
     */
    public boolean isUseML() {
        return m_ml;
    }

    /**
     * set the value of the indicator of the use of Maximum Likelihood
     * evaluation
     *
     * @param value the value of the indicator
     */
    public void setUseML(boolean value) {
        m_ml = value;
    }

    /**
     * indicate if the function using the log of the Maximum Likelihood is
     * evaluated.
     *
     * @return true if the function using the log is evaluated
     */
    public boolean isUseLogLikelihood() {
        return m_llog;
    }

    /**
     * set the value of the indicator of the log likelihood evaluation
     *
     * @param value the value of the indicator
     */
    public void setUseLogLikelihood(boolean value) {
        m_llog = value;
    }

    /**
     * Both flags default to true.
     */
    private boolean m_ml = true;
    private boolean m_llog = true;
}
