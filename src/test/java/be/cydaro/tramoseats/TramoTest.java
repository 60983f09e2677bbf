/*
 * Tests `Tramo`'s pre-adjustment on series simulated by `sarima`. It covers log and calendar
 * pretests with outlier detection, rejection of weak trading-day effects, repeated outlier
 * searches and automatic model identification. It also covers estimation with a regressor, user
 * regressors, interpolation of missing values and series too short to process. Most tests build a
 * `TramoSpecification`, call `Tramo.process` and read the resulting `TramoModelEstimation`; a few
 * drive `SingleOutlierDetector` or `DefArimaMonitor` directly.
 */
package be.cydaro.tramoseats;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.arima.RegArimaModel;
import be.cydaro.eco.AdditiveOutlier;
import be.cydaro.eco.CoefficientEstimation;
import be.cydaro.eco.tsregression.TSRegressors;
import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.seasonaladjustment.OutlierEstimation;
import be.cydaro.timeseries.simplets.CalendarEffectsProvider;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSDomain;
import be.cydaro.timeseries.simplets.TSFrequency;
import be.cydaro.timeseries.simplets.TSPeriod;

import ec.data.IDataSet;
import ec.seasonaladjustment.CalendarEffectType;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

public class TramoTest {

    private static final TSPeriod START = new TSPeriod(TSFrequency.Monthly, 2000, 0);

    /**
     * (1-B)(1-B^12)(1 + phi1 B + ...) y = (1 + th B)(1 + bth B^12) a, a ~ N(0, sigma^2).
     */
    static double[] sarima(long seed, int n, double[] phi, double th, double bth, double sigma) {
        // The seed fixes the simulated series, so each test sees the same data.
        Random rnd = new Random(seed);
        // 60 extra values are simulated and dropped at the end, so the zero start values have less
        // influence on the returned series.
        int m = n + 60;
        double[] a = new double[m], u = new double[m], y = new double[m];
        for (int t = 0; t < m; ++t) {
            a[t] = sigma * rnd.nextGaussian();
            // These are the MA terms of (1 + th·B)(1 + bth·B^12). The lag-13 coefficient is
            // th·bth, and the t ≥ k guards treat earlier shocks as zero.
            u[t] = a[t] + (t >= 1 ? th * a[t - 1] : 0) + (t >= 12 ? bth * a[t - 12] : 0) + (t >= 13 ? th * bth * a[t - 13] : 0);
            for (int i = 0; i < phi.length && i < t; ++i) {
                // The AR part uses the sign convention 1 + φ1·B + ..., so each term is subtracted.
                // i < t keeps t - 1 - i non-negative.
                u[t] -= phi[i] * u[t - 1 - i];
            }
            // This integrates through (1 - B)(1 - B^12): y_t = u_t + y_{t-1} + y_{t-12} -
            // y_{t-13}.
            y[t] = u[t] + (t >= 1 ? y[t - 1] : 0) + (t >= 12 ? y[t - 12] : 0) - (t >= 13 ? y[t - 13] : 0);
        }
        return Arrays.copyOfRange(y, 60, m);
    }

    /**
     * Copies the first n values of a data set into an array.
     */
    private static double[] values(IDataSet s, int n) {
        double[] x = new double[n];
        for (int i = 0; i < n; ++i) {
            x[i] = s.get(i);
        }
        return x;
    }

