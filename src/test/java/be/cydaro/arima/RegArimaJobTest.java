/*
 * Tests RegArima models on simulated data. It covers likelihood and coefficient estimates of an
 * airline model with a mean and a step regressor, interpolation of a missing value, and forecasts
 * and backcasts. It also checks a random walk against closed-form forecasts, the autocovariances
 * of AR(1) and MA(1) models, and the layout of a differenced regression model.
 */
package be.cydaro.arima;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.eco.CoefficientEstimation;
import be.cydaro.eco.ConcentratedLikelihood;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class RegArimaJobTest {

    /** Airline model (θ = -0.6, Θ = -0.5) of frequency 12. */
    static SArimaModel airline() {
        SArimaSpecification spec = new SArimaSpecification(12);
        spec.airline();
        SArimaModel m = new SArimaModel(spec);
        m.setParameter(0, -0.6);
        m.setParameter(1, -0.5);
        return m;
    }

    /** log of 100·exp(airline noise + 0.1 from t = 84 on), 168 months. */
    static double[] series() {
        Random rnd = new Random(7);
        double[] a = new double[181], y = new double[181], s = new double[168];
        // Values before t = 13 stay zero as a start-up, and 181 = 168 + 13 leaves exactly 168
        // values after it. 0.3 = 0.6 × 0.5 is the cross term of the two MA factors.
        for (int t = 13; t < a.length; ++t) {
            a[t] = 0.03 * rnd.nextGaussian();
            y[t] = y[t - 1] + y[t - 12] - y[t - 13] + a[t] - 0.6 * a[t - 1] - 0.5 * a[t - 12] + 0.3 * a[t - 13];
        }
        for (int t = 0; t < s.length; ++t) {
            // log(100 · exp(x)) is log 100 + x, so the series is the noise shifted by a constant,
            // with a level rise of 0.1 from t = 84 on.
            s[t] = Math.log(100 * Math.exp(y[t + 13] + (t >= 84 ? 0.1 : 0)));
        }
        return s;
    }

    @Test
    void likelihoodEstimationAndForecastsOfAnAirlineSeries() {
        // y takes all[24..143], so the level rise at 84 falls at index 60 of y, where the step
        // regressor turns to 1.
        double[] all = series(), y = Arrays.copyOfRange(all, 24, 144), step = new double[120];
        Arrays.fill(step, 60, 120, 1);
        RegArimaModel<SArimaModel> model = new RegArimaModel<>(airline(), y);
        model.setMeanCorrection(true);
        model.addX(step);
        ConcentratedLikelihood ll = new GlsArima<SArimaModel>().evaluate(model).getLikelihood();
        // The 120 values lose 1 + 12 = 13 to the regular and seasonal differences, leaving 107;
        // the two coefficients are the mean and the step.
        assertEquals(107, ll.getN());
        assertEquals(2, ll.getNx());
        RegArimaEstimation<SArimaModel> est = new RegArimaEstimation<>();
        est.setModel(model);
        est.setLikelihood(ll);
        CoefficientEstimation ls = est.XEstimation(0);
        // The step estimate must lie within three standard errors of the true rise, 0.1.
        assertEquals(0.1, ls.getValue(), 3 * ls.getStdev());
        assertEquals(ll.getB()[0], est.meanEstimation().getValue());

        // a value removed: its estimate lies near the true one, the regressor keeps its estimate
        double[] ym = y.clone();
        // The value at 30 is overwritten and marked missing, so the fit must not use it; its
        // interpolation is checked against the true y[30].
        ym[30] = ym[29];
        RegArimaModel<SArimaModel> mm = new RegArimaModel<>(airline(), ym);
        mm.setMeanCorrection(true);
        mm.setMissings(new int[]{30});
        mm.addX(step);
        RegArimaEstimation<SArimaModel> em = new RegArimaEstimation<>();
        em.setModel(mm);
        em.setLikelihood(mm.likelihood());
        assertEquals(y[30], em.missingEstimate(0), 3 * em.missingStdev(0));
        assertEquals(30, em.missingPosition(0));
        assertEquals(ls.getValue(), em.XEstimation(0).getValue(), 0.02);

        // forecasts and backcasts against the simulated values around the sample
        double[] ones = new double[24];
        Arrays.fill(ones, 1);
        RegArimaForecast<SArimaModel> f = new RegArimaForecast<>(), b = new RegArimaForecast<>();
        f.calcForecast(est, List.of(ones), 24);
        b.calcBackcast(est, List.of(new double[24]), 24);
        assertEquals(24, f.getForecastsCount());
        for (int i = 0; i < 24; ++i) {
            assertEquals(all[144 + i], f.forecast(i), 4 * f.forecastStdev(i));
            // Backcast i is checked against all[23 - i], the value i + 1 steps before all[24], the
            // first value of the sample.
            assertEquals(all[23 - i], b.forecast(i), 4 * b.forecastStdev(i));
            if (i > 0) {
                // The uncertainty must grow with the horizon in both directions.
                assertTrue(f.forecastStdev(i) > f.forecastStdev(i - 1));
                assertTrue(b.forecastStdev(i) > b.forecastStdev(i - 1));
            }
        }
    }

    @Test
    void randomWalkForecastsItsLastValue() {
        Random rnd = new Random(3);
        double[] z = new double[50];
        double ssq = 0;
        for (int t = 1; t < z.length; ++t) {
            double e = rnd.nextGaussian();
            // z[0] is 0, so the 49 first differences of z are exactly the drawn innovations, and
            // ssq is their sum of squares.
            z[t] = z[t - 1] + e;
            ssq += e * e;
        }
        SArimaSpecification spec = new SArimaSpecification(12);
        // With only regular differencing and no parameters the model is a random walk. Its h-step
        // forecast is the last value, with variance h · ssq / 49.
        spec.setD(1);
        RegArimaModel<SArimaModel> model = new RegArimaModel<>(new SArimaModel(spec), z);
        RegArimaEstimation<SArimaModel> est = new RegArimaEstimation<>();
        est.setModel(model);
        est.setLikelihood(model.likelihood());
        RegArimaForecast<SArimaModel> f = new RegArimaForecast<>();
        // null means no regressors over the forecast horizon.
        f.calcForecast(est, null, 5);
        for (int i = 0; i < 5; ++i) {
            assertEquals(z[49], f.forecast(i), 1e-9);
            assertEquals(Math.sqrt((i + 1) * ssq / 49), f.forecastStdev(i), 1e-9);
        }
    }

    @Test
    void acgfOfArAndMaModels() {
        SArimaSpecification spec = new SArimaSpecification(12);
        spec.setP(1);
        SArimaModel ar = new SArimaModel(spec);
        ar.setParameter(0, -0.7);
        // Parameter -0.7 gives autocorrelations 0.7 and 0.49, so the AR factor is 1 - 0.7B and the
        // variance is 1 / (1 - 0.7²).
        double g0 = 1 / (1 - 0.49);
        assertArrayEquals(new double[]{g0, 0.7 * g0, 0.49 * g0}, ar.getACGF().coefficients(3), 1e-12);
        spec.setP(0);
        spec.setQ(1);
        SArimaModel ma = new SArimaModel(spec);
        ma.setParameter(0, 0.4);
        // MA(1) with 0.4 gives variance 1 + 0.4² = 1.16, lag-1 covariance 0.4 and zero beyond.
        assertArrayEquals(new double[]{1.16, 0.4, 0}, ma.getACGF().coefficients(3), 1e-12);
        spec.setD(1);
        // A differenced model has no autocovariance function, so getACGF throws.
        assertThrows(ArimaException.class, () -> new SArimaModel(spec).getACGF());
    }

    @Test
    void differencedModelLayout() {
        SArimaSpecification spec = new SArimaSpecification(4);
        spec.setD(1);
        double[] y = {1, 3, 2, 5, 4, 8, 6}, x = {0, 0, 1, 1, 2, 2, 3};
        RegArimaModel<SArimaModel> model = new RegArimaModel<>(new SArimaModel(spec), y);
        model.setMeanCorrection(true);
        model.setMissings(new int[]{2, 5});
        model.addX(x);
        // y stays as given, missing entries included, and is differenced once at lag 1: 3 - 1 = 2,
        // 2 - 3 = -1, up to 6 - 8 = -2, giving six values from seven.
        assertArrayEquals(new double[]{2, -1, 3, -1, 4, -2}, model.getDModel().getY());
        Matrix v = model.getDModel().variables();
        // The first column is the differenced mean, all ones. Next comes one indicator per missing
        // position, differenced to +1, -1 (position 2 gives rows 1 and 2, position 5 rows 4 and
        // 5), then the differenced x.
        double[][] cols = {{1, 1, 1, 1, 1, 1}, {0, 1, -1, 0, 0, 0}, {0, 0, 0, 0, 1, -1}, {0, 1, 0, 1, 0, 1}};
        for (int j = 0; j < 4; ++j) {
            for (int i = 0; i < 6; ++i) {
                assertEquals(cols[j][i], v.get(i, j));
            }
        }
        RegArimaModel<SArimaModel> am = new RegArimaModel<>(airline(), new double[20]);
        double[] ones = new double[7];
        Arrays.fill(ones, 1);
        // The mean regressor of length 20 passed through (1 - B)(1 - B^12) leaves 20 - 13 = 7
        // values, all equal to 1.
        assertArrayEquals(ones, am.getDifferencingFilter().filter(am.calcMeanReg(20)), 1e-12);
    }
}
