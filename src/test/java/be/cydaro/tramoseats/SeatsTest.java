/*
 * These tests run Tramo-Seats on simulated series and check that its components rebuild the data
 * and match known structure. `series` generates a log-scale trend, a seasonal and noise, and hands
 * back the true seasonal. `checkMultiplicative` runs the common checks on a log decomposition. The
 * other tests compare Wiener-Kolmogorov and Kalman estimates, bias correction, replacement of
 * non-decomposable models, default decomposition, the canonical airline decomposition and the WK
 * filters. A `TramoSeats` instance's `isModelChanged` reflects its latest `process` call. Several
 * tests change one `SeatsSpecification` between runs, so each run sees the fields set before it.
 */
package be.cydaro.tramoseats;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.seasonaladjustment.SADecomposition;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSFrequency;
import be.cydaro.timeseries.simplets.TSPeriod;
import be.cydaro.ucarima.InfiniteWKEstimators;
import be.cydaro.ucarima.UCModel;

import ec.seasonaladjustment.ComponentInformation;
import ec.seasonaladjustment.ComponentType;
import ec.seasonaladjustment.DecompositionType;
import ec.seasonaladjustment.IBasicSADecomposition;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

import org.junit.jupiter.api.Test;

class SeatsTest {

    /**
     * 100·exp(random-walk trend with drift + slowly moving seasonal + noise); seas receives the
     * seasonal on the log scale.
     */
    private static TS series(TSFrequency f, int n, long seed, double[] seas) {
        // The fixed seed makes every run of a test see the same series and the same true seasonal.
        Random rnd = new Random(seed);
        // s is the number of periods per year: 12 for monthly, 4 for quarterly.
        int s = f.toInteger();
        double[] y = new double[n];
        double lev = 0;
        for (int t = 0; t < n; ++t) {
            // The log level is a random walk with drift 0.005 per period and step standard
            // deviation 0.01.
            lev += 0.005 + 0.01 * rnd.nextGaussian();
            // The first year follows a fixed sine-plus-cosine pattern, and later years copy the
            // value one year back. A small shock is added each period, so the seasonal drifts
            // slowly. For example, monthly t = 3 gives 0.1·sin(π/2) + 0.04·cos(π) = 0.06 before
            // the shock. seas must hold at least n values because it is both read and written
            // here.
            seas[t] = (t < s ? 0.1 * Math.sin(2 * Math.PI * t / s) + 0.04 * Math.cos(4 * Math.PI * t / s) : seas[t - s])
                    + 0.005 * rnd.nextGaussian();
            // Summing on the log scale and exponentiating makes trend, seasonal and noise
            // multiply, which is what the log decompositions are checked against.
            y[t] = 100 * Math.exp(lev + seas[t] + 0.01 * rnd.nextGaussian());
        }
        // The series starts at the first period of 2000 with the given frequency.
        return new TS(new TSPeriod(f, 2000, 0), y);
    }

    /**
     * Builds an airline model with th in parameter 0 and bth in parameter 1, so tests can fix a
     * model without estimating it.
     */
    private static SArimaModel airline(int freq, double th, double bth) {
        SArimaSpecification spec = new SArimaSpecification(freq);
        spec.airline();
        SArimaModel m = new SArimaModel(spec);
        m.setParameter(0, th);
        m.setParameter(1, bth);
        return m;
    }

    /**
     * Forcing the log transformation rather than a pretest makes the decomposition multiplicative,
     * which `checkMultiplicative` requires.
     */
    private static TramoSpecification logSpec() {
        TramoSpecification spec = new TramoSpecification();
        spec.getTransformation().setOption(DataTransformation.Log);
        return spec;
    }

    private static double[] v(SADecomposition d, ComponentType type, ComponentInformation info) {
        return d.series(type, info).getValues().getData();
    }

