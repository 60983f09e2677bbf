/*
 * Runs KalmanEstimation and WKEstimation on the same unobserved-components model and quarterly
 * series. It requires the same values and forecasts from both for the series, trend, seasonal,
 * irregular and seasonally adjusted components. The helper both also checks the additive
 * identities between the components, and the tests then check known results for particular models.
 */
package be.cydaro.seasonaladjustment.arima;

import static be.cydaro.ucarima.UCEstimatesTest.*;
import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.arima.ArimaModel;
import be.cydaro.seasonaladjustment.SADecomposition;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSFrequency;
import be.cydaro.timeseries.simplets.TSPeriod;
import be.cydaro.ucarima.UCModel;

import ec.seasonaladjustment.ComponentInformation;
import ec.seasonaladjustment.ComponentType;

import org.junit.jupiter.api.Test;

class ComponentEstimationTest {

    private static final ComponentType[] TYPES = { ComponentType.Series, ComponentType.Trend, ComponentType.Seasonal,
            ComponentType.Irregular, ComponentType.SeasonallyAdjusted };

    // [method][type][info: value, forecast]
    private static double[][][][] both(UCModel ucm, double[] y, boolean mean) {
        // Index 0 holds the Kalman results and index 1 the WK results; each innermost array is the
        // one the decomposition returns, so its length follows the estimator's output.
        double[][][][] r = new double[2][TYPES.length][2][];
        for (int m = 0; m < 2; ++m) {
            SADecomposition sa = new SADecomposition();
            sa.addSeries(new TS(new TSPeriod(TSFrequency.Quarterly, 2000, 0), y), ComponentType.Series,
                    ComponentInformation.Value);
            // A fresh SADecomposition for each method keeps the two runs apart, and both start
            // from the same Series values.
            assertTrue(m == 0 ? new KalmanEstimation().estimate(sa, ucm, mean) : new WKEstimation().estimate(sa, ucm, mean));
            for (int i = 0; i < TYPES.length; ++i) {
                r[m][i][0] = sa.series(TYPES[i], ComponentInformation.Value).getValues().getData();
                r[m][i][1] = sa.series(TYPES[i], ComponentInformation.Forecast).getValues().getData();
                // Every component must come with 8 forecasts.
                assertEquals(8, r[m][i][1].length);
            }
        }
        for (int i = 0; i < TYPES.length; ++i) {
            for (int j = 0; j < 2; ++j) {
                for (int t = 0; t < r[0][i][j].length; ++t) {
                    assertEquals(r[0][i][j][t], r[1][i][j][t], 1e-8);
                    // Checked once per period on the Kalman results: series = trend + seasonal +
                    // irregular, and series = seasonally adjusted + seasonal; the WK results
                    // follow because every entry is compared across the two methods.
                    if (i == 0) {
                        assertEquals(r[0][0][j][t], r[0][1][j][t] + r[0][2][j][t] + r[0][3][j][t], 1e-8);
                        assertEquals(r[0][0][j][t], r[0][4][j][t] + r[0][2][j][t], 1e-8);
                    }
                }
            }
        }
        return r;
    }

    @Test
    void kalmanAndWKEstimationsGiveTheSameComponents() {
        double[] y = series(60, 5, 0);
        both(seasonal(), y, false);
        // local level, q = 1: trend weights 5^-1/2·ρ^|k|, ρ = (3 - √5)/2; no seasonal
        ArimaModel none = new ArimaModel(f(1), f(1), f(1), 0);
        UCModel ll = ucm(f(1, -1), new ArimaModel(f(1), f(1, -1), f(1), 1), none, new ArimaModel(f(1), f(1), f(1), 1));
        double[][][][] r = both(ll, y, false);
        // The sum runs over k = 1..29 around t = 30, the middle of 60 values, and stops where the
        // data ends; the weights left out are tiny, since rho ≈ 0.382 and rho^30 is about 3e-13.
        double rho = (3 - Math.sqrt(5)) / 2, t30 = y[30];
        for (int k = 1; k < 30; ++k) {
            t30 += Math.pow(rho, k) * (y[30 - k] + y[30 + k]);
        }
        assertEquals(t30 / Math.sqrt(5), r[0][1][0][30], 1e-9);
        // The seasonal values must all be exactly zero, and the WK seasonally adjusted series
        // (index 4) must be exactly y.
        assertArrayEquals(new double[60], r[0][2][0]);
        assertArrayEquals(y, r[1][4][0]);
    }

    @Test
    void nullComponentsGiveZeroSeriesUnlessTheTrendCarriesTheLevel() {
        ArimaModel none = new ArimaModel(f(1), f(1), f(1), 0);
        UCModel ucm = ucm(f(1, 1, 1, 1), none, new ArimaModel(f(1), f(1, 1, 1, 1), f(1), 0.2),
                new ArimaModel(f(1), f(1), f(1), 1));
        double[] y = series(40, 6, 0);
        // [1][1][0] is the WK trend values, which are all zero with the mean flag off.
        assertArrayEquals(new double[40], both(ucm, y, false)[1][1][0]);
        // With the mean flag on, the trend is a nonzero constant: its first and last of the 40
        // values agree.
        double[] level = both(ucm, y, true)[1][1][0];
        assertNotEquals(0, level[0]);
        assertEquals(level[0], level[39], 1e-9);
    }
}
