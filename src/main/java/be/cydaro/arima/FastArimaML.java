/*
 * Wraps a SArimaModel in a RegArimaModel and hands it to DefArimaMonitor, starting from the
 * model's current parameters, then keeps the residuals of the resulting likelihood. setModel must
 * be called before process; the mean correction is false unless set.
 */
package be.cydaro.arima;

import be.cydaro.sarima.SArimaModel;
import be.cydaro.tramoseats.DefArimaMonitor;

/**
 * Quick maximum-likelihood re-estimation of the parameters of a given ARIMA model on some data,
 * with or without a mean, giving the residuals.
 */
public class FastArimaML {

    private boolean m_mean;
    private SArimaModel m_model;
    private double[] m_res;

    /**
     * @param value true to estimate a mean too
     */
    public void setMeanCorrection(boolean value) {
        m_mean = value;
    }

    /**
     * @param value The model; its parameters are the starting values
     */
    public void setModel(SArimaModel value) {
        m_model = value;
    }

    /**
     * @param data The data (without missing values)
     * @return True if the model has been estimated
     */
    public boolean process(double[] data) {
        RegArimaModel<SArimaModel> reg = new RegArimaModel<>(m_model, data);
        reg.setMeanCorrection(m_mean);
        RegArimaEstimation<SArimaModel> e = new DefArimaMonitor().optimize(reg, m_model.getParameters());
        // A null estimation leaves null residuals, which makes process return false and
        // getResiduals return null.
        m_res = e == null ? null : e.getLikelihood().getResiduals();
        return m_res != null;
    }

    /**
     * @return The residuals of the last estimation (null if it failed)
     */
    public double[] getResiduals() {
        return m_res;
    }
}
