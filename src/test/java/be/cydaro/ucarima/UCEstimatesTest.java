/*
 * Builds small unobserved-components models by hand and checks the component estimators against
 * each other and against additivity. `ucm` derives the aggregate ARIMA from its components by
 * spectral factorisation, and `seasonal` uses it to build a quarterly trend-seasonal-irregular
 * model. `series` simulates data from that model. The tests check that `WKProcess` matches the
 * Kalman smoother. They also check that Kalman and Burman estimates and forecasts add up to the
 * series and its forecasts, with the expected trend, seasonal and irregular behaviour.
 */
package be.cydaro.ucarima;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.arima.ArimaModel;
import be.cydaro.arima.IArimaModel;
import be.cydaro.maths.Complex;
import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.polynomials.Polynomial;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

public class UCEstimatesTest {

    /**
     * Coefficients are given lowest power first, so f(1, -1) is 1 - B.
     */
    public static BFilter f(double... c) {
        return BFilter.promote(Polynomial.promote(c));
    }

    /** The aggregate (AR = delta) of the components, its MA by spectral factorisation. */
    public static UCModel ucm(BFilter delta, IArimaModel... cmps) {
        // g holds the autocovariances of the differenced aggregate at lags -q..q, with lag 0 at
        // index q.
        double[] g = new double[2 * delta.getLength() - 1];
        int q = delta.getLength() - 1;
        for (IArimaModel c : cmps) {
            Polynomial.Division div = new Polynomial.Division();
            // delta divided by the component's AR gives the factor that makes the component
            // stationary after differencing by delta. This is exact only when that AR divides
            // delta.
            div.divide(Polynomial.promote(delta.getCoefficients()), Polynomial.promote(c.getAR().getCoefficients()));
            // m is the component's MA times that factor. Its degree must not exceed q, or g would
            // be indexed past its end.
            double[] m = c.getMA().times(BFilter.promote(div.getQuotient())).getCoefficients();
            for (int k = 0; k < m.length; ++k) {
                for (int j = k; j < m.length; ++j) {
                    // Each component adds its variance times the lag-k autocovariance of m, and
                    // the next line mirrors the value to lag -k.
                    g[q + k] += c.getInnovationVariance() * m[j] * m[j - k];
                    g[q - k] = g[q + k];
                }
            }
        }
        List<Complex> out = new ArrayList<>();
        // The roots of the autocovariance polynomial come in pairs r and 1/r. Keeping those with
        // |r| > 1 gives an invertible MA.
        for (Complex r : Polynomial.promote(g).roots()) {
            if (r.abs() > 1) {
                out.add(r);
            }
        }
        double[] th = new Polynomial(out.toArray(new Complex[0])).getCoefficients();
        double c0 = th[0], s = 0;
        for (int i = 0; i < th.length; ++i) {
            // Scaling the MA so th[0] = 1 means the lag-0 autocovariance equals variance·Σth²,
            // which gives the innovation variance g[q]/s.
            th[i] /= c0;
            s += th[i] * th[i];
        }
        return new UCModel(new ArimaModel(f(1), delta, f(th), g[q] / s), cmps);
    }

    /** Quarterly: random-walk trend (0.5), seasonal S(B)s = b (0.2), white noise (1). */
    public static UCModel seasonal() {
        // Differencing by 1 - B^4 turns the random-walk trend into MA 1 + B + B² + B³, the
        // seasonal into 1 - B and the noise into 1 - B^4. All have degree at most 4.
        return ucm(f(1, 0, 0, 0, -1), new ArimaModel(f(1), f(1, -1), f(1), 0.5),
                new ArimaModel(f(1), f(1, 1, 1, 1), f(1), 0.2), new ArimaModel(f(1), f(1), f(1), 1));
    }

    /** A series drawn from seasonal(), plus drift·t. */
    public static double[] series(int n, int seed, double drift) {
        Random rnd = new Random(seed);
        // s is offset by 3 so that its first three zero values start the seasonal recursion.
        double[] y = new double[n], s = new double[n + 3];
        double lev = 10;
        for (int t = 0; t < n; ++t) {
            lev += Math.sqrt(0.5) * rnd.nextGaussian();
            // Any four consecutive seasonal values sum to a shock with variance 0.2, matching (1 +
            // B + B² + B³)s = b.
            s[t + 3] = -s[t + 2] - s[t + 1] - s[t] + Math.sqrt(0.2) * rnd.nextGaussian();
            y[t] = lev + s[t + 3] + rnd.nextGaussian() + drift * t;
        }
        return y;
    }

