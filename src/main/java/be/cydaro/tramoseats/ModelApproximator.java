/*
 * Fits an airline model to the series with DefArimaMonitor and checks that Seats.decompose accepts
 * it; if not, refits with a parameter domain whose validation pulls the seasonal MA parameter back
 * to a value Seats can decompose. The result is kept in m_gls, overwritten on each process call
 * and read through getGls.
 */
package be.cydaro.tramoseats;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.arima.RegArimaModel;
import be.cydaro.maths.functions.IRWParametersSet;
import be.cydaro.maths.functions.ParamValidation;
import be.cydaro.sarima.SArimaDomain;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.timeseries.simplets.TS;

/**
 * Replacement of a model that Seats cannot decompose: an airline model estimated on the same
 * series, under the constraint that Seats can decompose it when the free estimate cannot be.
 */
public class ModelApproximator {

    private RegArimaEstimation<SArimaModel> m_gls;

    /**
     * @param series the (linearized) series
     * @param mean true to estimate a mean
     * @return true when the replacement model has been estimated
     */
    public boolean process(TS series, boolean mean) {
        // The airline specification takes its seasonal period from the number of periods per year
        // of the series' frequency.
        SArimaSpecification spec = new SArimaSpecification(series.getDomain().getFrequency().toInteger());
        spec.airline();
        RegArimaModel<SArimaModel> reg = new RegArimaModel<>(new SArimaModel(spec), series.getValues().dataCopy());
        reg.setMeanCorrection(mean);
        m_gls = new DefArimaMonitor().process(reg);
        // A failed first estimation (null) skips the second one and makes process return false.
        if (m_gls != null && Seats.decompose(m_gls.getModel().getArima()) == null) {
            // estimated again from 0, the seasonal MA of each trial point lowered (by bisection
            // from 0) to where Seats can decompose the model
            DefArimaMonitor monitor = new DefArimaMonitor();
            monitor.setDomain(new SArimaDomain(spec) {
                @Override
                public ParamValidation validate(IRWParametersSet p) {
                    ParamValidation v = super.validate(p);
                    // With hi ≤ 0, lo equals hi, so the two checks below alone decide and the loop
                    // never runs.
                    double lo = Math.min(0, p.get(1)), hi = p.get(1);
                    if (decomposable(p.get(0), hi)) {
                        return v;
                    } else if (!decomposable(p.get(0), lo)) {
                        return ParamValidation.Invalid;
                    }
                    // Invariant: lo decomposes and hi does not; the bracket halves until under
                    // 1e-6, so hi = 0.8, lo = 0 takes 20 halvings and lo ends as the largest
                    // tested value that decomposes.
                    while (hi - lo > 1e-6) {
                        double mid = (lo + hi) / 2;
                        if (decomposable(p.get(0), mid)) {
                            lo = mid;
                        } else {
                            hi = mid;
                        }
                    }
                    p.set(1, lo);
                    return ParamValidation.Changed;
                }

                private boolean decomposable(double th, double bth) {
                    // Each test builds a fresh airline model with only parameters 0 and 1 set and
                    // asks Seats for a decomposition.
                    SArimaModel m = new SArimaModel(getSpecification());
                    m.setParameter(0, th);
                    m.setParameter(1, bth);
                    return Seats.decompose(m) != null;
                }
            });
            m_gls = monitor.process(reg);
        }
        return m_gls != null;
    }

    /**
     * @return the estimation of the replacement model (null before process or when it failed)
     */
    public RegArimaEstimation<SArimaModel> getGls() {
        return m_gls;
    }
}
