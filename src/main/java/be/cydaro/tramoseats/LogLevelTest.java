/*
 * Decides whether a seasonal series should be modelled in logs, using one shared monitor to fit
 * the same airline seasonal ARIMA model with mean correction twice: once to the raw values and
 * once to their natural logarithms. Each fit's objective becomes a log-scale score, and the lower
 * score wins unless the adjustable preference tips it. Call process, directly or through the
 * two-argument constructor, before reading scores or estimations; clear resets the state each run
 * replaces.
 */
package be.cydaro.tramoseats;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.arima.RegArimaModel;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;

public class LogLevelTest extends BaseTramoRoutine {

    public LogLevelTest() {
    }

    public LogLevelTest(int freq, double[] data) {
        process(freq, data);
    }

    public void process(int freq, double[] data) {
        clear();
        SArimaSpecification spec = new SArimaSpecification(freq);
        spec.airline();
        m_domain.setSpecification(spec);
        RegArimaModel<SArimaModel> reg = new RegArimaModel<>(new SArimaModel(spec), data);
        reg.setMeanCorrection(true);
        DefArimaMonitor monitor = new DefArimaMonitor();
        monitor.setMinimizer(m_min);
        monitor.setDomain(m_domain);
        // A failed fit is signalled by a null estimation, and its score becomes NaN.
        m_e = monitor.process(reg);
        if (m_e != null) {
            m_level = Math.log(monitor.getObjective());
        } else {
            m_level = Double.NaN;
        }

        double[] ldata = new double[data.length];
        double slog = 0;
        for (int i = 0; i < ldata.length; ++i) {
            ldata[i] = Math.log(data[i]);
            slog += ldata[i];
        }
        // Averaging the logs lets the log score be rescaled below by adding twice this mean.
        slog /= ldata.length;
        RegArimaModel<SArimaModel> lreg = new RegArimaModel<>(new SArimaModel(spec), ldata);
        lreg.setMeanCorrection(true);
        m_el = monitor.process(lreg);
        if (m_el != null) {
            // the mean of the logs puts the log objective on the scale of the levels
            m_log = Math.log(monitor.getObjective()) + 2 * slog;
        } else {
            m_log = Double.NaN;
        }
    }
    
    public boolean isLog(){
        // Logs win only when their adjusted score is strictly lower. For example, a level score of
        // 5.0, a log score of 4.8 and a preference of 0.1 give 4.9 < 5.0, so logs are chosen. A
        // NaN level score makes the comparison false, so levels are kept.
        return m_el == null ? false : m_log + m_logpreference < m_level;
    }

    public double getLogPreference() {
        return m_logpreference;
    }

    public void setLogPreference(double value) {
        m_logpreference = value;
    }

    public double getLL_Level() {
        return m_level;
    }

    public double getLL_Log() {
        return m_log;
    }

    public RegArimaEstimation<SArimaModel> getBestEstimation(){
        // This can return null if the level fit failed and logs were not chosen.
        return isLog() ? m_el : m_e;
    }
    
    public RegArimaEstimation<SArimaModel> getLevelEstimation() {
        return m_e;
    }

    public RegArimaEstimation<SArimaModel> getLogEstimation() {
        return m_el;
    }

    public void clear() {
        m_level = 0;
        m_log = 1;
        m_e = null;
        m_el = null;
    }

    private double m_level, m_log = 1;
    private double m_logpreference;
    private RegArimaEstimation<SArimaModel> m_e, m_el;
}