    @Test
    public void logCalendarAndOutliers() {
        int n = 120;
        TSDomain domain = new TSDomain(START, n);
        CalendarEffectsProvider cp = new CalendarEffectsProvider();
        cp.setDomain(domain);
        // Only the first working-day regressor is used to build the data.
        double[] wd = values(cp.tradingDays(CalendarEffectType.WorkingDays, false).get(0).getValues(), n);
        double[] easter = values(cp.easter().getValues(), n);
        double[] noise = sarima(1, n, new double[0], -0.6, -0.6, 0.01);
        double[] y = new double[n];
        for (int t = 0; t < n; ++t) {
            // On the log scale the components are: level 4.6, trend 0.008 per month, a 12-month
            // sine of amplitude 0.15, calendar effects of 0.01 and 0.05, an AO of 0.08 at t = 40,
            // a level shift of 0.1 from t = 75, and airline noise.
            y[t] = Math.exp(4.6 + 0.008 * t + 0.15 * Math.sin(Math.PI * t / 6) + 0.01 * wd[t] + 0.05 * easter[t]
                    + (t == 40 ? 0.08 : 0) + (t >= 75 ? 0.1 : 0) + noise[t]);
        }
        TramoSpecification spec = new TramoSpecification();
        // The transformation, working days and Easter are all pretested, so the test also checks
        // that each is kept.
        spec.getTransformation().setOption(DataTransformation.Pretest);
        spec.getCalendarEffect().setTradingDaysEffect(TradingDaysOption.Td1Pretest);
        spec.getCalendarEffect().setEasterEffect(TramoChoice.Pretest);
        spec.getOutliersDetection().setAO(true);
        spec.getOutliersDetection().setLS(true);
        TramoModelEstimation est = new Tramo().process(new TS(START, y), spec);

        assertTrue(est.getDefinition().getSeries().isLog());
        assertEquals(0.01, est.TDEstimation(0).getValue(), 0.003);
        assertEquals(0.05, est.easterEstimation().getValue(), 0.02);
        List<OutlierEstimation> o = est.outliersEstimation();
        assertEquals(2, o.size());
        // Sorting by position makes the AO at 40 come before the LS at 75, whatever order
        // detection returned them in.
        o.sort((a, b) -> a.getPosition() - b.getPosition());
        assertEquals("AO", o.get(0).getCode());
        assertEquals(40, o.get(0).getPosition());
        assertEquals(0.08, o.get(0).getValue(), 0.03);
        assertEquals("LS", o.get(1).getCode());
        assertEquals(75, o.get(1).getPosition());
        assertEquals(0.1, o.get(1).getValue(), 0.03);
        // y = linearized * calendar * outliers
        TS lin = est.linearizedSeries(false), cal = est.calendarEffect(domain, false), out = est.outliersEffect(domain, false);
        for (int t = 0; t < n; ++t) {
            // With the log chosen, the linearized series, the calendar effect and the outlier
            // effect multiply back to the data.
            assertEquals(y[t], lin.getValue(t) * cal.getValue(t) * out.getValue(t), 1e-6 * y[t]);
        }
        // The residuals are 13 shorter than the series, the degree of (1 - B)(1 - B^12).
        assertEquals(n - 13, est.fullResiduals().getDomain().getCount());
        TS f = est.forecastSeries(24, false), b = est.backcastSeries(24, false);
        for (int t = 0; t < 24; ++t) {
            // about 10% of growth a year
            assertEquals(1.1, f.getValue(t) / (t < 12 ? y[n - 12 + t] : f.getValue(t - 12)), 0.1);
            // Backcasts are checked the same way in reverse. The value a year later is a backcast
            // for t < 12 and the first observed year otherwise.
            assertEquals(1.1, (t < 12 ? b.getValue(t + 12) : y[t - 12]) / b.getValue(t), 0.1);
        }
    }

    @Test
    public void tradingDaysWithOneLargeTValueAreRejected() {
        // t-values about 2.5 for the first regressor and under 1 for the others: one above 2 but
        // below 2.6 is not enough
        int n = 120;
        CalendarEffectsProvider cp = new CalendarEffectsProvider();
        cp.setDomain(new TSDomain(START, n));
        // Only the first of the trading-day regressors gets an effect, 0.003, which is small
        // against the noise.
        double[] td = values(cp.tradingDays(CalendarEffectType.TradingDays, false).get(0).getValues(), n);
        double[] noise = sarima(31, n, new double[0], -0.6, -0.6, 0.01), y = new double[n];
        for (int t = 0; t < n; ++t) {
            y[t] = Math.exp(4.6 + 0.1 * Math.sin(Math.PI * t / 6) + 0.003 * td[t] + noise[t]);
        }
        TramoSpecification spec = new TramoSpecification();
        spec.getTransformation().setOption(DataTransformation.Log);
        spec.getCalendarEffect().setTradingDaysEffect(TradingDaysOption.Td6Pretest);
        TramoModelEstimation est = new Tramo().process(new TS(START, y), spec);
        // The pretest drops trading days entirely.
        assertEquals(CalendarEffectType.None, est.getDefinition().getRegressionComponent().getTradingDaysEffect());
    }

    @Test
    public void outlierSearchAgainAfterANewFilterKeepsItsScale() {
        // With zero MA parameters, the data are integrated white noise.
        double[] e = sarima(3, 60, new double[0], 0, 0, 1);
        SingleOutlierDetector sod = new SingleOutlierDetector();
        sod.addOutlier(new AdditiveOutlier());
        sod.setModel(new SArimaModel(new SArimaSpecification(12)));
        sod.setDifferencingFilter(new BFilter(0));
        sod.setData(e);
        sod.setRange(0, 60);
        double t = sod.getMaxValue();
        // The same kind of differencing filter is set again, and the largest statistic must come
        // out exactly as before.
        sod.setDifferencingFilter(new BFilter(0));
        assertEquals(t, sod.getMaxValue(), 1e-12);
    }

