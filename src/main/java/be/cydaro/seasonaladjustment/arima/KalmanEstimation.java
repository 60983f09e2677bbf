/*
 * Runs a Kalman smoother on the series held by a decomposition, under a given
 * unobserved-components model, and writes the results back into that decomposition. For each of
 * the first three components of the decomposition, it stores values, standard errors, forecasts
 * and forecast standard errors. A component that is null in the model gets zero series instead.
 * The component at index 1 is treated as seasonal, and the seasonally adjusted series is derived
 * from it as the series minus the seasonal. The smoother is kept in a field and is reset on each
 * call.
 */
package be.cydaro.seasonaladjustment.arima;

import be.cydaro.seasonaladjustment.SADecomposition;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSDomain;
import be.cydaro.timeseries.simplets.TSPeriod;
import be.cydaro.ucarima.KalmanSmootherEstimates;
import be.cydaro.ucarima.UCModel;

import ec.seasonaladjustment.ComponentInformation;
import ec.seasonaladjustment.ComponentType;

/**
 * Calculation of the unobserved components of a time series regarding to a
 * given model
 *
 */
public class KalmanEstimation {

    /**
     * Null before the first call and after a call that finds no series; otherwise it holds the
     * smoother of the latest call.
     */
    private KalmanSmootherEstimates m_kfs;

    public KalmanSmootherEstimates getKalmanSmootherEstimates() {
        return m_kfs;
    }

    /**
     * Decompose the input series according to the given model
     *
     * @param sa The seasonal adjustment reference
     * @param ucm The decomposition model
     * @param mean Estimate the level
     * @return True if successful, false otherwise
     */
    public boolean estimate(SADecomposition sa, UCModel ucm, boolean mean) {
        m_kfs = null;
        TS series = sa.series(ComponentType.Series, ComponentInformation.Value);
        if (series == null) {
            return false;
        }

        // create the K-F smoother
        m_kfs = new KalmanSmootherEstimates();
        TSDomain domain = series.getDomain();
        // Forecasts cover twice the periods of one year, for example 24 for monthly data and 8 for
        // quarterly data.
        int nf = 2 * domain.getFrequency().toInteger();
        m_kfs.setForecastsCount(nf);
        m_kfs.setUCModel(ucm);
        m_kfs.setMeanCorrection(mean);
        m_kfs.setData(series.getValues().getData());

        // fstart is a copy of start, so moving it past the data leaves start untouched. The
        // forecasts begin at the period after the last observation.
        TSPeriod start = domain.get(0), fstart = new TSPeriod(start);
        int ndata = m_kfs.getData().length;
        fstart.move(ndata);
        TS fts = new TS(fstart, nf);
        fts.getValues().copy(m_kfs.getSeriesForecasts());
        fts.setDescription(series.getDescription() + ".Forecasts");
        sa.addSeries(fts, ComponentType.Series, ComponentInformation.Forecast);

        // Components are matched by position: index i of the decomposition pairs with component i
        // of the model, and index 1 is handled as the seasonal.
        for (int i = 0; i < 3; ++i) {
            ComponentType type = sa.getDecomposition().get(i);
            String desc = SADecomposition.getComponentDescription(type);
            // Component 0 is still estimated when its model component is null, provided mean
            // correction is on.
            if (ucm.getComponent(i).isNull() && !(mean && i == 0)) {
                // add zero series and forecasts
                TS s = new TS(start, ndata);
                // The new series is filled by replacing its missing values with zeros.
                s.getValues().setMissingValues(0.0);
                s.setDescription(desc);
                sa.addSeries(s, type, ComponentInformation.Value);

                TS f = new TS(fstart, nf);
                f.getValues().setMissingValues(0.0);
                f.setDescription(desc);
                sa.addSeries(f, type, ComponentInformation.Forecast);

                // With no seasonal component, the adjusted series and its forecasts are copies of
                // the series and its forecasts.
                if (i == 1) {// seasonal
                    type = ComponentType.SeasonallyAdjusted;
                    desc = SADecomposition.getComponentDescription(type);
                    s = new TS(series);
                    s.setDescription(desc);
                    sa.addSeries(s, type, ComponentInformation.Value);
                    f = new TS(fts);
                    f.setDescription(desc);
                    sa.addSeries(f, type, ComponentInformation.Forecast);
                }
            } else {
                // retrieve the signal and the stdev
                double[] s = m_kfs.estimates(i, true);
                double[] es = m_kfs.stdevEstimates(i);

                TS signal = new TS(start, s.length);
                signal.getValues().copy(s);
                signal.setDescription(desc);
                sa.addSeries(signal, type, ComponentInformation.Value);
                TS esignal = new TS(start, s.length);
                esignal.getValues().copy(es);
                esignal.setDescription(desc);
                sa.addSeries(esignal, type, ComponentInformation.Stdev);

                // retrieve the forecasts of the signal and their stdev
                double[] f = m_kfs.forecasts(i, true);
                double[] ef = m_kfs.stdevForecasts(i, true);
                TS fsignal = new TS(fstart, nf);
                // When the smoother gives no forecasts, the forecast series keep the values they
                // were created with.
                if (f != null) {
                    fsignal.getValues().copy(f);
                }

                fsignal.setDescription(desc);
                sa.addSeries(fsignal, type, ComponentInformation.Forecast);
                TS efsignal = new TS(fstart, nf);
                if (ef != null) {
                    efsignal.getValues().copy(ef);
                }
                efsignal.setDescription(desc);
                sa.addSeries(efsignal, type, ComponentInformation.StdevForecast);

                if (i == 1) {
                    // we build the seasonally adjusted series
                    type = ComponentType.SeasonallyAdjusted;
                    desc = SADecomposition.getComponentDescription(type);
                    // The adjusted series takes its forecast standard errors from the same
                    // component, but with the second argument false.
                    ef = m_kfs.stdevForecasts(i, false);
                    TS efnoise = new TS(fstart, nf);
                    if (ef != null) {
                        efnoise.getValues().copy(ef);
                    }

                    efnoise.setDescription(desc);
                    sa.addSeries(efnoise, type, ComponentInformation.StdevForecast);

                    // the stdev of the seasonally adjusted series is that
                    // of the seasonal component
                    sa.addSeries(esignal, type, ComponentInformation.Stdev);
                    // Adjusted values and forecasts are the series minus the seasonal. For
                    // example, an observation of 105 with a seasonal estimate of 5 gives 100.
                    TS noise = series.minus(signal);
                    noise.setDescription(desc);
                    sa.addSeries(noise, type, ComponentInformation.Value);
                    TS fnoise = fts.minus(fsignal);
                    fnoise.setDescription(desc);
                    sa.addSeries(fnoise, type, ComponentInformation.Forecast);
                }
            }
        }
        // Only a missing input series makes this return false.
        return true;

    }
}
