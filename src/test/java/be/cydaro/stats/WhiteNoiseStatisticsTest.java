/*
 * Tests WhiteNoiseStatistics and the Ljung-Box test built on it. The test must reject an AR(1)
 * series but not white noise, and its value must follow the Ljung-Box sum over 12 lags. The
 * moments must agree with hand-computed values, NaN entries must drop out when the flag is true,
 * and init on new data must give that data's autocorrelations.
 */
package be.cydaro.stats;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;

import be.cydaro.data.DataSet;

import org.junit.jupiter.api.Test;

class WhiteNoiseStatisticsTest {

    private static LjungBoxTest lb(double[] x) {
        LjungBoxTest test = new LjungBoxTest();
        // 12 lags, the same bound as the hand sum in the first test.
        test.setK(12);
        test.setWhiteNoise(new WhiteNoiseStatistics(x, false));
        return test;
    }

    @Test
    void ljungBoxSeparatesWhiteNoiseFromAutocorrelatedData() {
        Random rnd = new Random(3);
        int n = 300;
        double[] e = new double[n], ar = new double[n];
        for (int i = 0; i < n; ++i) {
            e[i] = rnd.nextGaussian();
            // An AR(1) series with coefficient 0.8 built on the same draws, so its lag-1
            // autocorrelation is near 0.8.
            ar[i] = (i > 0 ? 0.8 * ar[i - 1] : 0) + e[i];
        }
        LjungBoxTest white = lb(e), auto = lb(ar);
        assertTrue(white.isValid());
        // These bounds hold for 300 draws with seed 3; the white-noise p-value depends on the
        // draws.
        assertTrue(white.getPValue() > 0.05);
        assertTrue(auto.getPValue() < 1e-6);
        WhiteNoiseStatistics stats = auto.getWhiteNoise();
        assertEquals(0.8, stats.getAutoCorrelations().autoCorrelation(1), 0.1);
        // Q = n(n+2) sum r_k^2/(n-k)
        double q = 0;
        for (int k = 1; k <= 12; ++k)
            q += Math.pow(stats.getAutoCorrelations().autoCorrelation(k), 2) / (n - k);
        // Q = 300 * 302 * q, where q is the sum of r_k^2 / (n - k) for k = 1..12.
        assertEquals(n * (n + 2) * q, auto.getValue(), 1e-9);
    }

    @Test
    void momentsOfKnownData() {
        WhiteNoiseStatistics stats = new WhiteNoiseStatistics(new double[] { 1, 2, 3, 10 }, false);
        // mean 4, deviations -3 -2 -1 6, variance 12.5
        double sd = Math.sqrt(12.5);
        assertEquals(sd, stats.getStdev(), 1e-12);
        // The cubed deviations sum to 180 and the fourth powers to 1394, each divided by 4 and the
        // power of sd; the kurtosis is not reduced by 3.
        assertEquals((-27 - 8 - 1 + 216) / (4 * sd * sd * sd), stats.getSkewness(), 1e-12);
        assertEquals((81 + 16 + 1 + 1296) / (4 * 12.5 * 12.5), stats.getKurtosis(), 1e-12);
    }

    @Test
    void missingValuesAndNewData() {
        double[] x = new double[40], y = new double[38];
        for (int i = 0, j = 0; i < x.length; ++i) {
            // NaN at indices 5 and 20; y keeps the other 38 values in order.
            x[i] = i == 5 || i == 20 ? Double.NaN : Math.pow(i % 7, 1.5) - i % 3;
            if (!Double.isNaN(x[i]))
                y[j++] = x[i];
        }
        WhiteNoiseStatistics full = new WhiteNoiseStatistics(y, false), miss = new WhiteNoiseStatistics(x, true);
        // With the flag true the NaN entries are skipped, so the moments equal those of y.
        assertEquals(full.getSkewness(), miss.getSkewness(), 1e-12);
        assertEquals(full.getKurtosis(), miss.getKurtosis(), 1e-12);
        // init on other data drops the autocorrelations of the previous data
        WhiteNoiseStatistics stats = new WhiteNoiseStatistics(new DataSet(y));
        // This call makes the autocorrelations of y exist before init replaces the data.
        stats.getAutoCorrelations().autoCorrelation(1);
        double[] z = { 1, -1, 2, 0.5, -2, 3, 1, -4, 2, 0, 1, -1, 2, 3 };
        stats.init(new DataSet(z));
        assertEquals(new WhiteNoiseStatistics(z, false).getAutoCorrelations().autoCorrelation(1),
                stats.getAutoCorrelations().autoCorrelation(1), 1e-15);
    }

    @Test
    void tooFewObservationsGiveAnInvalidTest() {
        // Five values are too few for 12 lags, so the test reports itself invalid.
        assertFalse(lb(new double[] { 1, -1, 2, 0.5, -2 }).isValid());
    }
}