    /**
     * Multiplicative run: components and two years of forecasts; seasonal factors of mean 1 over
     * complete years; T·S·I and SA·S give back the series; the seasonal follows the generated one.
     */
    static SADecomposition checkMultiplicative(TramoSeats ts, TramoSeatsDecomposition d, TS y, double[] seas) {
        // The estimated model must have been decomposable as it stands; a replaced model would
        // make the later checks meaningless.
        assertFalse(ts.isModelChanged());
        assertEquals(DecompositionType.Multiplicative, d.getDecompositionType());
        SADecomposition f = d.getFinals();
        // nf is two years of forecasts: 24 for monthly and 8 for quarterly series.
        int n = y.getDomain().getCount(), nf = 2 * y.getDomain().getFrequency().toInteger();
        for (ComponentType c : new ComponentType[]{ComponentType.Series, ComponentType.Trend, ComponentType.Seasonal,
            ComponentType.Irregular, ComponentType.SeasonallyAdjusted}) {
            assertEquals(n, v(f, c, ComponentInformation.Value).length);
            assertEquals(nf, v(f, c, ComponentInformation.Forecast).length);
        }
        double[] t = v(f, ComponentType.Trend, ComponentInformation.Value), s = v(f, ComponentType.Seasonal, ComponentInformation.Value),
                i = v(f, ComponentType.Irregular, ComponentInformation.Value), sa = v(f, ComponentType.SeasonallyAdjusted, ComponentInformation.Value),
                ls = new double[n];
        double m = 0;
        for (int k = 0; k < n; ++k) {
            double yk = y.getValue(k);
            assertEquals(yk, t[k] * s[k] * i[k], 1e-6 * yk);
            assertEquals(yk, sa[k] * s[k], 1e-9 * yk);
            // The mean is over all n values, which equals a mean over complete years here because
            // n is 120 or 48.
            m += s[k] / n;
            ls[k] = Math.log(s[k]);
        }
        assertEquals(1, m, 1e-12);
        // The log of the estimated seasonal factors must track the generated log seasonal with
        // correlation above 0.95.
        assertTrue(new PearsonsCorrelation().correlation(ls, seas) > 0.95);
        return f;
    }

    @Test
    void monthlyWienerKolmogorov() {
        double[] seas = new double[120];
        TS y = series(TSFrequency.Monthly, 120, 1, seas);
        TramoSeats ts = new TramoSeats();
        checkMultiplicative(ts, ts.process(y, logSpec(), new SeatsSpecification()), y, seas);
    }

    @Test
    void quarterlyKalmanCloseToWienerKolmogorov() {
        double[] seas = new double[48];
        TS y = series(TSFrequency.Quarterly, 48, 2, seas);
        TramoSeats ts = new TramoSeats();
        SeatsSpecification spec = new SeatsSpecification();
        SADecomposition wk = checkMultiplicative(ts, ts.process(y, logSpec(), spec), y, seas);
        // The same specification object is reused, so the second run differs from the first only
        // in the estimation method.
        spec.method = ComponentsEstimationMethod.Kalman;
        SADecomposition kf = checkMultiplicative(ts, ts.process(y, logSpec(), spec), y, seas);
        for (ComponentType c : new ComponentType[]{ComponentType.Trend, ComponentType.Seasonal}) {
            for (ComponentInformation info : new ComponentInformation[]{ComponentInformation.Value, ComponentInformation.Forecast}) {
                double[] a = v(wk, c, info), b = v(kf, c, info);
                for (int k = 0; k < a.length; ++k) {
                    // Trend and seasonal values and forecasts from the two methods must agree to a
                    // relative 1e-3.
                    assertEquals(a[k], b[k], 1e-3 * a[k]);
                }
            }
        }
    }

    @Test
    void kalmanEqualsWienerKolmogorovWithASeasonalMAOfMinusOne() {
        // the seasonal filter needs about 360,000 lags
        double[] seas = new double[120];
        TS y = series(TSFrequency.Monthly, 120, 6, seas);
        // The model is fixed here instead of estimated, with a seasonal MA of -0.999, so both
        // methods work on the same near-unit-root model.
        TramoModelEstimation est = new TramoModelEstimation(new TramoModelDefinition(y, true), airline(12, -0.535, -0.999));
        SeatsSpecification spec = new SeatsSpecification();
        SADecomposition wk = new TramoSeats().process(est, spec).getComponents();
        spec.method = ComponentsEstimationMethod.Kalman;
        SADecomposition kf = new TramoSeats().process(est, spec).getComponents();
        for (ComponentType c : new ComponentType[]{ComponentType.Trend, ComponentType.Seasonal}) {
            for (ComponentInformation info : new ComponentInformation[]{ComponentInformation.Value, ComponentInformation.Forecast}) {
                // For this model the Kalman smoother must reproduce the Wiener-Kolmogorov results
                // to an absolute 1e-6.
                assertArrayEquals(v(kf, c, info), v(wk, c, info), 1e-6);
            }
        }
    }

