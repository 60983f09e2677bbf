/*
 * Chooses between level and log for a series and fits a first airline model on the chosen scale.
 * prepare starts from the configured transformation and falls back to level when the data cannot
 * be logged. A pretest choice may be settled early by RangeTest; any remaining pretest runs
 * LogLevelTest, which supplies both the log decision and the estimation. Otherwise an airline
 * model with mean is estimated by DefArimaMonitor. Results are read through the getters after
 * prepare; any exception clears both and makes prepare return false.
 */
package be.cydaro.tramoseats;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.arima.RegArimaModel;
import be.cydaro.data.DataSet;
import be.cydaro.data.LogTransformation;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.seasonaladjustment.SASeries;
import be.cydaro.timeseries.simplets.TS;

public class TramoSeriesPreparation implements ITramoSeriesPreparation {

    private final LogLevelTest m_ll = new LogLevelTest();
    private final DataTransformation m_lam;

    // outputs
    private SASeries m_series;
    private RegArimaEstimation<SArimaModel> m_airline;

    public TramoSeriesPreparation(DataTransformationOption option, BaseTramoRoutine algorithm) {
        // The preference is passed on the log scale of the configured factor.
        m_ll.setLogPreference(Math.log(option.getFct()));
        m_ll.setDomain(algorithm.getDomain());
        // Only for the optimizer, which reuses the minimizer of the calling routine.
        m_ll.setMinimizer(algorithm.getMinimizer().ssqExemplar());
        m_lam = option.getOption();
    }

    @Override
    public boolean prepare(TS series, boolean airline) {
        try {
            m_series = new SASeries(series, false);
            int freq = series.getDomain().getFrequency().toInteger();
            DataTransformation lam = m_lam;
            double[] values = m_series.getTS().getValues().getData();
            // Level needs no check. Any other choice reverts to level when the values cannot be
            // logged.
            if (lam != DataTransformation.Level) {
                if (!new LogTransformation().canTransform(new DataSet(values))) {
                    lam = DataTransformation.Level;
                }
            }
            if (lam == DataTransformation.Pretest) {
                RangeTest rt = new RangeTest();
                // Small values are checked first, so they win over big values.
                if (rt.findSmallValues(values)) {
                    lam = DataTransformation.Level;
                } else if (rt.findBigValues(values)) {
                    lam = DataTransformation.Log;
                }
            }
            if (lam == DataTransformation.Pretest) {
                m_ll.process(freq, values);
                m_airline = m_ll.getBestEstimation();
                if (m_ll.isLog()) {
                    m_series.setLog();
                }
            } else {
                SArimaSpecification spec = new SArimaSpecification(freq);
                spec.airline();
                if (lam == DataTransformation.Log) {
                    m_series.setLog();
                    // Values must be read again after setLog because the earlier array holds the
                    // untransformed data.
                    values = m_series.getTS().getValues().getData();
                }
                RegArimaModel<SArimaModel> model = new RegArimaModel<>(new SArimaModel(spec), values);
                model.setMeanCorrection(true);
                DefArimaMonitor monitor = new DefArimaMonitor();
                monitor.setMinimizer(m_ll.getMinimizer().ssqExemplar());
                monitor.setDomain(m_ll.getDomain());
                m_airline = monitor.process(model);
            }
            return true;
        } catch (Exception e) {
            m_airline = null;
            m_series = null;
            return false;
        }
    }

    @Override
    public RegArimaEstimation<SArimaModel> getAirline() {
        return m_airline;
    }

    @Override
    public SASeries getSeries() {
        return m_series;
    }

}
