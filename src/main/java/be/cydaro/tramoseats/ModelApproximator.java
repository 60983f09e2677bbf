package be.cydaro.tramoseats;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.arima.RegArimaModel;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.timeseries.simplets.TS;

/**
 * Replacement of a model that Seats cannot decompose: an airline model estimated on the same
 * series.
 */
public class ModelApproximator {

    private RegArimaEstimation<SArimaModel> m_gls;

    /**
     * @param series the (linearized) series
     * @param mean true to estimate a mean
     * @return true when the replacement model has been estimated
     */
    public boolean process(TS series, boolean mean) {
        SArimaSpecification spec = new SArimaSpecification(series.getDomain().getFrequency().toInteger());
        spec.airline();
        RegArimaModel<SArimaModel> reg = new RegArimaModel<>(new SArimaModel(spec), series.getValues().dataCopy());
        reg.setMeanCorrection(mean);
        m_gls = new DefArimaMonitor().process(reg);
        return m_gls != null;
    }

    /**
     * @return the estimation of the replacement model (null before process or when it failed)
     */
    public RegArimaEstimation<SArimaModel> getGls() {
        return m_gls;
    }
}