    @Test
    void wkProcessGivesTheChosenComponentOrTheSeriesLessIt() {
        UCModel ucm = seasonal();
        WKProcess p = new WKProcess(false);
        p.setWKEstimators(new InfiniteWKEstimators(ucm));
        KalmanSmootherEstimates kf = new KalmanSmootherEstimates();
        kf.setUCModel(ucm);
        for (double[] y : new double[][] { series(60, 1, 0), series(40, 2, 0) }) {
            // select(1, true) gives the seasonal estimate, and select(1, false) gives the series
            // less the seasonal.
            p.select(1, true);
            double[] s = p.transform(y);
            p.select(1, false);
            double[] sa = p.transform(y);
            // The same smoother is reused with new data, so its estimates must follow each setData
            // call.
            kf.setData(y);
            double[] ks = kf.estimates(1, true);
            assertEquals(y.length, s.length);
            for (int t = 0; t < y.length; ++t) {
                assertEquals(y[t], s[t] + sa[t], 1e-9);
                // The Wiener-Kolmogorov seasonal must match the Kalman smoother to 1e-8, for both
                // series lengths.
                assertEquals(ks[t], s[t], 1e-8);
            }
        }
    }

    @Test
    void componentsAndTheirForecastsAddUpToTheSeriesAndItsForecasts() {
        double[] y = series(48, 3, 0.3);
        KalmanSmootherEstimates kf = new KalmanSmootherEstimates();
        BurmanEstimates wk = new BurmanEstimates();
        kf.setUCModel(seasonal());
        wk.setUCModel(seasonal());
        kf.setMeanCorrection(true);
        wk.setMeanCorrection(true);
        kf.setForecastsCount(8);
        wk.setForecastsCount(8);
        kf.setData(y);
        wk.setData(y);
        // The fourth row is the series or its forecasts, so each table can be checked as component
        // 0 + 1 + 2 = row 3.
        double[][] e = { kf.estimates(0, true), kf.estimates(1, true), kf.estimates(2, true), y },
                f = { kf.forecasts(0, true), kf.forecasts(1, true), kf.forecasts(2, true), kf.getSeriesForecasts() },
                we = { wk.estimates(0, true), wk.estimates(1, true), wk.estimates(2, true), y },
                wf = { wk.forecasts(0, true), wk.forecasts(1, true), wk.forecasts(2, true), wk.getSeriesForecasts() };
        for (double[][] x : new double[][][] { e, f, we, wf }) {
            for (int t = 0; t < x[0].length; ++t) {
                assertEquals(x[3][t], x[0][t] + x[1][t] + x[2][t], 1e-8);
            }
        }
        for (int t = 0; t < 8; ++t) {
            // forecasts(1, false) is the series forecast minus the seasonal forecast, for each
            // estimator.
            assertEquals(f[3][t] - f[1][t], kf.forecasts(1, false)[t], 1e-9);
            assertEquals(wf[3][t] - wf[1][t], wk.forecasts(1, false)[t], 1e-9);
            // the drift goes to the trend; the irregular forecasts are 0 with stdev 1
            assertEquals(f[0][t], wf[0][t], 1e-8);
            assertEquals(0, f[2][t], 1e-9);
            assertEquals(1, kf.stdevForecasts(2, true)[t], 1e-9);
            // At every horizon the forecast of the series less the seasonal has a larger standard
            // deviation than the trend forecast.
            assertTrue(kf.stdevForecasts(1, false)[t] > kf.stdevForecasts(0, true)[t]);
        }
        // the trend forecasts follow the drift, the seasonal ones repeat
        assertEquals(f[0][1] - f[0][0], f[0][7] - f[0][6], 1e-9);
        // The quarterly seasonal forecast repeats after four steps.
        assertEquals(f[1][0], f[1][4], 1e-9);
        // Inside the sample, the series less the seasonal equals the data minus the seasonal
        // estimate.
        assertEquals(y[20] - e[1][20], kf.estimates(1, false)[20], 1e-9);
    }
}