    @Test
    public void identificationFindsDifferencing() {
        // The generated data have AR polynomial 1 - 0.9B + 0.4B², a seasonal MA of -0.6 and
        // differencing (1 - B)(1 - B^12), which identification has to find.
        double[] y = sarima(2, 144, new double[]{-0.9, 0.4}, 0, -0.6, 1);
        TramoSpecification spec = new TramoSpecification();
        spec.getModelIdentification().setEnabled(true);
        TramoModelEstimation est = new Tramo().process(new TS(START, y), spec);
        SArimaSpecification s = est.getEstimation().getModel().getArima().getSpecification();
        assertEquals("(2,0)(0,1)", s.toString());
        assertEquals(1, s.getD());
        assertEquals(1, s.getBD());
        // The Ljung-Box value from `PLjungBox` for the chosen model must stay below 0.95.
        assertTrue(BaseTramoRoutine.PLjungBox(est.getEstimation()) < 0.95);
    }

    @Test
    public void estimationWithAnOutlierLeavesItsZeroStart() {
        // at zero, the differenced AO is orthogonal to the mean
        int n = 60;
        double[] y = sarima(3, n, new double[0], -0.6, -0.5, 0.01), ao = new double[n];
        // An additive outlier of 0.06 is put into the data, and a matching indicator regressor is
        // added to the model.
        y[30] += 0.06;
        ao[30] = 1;
        SArimaSpecification spec = new SArimaSpecification(12);
        spec.airline();
        RegArimaModel<SArimaModel> model = new RegArimaModel<>(new SArimaModel(spec), y);
        // Mean correction adds the mean as a second regressor next to the AO.
        model.setMeanCorrection(true);
        model.addX(ao);
        DefArimaMonitor monitor = new DefArimaMonitor();
        RegArimaEstimation<SArimaModel> est = monitor.process(model);
        // minimum of a grid search
        assertEquals(0.00369543, monitor.getObjective(), 3e-7);
        assertEquals(-0.609, est.getModel().getParameter(0), 0.01);
        assertEquals(-0.215, est.getModel().getParameter(1), 0.01);
    }

    @Test
    public void userRegressorIsEstimated() {
        // log model of a series in billions (unit 1e9)
        int n = 120;
        double[] y = sarima(3, n, new double[0], -0.5, -0.5, 0.01), x = new double[n];
        Random rnd = new Random(4);
        for (int t = 0; t < n; ++t) {
            x[t] = rnd.nextGaussian();
            // The series is exp(1 + airline noise + 0.03·x) scaled by 1e9, so the log model sees
            // the regressor with coefficient 0.03.
            y[t] = 1e9 * Math.exp(1 + y[t] + 0.03 * x[t]);
        }
        TSRegressors regs = new TSRegressors();
        regs.add(new TS(START, x));
        TramoSpecification spec = new TramoSpecification();
        spec.getTransformation().setOption(DataTransformation.Log);
        TramoModelEstimation est = new Tramo().process(new TS(START, y), regs, spec);
        CoefficientEstimation b = est.XEstimation(0);
        // The true coefficient must lie within three standard errors of the estimate.
        assertEquals(0.03, b.getValue(), 3 * b.getStdev());
        assertTrue(b.getStdev() < 0.003);
        TS e = est.regressionEffect(new TSDomain(START, n), 0, false);
        for (int t = 0; t < n; ++t) {
            // Since the model is in logs, the regressor's effect on the series is the factor
            // exp(b·x_t).
            assertEquals(Math.exp(b.getValue() * x[t]), e.getValue(t), 1e-9);
        }
    }

    @Test
    public void missingValuesAreInterpolated() {
        int n = 120;
        double[] y = sarima(5, n, new double[0], -0.5, -0.5, 1), ym = new double[n];
        for (int t = 0; t < n; ++t) {
            // The same shift of 100 is applied to the true series and to the copy that gets the
            // gaps.
            ym[t] = y[t] += 100;
        }
        // Two observations become missing, and each must get its own estimate.
        ym[30] = ym[77] = Double.NaN;
        TramoModelEstimation est = new Tramo().process(new TS(START, ym), new TramoSpecification());
        assertEquals(2, est.missingValuesEstimation().size());
        TS s = est.interpolatedSeries(false);
        for (int t = 0; t < n; ++t) {
            // Interpolated points only need to be within 3 of the true value, but observed points
            // must come back unchanged.
            assertEquals(y[t], s.getValue(t), t == 30 || t == 77 ? 3 : 1e-9);
        }
    }

    @Test
    public void tooShortSeriesGivesNull() {
        // A series of only 10 monthly observations makes process return null instead of an
        // estimation.
        assertNull(new Tramo().process(new TS(START, sarima(6, 10, new double[0], -0.5, -0.5, 1)), new TramoSpecification()));
    }
}