    @Test
    void biasCorrectionScalesTheStochasticComponentsOnly() {
        double[] seas = new double[120];
        TS y = series(TSFrequency.Monthly, 120, 3, seas);
        SeatsSpecification spec = new SeatsSpecification();
        TramoSeatsDecomposition b = new TramoSeats().process(y, logSpec(), spec);
        spec.biasCorrection = false;
        // Only biasCorrection differs between the two runs, since spec is shared and changed in
        // between.
        TramoSeatsDecomposition nb = new TramoSeats().process(y, logSpec(), spec);
        double[] ls = v(nb.getComponents(), ComponentType.Seasonal, ComponentInformation.Value);
        double sbias = 0;
        for (double x : ls) {
            // sbias is the mean of the exponentiated uncorrected seasonal. For factors exp(0.1)
            // and exp(-0.1), it is cosh(0.1) ≈ 1.005.
            sbias += Math.exp(x) / ls.length;
        }
        double[] sb = v(b.getStochastics(), ComponentType.Seasonal, ComponentInformation.Value),
                snb = v(nb.getStochastics(), ComponentType.Seasonal, ComponentInformation.Value);
        for (int k = 0; k < sb.length; ++k) {
            // With correction on, each stochastic seasonal value equals the uncorrected one
            // divided by sbias.
            assertEquals(snb[k] / sbias, sb[k], 1e-12);
        }
        for (ComponentType c : new ComponentType[]{ComponentType.Trend, ComponentType.Seasonal, ComponentType.Irregular}) {
            // The final trend, seasonal and irregular do not depend on the bias-correction
            // setting.
            assertArrayEquals(v(nb.getFinals(), c, ComponentInformation.Value), v(b.getFinals(), c, ComponentInformation.Value), 1e-9);
        }
    }

    @Test
    void nonCanonicalModelIsReplaced() {
        double[] seas = new double[120];
        TS y = series(TSFrequency.Monthly, 120, 4, seas);
        // A seasonal MA of +0.5 is the case `canonicalDecompositionOfTheAirline` shows
        // `Seats.decompose` rejects, so process has to substitute a model.
        TramoModelEstimation est = new TramoModelEstimation(new TramoModelDefinition(y, true), airline(12, -0.5, 0.5));
        TramoSeats ts = new TramoSeats();
        TramoSeatsDecomposition d = ts.process(est, new SeatsSpecification());
        assertTrue(ts.isModelChanged());
        SArimaModel m = d.getFinalEstimation().getModel().getArima();
        // The substituted model is the one object shared by the final estimation and the UC model.
        assertSame(m, d.getUCModel().getModel());
        assertTrue(m.btheta(1) < 0);
        // the forecasts are built from the components of the new model
        SADecomposition f = d.getFinals();
        double[] fy = v(f, ComponentType.Series, ComponentInformation.Forecast), ft = v(f, ComponentType.Trend, ComponentInformation.Forecast),
                fs = v(f, ComponentType.Seasonal, ComponentInformation.Forecast), fi = v(f, ComponentType.Irregular, ComponentInformation.Forecast);
        // Two years of monthly forecasts give 24 values, and each series forecast must be the
        // product of the component forecasts.
        for (int k = 0; k < 24; ++k) {
            assertEquals(fy[k], ft[k] * fs[k] * fi[k], 1e-9 * fy[k]);
        }
    }

    @Test
    void positiveSeasonalMAIsReplacedByADecomposableAirline() {
        // level airline, theta -0.4, Theta +0.5: neither Tramo's airline nor a free re-fit decomposes
        Random rnd = new Random(0);
        // The first 13 values are a constant start for the lag-13 recursion and are dropped at the
        // copy, leaving 144 observations.
        double[] a = new double[157], y = new double[157];
        Arrays.fill(y, 0, 13, 1000);
        for (int t = 13; t < y.length; ++t) {
            a[t] = rnd.nextGaussian();
            // -0.2 is the product -0.4·0.5, so the innovations follow (1 - 0.4B)(1 + 0.5B^12).
            y[t] = y[t - 1] + y[t - 12] - y[t - 13] + a[t] - 0.4 * a[t - 1] + 0.5 * a[t - 12] - 0.2 * a[t - 13];
        }
        TS s = new TS(new TSPeriod(TSFrequency.Monthly, 2000, 0), Arrays.copyOfRange(y, 13, y.length));
        TramoSeats ts = new TramoSeats();
        // Default Tramo settings are used here, and the checks below are additive: components and
        // the adjusted series add up to the data.
        TramoSeatsDecomposition d = ts.process(s, new TramoSpecification(), new SeatsSpecification());
        assertTrue(ts.isModelChanged());
        // The model Tramo estimated still has no admissible decomposition, so the finals must come
        // from the replacement model.
        assertNull(Seats.decompose(d.getTramoModelEstimation().getEstimation().getModel().getArima()));
        SADecomposition f = d.getFinals();
        double[] t = v(f, ComponentType.Trend, ComponentInformation.Value), sc = v(f, ComponentType.Seasonal, ComponentInformation.Value),
                i = v(f, ComponentType.Irregular, ComponentInformation.Value), sa = v(f, ComponentType.SeasonallyAdjusted, ComponentInformation.Value);
        for (int k = 0; k < 144; ++k) {
            assertEquals(s.getValue(k), t[k] + sc[k] + i[k], 1e-9);
            assertEquals(s.getValue(k), sa[k] + sc[k], 1e-9);
        }
    }

