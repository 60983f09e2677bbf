/*
 * Reads the observed series from the decomposition and runs Burman's Wiener-Kolmogorov estimator
 * with 2·frequency forecasts. It writes back the series forecasts, then the values and forecasts
 * of three components in the order the decomposition lists them, and the seasonally adjusted
 * series. rest and frest hold what remains of the series and of its forecasts after each component
 * is subtracted, so the third component takes that remainder. It fails only when the series is
 * missing.
 */
package be.cydaro.seasonaladjustment.arima;

import be.cydaro.seasonaladjustment.SADecomposition;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSDomain;
import be.cydaro.timeseries.simplets.TSPeriod;
import be.cydaro.ucarima.BurmanEstimates;
import be.cydaro.ucarima.UCModel;

import ec.seasonaladjustment.ComponentInformation;
import ec.seasonaladjustment.ComponentType;

/**
 * Calculation of the unobserved components of a time series by Wiener-Kolmogorov filters
 * (Burman's method). Same contract as KalmanEstimation, without the standard errors.
 */
public class WKEstimation {

    /**
     * Decomposes the input series according to the given model: adds the series forecasts, the
     * values and forecasts of trend, seasonal and irregular (zero for a null component, except the
     * trend when the level is estimated; the irregular is the series less the other two) and of the
     * seasonally adjusted series.
     *
     * @param sa The seasonal adjustment reference (with a Series/Value entry)
     * @param ucm The decomposition model
     * @param mean Estimate the level
     * @return True if successful, false otherwise
     */
    public boolean estimate(SADecomposition sa, UCModel ucm, boolean mean) {
        TS series = sa.series(ComponentType.Series, ComponentInformation.Value);
        if (series == null) {
            return false;
        }
        TSDomain domain = series.getDomain();
        // For example, a monthly series gets 24 forecasts.
        int n = domain.getSize(), nf = 2 * domain.getFrequency().toInteger();
        BurmanEstimates wk = new BurmanEstimates();
        wk.setForecastsCount(nf);
        wk.setUCModel(ucm);
        wk.setMeanCorrection(mean);
        wk.setData(series.getValues().getData());

        TSPeriod start = domain.get(0), fstart = new TSPeriod(start);
        // The forecasts start at the period right after the last observation, n periods after the
        // start.
        fstart.move(n);
        TS fts = new TS(fstart, wk.getSeriesForecasts());
        fts.setDescription(series.getDescription() + ".Forecasts");
        sa.addSeries(fts, ComponentType.Series, ComponentInformation.Forecast);
        TS rest = series, frest = fts;
        for (int i = 0; i < 3; ++i) {
            ComponentType type = sa.getDecomposition().get(i);
            // The component at index 0 is estimated even when it is null if the level is
            // estimated, because the mean then goes into it.
            boolean zero = ucm.getComponent(i).isNull() && !(mean && i == 0);
            TS s, f;
            if (zero) {
                s = new TS(start, new double[n]);
                f = new TS(fstart, new double[nf]);
            } else if (i < 2) {
                // Components at indexes 0 and 1 come straight from the filter, both for the sample
                // and for the forecast horizon.
                s = new TS(start, wk.estimates(i, true));
                f = new TS(fstart, wk.forecasts(i, true));
            } else {
                // the irregular is what the trend and the seasonal leave, so that the components
                // add up exactly, the filters being exact only to rounding
                s = rest;
                f = frest;
            }
            add(sa, s, type, ComponentInformation.Value);
            add(sa, f, type, ComponentInformation.Forecast);
            // After i = 1, rest equals the series minus components 0 and 1, and i = 2 adds it
            // unchanged.
            rest = rest.minus(s);
            frest = frest.minus(f);
            if (i == 1) {
                // The adjusted series is the series minus component 1 only, the one just computed
                // at this step.
                add(sa, series.minus(s), ComponentType.SeasonallyAdjusted, ComponentInformation.Value);
                add(sa, fts.minus(f), ComponentType.SeasonallyAdjusted, ComponentInformation.Forecast);
            }
        }
        return true;
    }

    private static void add(SADecomposition sa, TS s, ComponentType type, ComponentInformation info) {
        // This overwrites the description of s, even when s is the remainder series.
        s.setDescription(SADecomposition.getComponentDescription(type));
        sa.addSeries(s, type, info);
    }
}
