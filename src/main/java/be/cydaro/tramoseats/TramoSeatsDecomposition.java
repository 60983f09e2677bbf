/*
 * Holds the Seats decomposition of a Tramo model together with an optional final regression-ARIMA
 * estimation. The decomposition is multiplicative when the series is in logs and additive
 * otherwise. doFinalEstimation first lets the inherited complete step build the final components
 * and then runs correctBias. In the multiplicative case, correctBias rescales the seasonal and
 * irregular components to mean one and compensates in the trend and the seasonally adjusted
 * series. In every case it then rebuilds the forecasts of trend, seasonally adjusted series and
 * series so they stay consistent with each other.
 */
package be.cydaro.tramoseats;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.seasonaladjustment.OverallBiasCorrector;
import be.cydaro.seasonaladjustment.arima.RegArimaSADecomposition;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.ucarima.UCModel;

import ec.seasonaladjustment.ComponentInformation;
import ec.seasonaladjustment.ComponentType;
import ec.seasonaladjustment.DecompositionType;

public class TramoSeatsDecomposition extends RegArimaSADecomposition {

    private final TramoSeatsModel m_model;
    /**
     * Set by TramoSeats only when Seats used a model approximator. Being null selects which
     * forecast path correctBias takes.
     */
    private RegArimaEstimation<SArimaModel> m_final;

    TramoSeatsDecomposition(TramoSeatsModel model, UCModel ucm, boolean mean) {
        super(model.getDefinition().getSeries().isLog() ? DecompositionType.Multiplicative : DecompositionType.Additive);
        m_model = model;
        setUCModel(ucm);
        setMeanCorrection(mean);
    }

    public TramoModelEstimation getTramoModelEstimation() {
        return m_model.m_estimation;
    }

    public RegArimaEstimation<SArimaModel> getFinalEstimation() {
        return m_final;
    }

    public void setFinalEstimation(RegArimaEstimation<SArimaModel> value) {
        m_final = value;
    }

    /**
     *
     * @param biascorrection
     */
    public void doFinalEstimation(boolean biascorrection) {
        // The bias corrector is passed only on request. correctBias must run after complete
        // because it edits the final series that complete produces.
        complete(m_model, biascorrection ? new OverallBiasCorrector() : null);
        correctBias();
    }

    private void correctBias() {
        // Forecast series may be null. The null checks below guard each one except the series
        // forecast itself.
        TS fseas = getFinals().series(ComponentType.Seasonal, ComponentInformation.Forecast);
        TS firr = getFinals().series(ComponentType.Irregular, ComponentInformation.Forecast);
        TS ftrend = getFinals().series(ComponentType.Trend, ComponentInformation.Forecast);
        TS fsa = getFinals().series(ComponentType.SeasonallyAdjusted, ComponentInformation.Forecast);
        TS fseries = getFinals().series(ComponentType.Series, ComponentInformation.Forecast);

        if (getDecompositionType() == DecompositionType.Multiplicative) {
            double bias1 = 1, bias2 = 1;
            TS seas = getFinals().series(ComponentType.Seasonal, ComponentInformation.Value);
            if (seas != null) {
                int n = seas.getDomain().getCount();
                // The seasonal mean uses complete years only. For example, 100 monthly points give
                // nyr = 100 - 100 % 12 = 96.
                int nyr = n - n % seas.getDomain().getFrequency().toInteger();
                double[] sc = seas.getValues().getData();
                bias1 = 0;
                for (int i = 0; i < nyr; i++) {
                    bias1 += sc[i];
                }

                bias1 /= nyr;
                // Dividing by bias1 brings the average seasonal factor over those years to 1.
                seas.getValues().div(bias1);
                if (fseas != null) {// forecasts exist
                    fseas.getValues().div(bias1);
                }
            }
            TS irr = getFinals().series(ComponentType.Irregular, ComponentInformation.Value);
            if (irr != null) {
                int n = irr.getDomain().getCount();
                double[] sc = irr.getValues().getData();
                bias2 = 0;
                for (int i = 0; i < n; i++) {
                    bias2 += sc[i];
                }

                // The irregular uses every point, not only whole years.
                bias2 /= n;
                irr.getValues().div(bias2);
                if (firr != null) {// forecasts exist
                    firr.getValues().div(bias2);
                }
            }
            TS trend = getFinals().series(ComponentType.Trend, ComponentInformation.Value);
            if (trend != null) {
                // Trend absorbs both factors so trend × seasonal × irregular is unchanged. With
                // bias1 1.02 and bias2 0.99 the seasonal is divided by 1.02, the irregular by
                // 0.99, and the trend is multiplied by 1.0098.
                trend.getValues().mul(bias1 * bias2);
            }
            if (ftrend != null) {// forecasts exist
                ftrend.getValues().mul(bias1 * bias2);
            }
            TS sa = getFinals().series(ComponentType.SeasonallyAdjusted, ComponentInformation.Value);
            if (sa != null) {
                // The seasonally adjusted series is the series without the seasonal, so it only
                // absorbs bias1.
                sa.getValues().mul(bias1);
            }
            if (fsa != null) {// forecasts exist
                fsa.getValues().mul(bias1);
            }
        }
        boolean log = m_model.m_estimation.getDefinition().getSeries().isLog();
        // Without a final estimation the series forecasts come from the Tramo model. The seasonal
        // forecast is then removed (divided in logs, subtracted otherwise) to give the SA
        // forecast, and removing the irregular gives the trend forecast.
        if (m_final == null) {
            TS fcast = m_model.m_estimation.forecastSeries(fseries.getDomain().getCount(), false);
            for (int i = 0; i < fseries.getDomain().getCount(); ++i) {
                double d;
                d = fcast.getValue(i);
                fseries.setValue(i, d);
                if (fseas != null) {
                    if (log) {
                        d /= fseas.getValue(i);
                    } else {
                        d -= fseas.getValue(i);
                    }
                    fsa.setValue(i, d);
                }
                if (firr != null) {
                    if (log) {
                        d /= firr.getValue(i);
                    } else {
                        d -= firr.getValue(i);
                    }
                }
                ftrend.setValue(i, d);
            }
        } else {
            // With a final estimation the forecasts are rebuilt from the components: trend
            // combined with irregular gives the SA forecast, and adding the seasonal gives the
            // series forecast.
            for (int i = 0; i < fseries.getDomain().getCount(); ++i) {
                double d = 0;
                if (ftrend != null) {
                    d += ftrend.getValue(i);
                }
                if (firr != null) {
                    if (log) {
                        d *= firr.getValue(i);
                    } else {
                        d += firr.getValue(i);
                    }
                }
                if (fseas != null) {
                    fsa.setValue(i, d);
                    if (log) {
                        d *= fseas.getValue(i);
                    } else {
                        d += fseas.getValue(i);
                    }
                }
                fseries.setValue(i, d);
            }
        }
    }
}