    @Test
    void decomposeWithDefaultSpecifications() {
        double[] seas = new double[120];
        TS y = series(TSFrequency.Monthly, 120, 5, seas);
        IBasicSADecomposition r = new TramoSeats().decompose(y);
        // `decompose` returns the general interface, and the cast gives access to the finals for
        // comparison.
        SADecomposition f = ((TramoSeatsDecomposition) r).getFinals();
        assertArrayEquals(v(f, ComponentType.SeasonallyAdjusted, ComponentInformation.Value), new TS(r.seasonallyAdjustedSeries()).getValues().getData());
        assertArrayEquals(v(f, ComponentType.Seasonal, ComponentInformation.Value), new TS(r.seasonalComponent()).getValues().getData());
        double[] sa = v(f, ComponentType.SeasonallyAdjusted, ComponentInformation.Value),
                s = v(f, ComponentType.Seasonal, ComponentInformation.Value);
        for (int k = 0; k < 120; ++k) {
            // Only the sum sa + s = y is checked here, with a relative tolerance.
            assertEquals(y.getValue(k), sa[k] + s[k], 1e-9 * y.getValue(k));
        }
        assertTrue(new PearsonsCorrelation().correlation(s, seas) > 0.9);
    }

    @Test
    void canonicalDecompositionOfTheAirline() {
        SArimaModel m = airline(12, -0.6, -0.5);
        // The decomposition gives three components in order: trend, seasonal and irregular.
        UCModel ucm = new Seats().decompose(null, m, new SeatsSpecification());
        double smin = Double.MAX_VALUE;
        // This scans 23,999 frequencies w = π·i/24000 inside (0, π).
        for (int i = 1; i < 24000; ++i) {
            double w = Math.PI * i / 24000, sum = 0;
            // Multiples of 2000 give w = kπ/12. These cover the seasonal frequencies kπ/6, where
            // the spectra are infinite, so those points are skipped.
            if (i % 2000 != 0) { // not at a unit root
                for (int c = 0; c < 3; ++c) {
                    double s = ucm.getComponent(c).getSpectrum().get(w);
                    // Every component spectrum must be non-negative, within rounding, at every
                    // tested frequency.
                    assertTrue(s >= -1e-12);
                    sum += s;
                }
                // The component spectra must sum to the model spectrum within a relative 1e-8.
                assertEquals(m.getSpectrum().get(w), sum, 1e-8 * sum);
                // smin tracks the smallest seasonal spectrum value, which canonicity requires to
                // be zero.
                smin = Math.min(smin, ucm.getComponent(1).getSpectrum().get(w));
            }
        }
        // trend (1-B)², seasonal 1+B+...+B^11, white noise irregular; trend and seasonal canonical
        assertArrayEquals(new double[]{1, -2, 1}, ucm.getComponent(0).getAR().getCoefficients(), 1e-12);
        assertEquals(11, ucm.getComponent(1).getARCount());
        assertEquals(0, ucm.getComponent(2).getARCount() + ucm.getComponent(2).getMACount());
        // The trend spectrum vanishes at π, which makes the trend canonical.
        assertEquals(0, ucm.getComponent(0).getSpectrum().get(Math.PI), 1e-12);
        assertEquals(0, smin, 1e-7);
        // All the removed noise ends up in the irregular, so its variance stays well above zero.
        assertTrue(ucm.getComponent(2).getInnovationVariance() > 0.1);
        // a positive seasonal MA coefficient of 0.5 gives a negative irregular spectrum
        assertNull(Seats.decompose(airline(12, -0.6, 0.5)));
    }

    @Test
    void wienerKolmogorovFiltersAddUpToTheIdentity() {
        // (1 - 0.27B)(1 + 0.31B^12)(1 - B^12) y = (1 - 0.95B^12) a: the trend holds the root 1/0.27
        SArimaSpecification spec = new SArimaSpecification(12);
        // P, BP, BD and BQ are set to 1, so parameters 0, 1 and 2 are φ, Φ and Θ in that order.
        spec.setP(1);
        spec.setBP(1);
        spec.setBD(1);
        spec.setBQ(1);
        SArimaModel m = new SArimaModel(spec);
        m.setParameter(0, -0.27);
        m.setParameter(1, 0.31);
        m.setParameter(2, -0.95);
        InfiniteWKEstimators wk = new InfiniteWKEstimators(Seats.decompose(m));
        // One Wiener-Kolmogorov filter per component, for trend, seasonal and irregular.
        double[][] w = {wk.filter(0), wk.filter(1), wk.filter(2)};
        for (int j = 0; j < 100; ++j) {
            // s starts at -1 for lag 0 and at 0 otherwise. The test therefore requires the weights
            // to sum to 1 at lag 0 and to 0 at every other lag up to 99. Lags beyond a filter's
            // length count as 0.
            double s = j == 0 ? -1 : 0;
            for (double[] x : w) {
                s += j < x.length ? x[j] : 0;
            }
            assertEquals(0, s, 1e-8);
        }
    }
}
