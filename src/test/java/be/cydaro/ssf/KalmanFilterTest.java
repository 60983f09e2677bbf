/*
 * Tests the diffuse Kalman filter against results worked out by hand: a scalar local level
 * recursion with missing values, white noise plus one diffuse coefficient, and OLS from Commons
 * Math. It also checks that putting regression coefficients in the state (ExtendedSsf) gives the
 * same likelihood as passing them to SsfModel. Filter.process reads an SsfData and fills a results
 * object with the sum of squared errors, the log determinants and the counts;
 * SsfAlgorithm.evaluate returns a concentrated likelihood from the same inputs. A last test runs
 * JHouseholder on a wide matrix.
 */
package be.cydaro.ssf;

import static org.junit.jupiter.api.Assertions.*;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;
import org.junit.jupiter.api.Test;

import be.cydaro.benchmarking.RWAR1;
import be.cydaro.benchmarking.SsfChowLin;
import be.cydaro.eco.DiffuseConcentratedLikelihood;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.SubMatrix;

class KalmanFilterTest {

    /**
     * Q is the variance of the level innovation, and NA marks a missing observation.
     */
    private static final double Q = 0.5, NA = Double.NaN;

    // local level y = mu + eps, mu(t+1) = mu(t) + eta: state (mu, eps), var(eps) = 1, var(eta) = Q
    private static final ISsf LOCAL_LEVEL = new RWAR1() {
        @Override
        public void TX(int pos, RC x) {
            // The level (entry 0) is carried over and the noise entry is cleared, because fullQ
            // redraws the noise each period.
            x.set(1, 0);
        }

        @Override
        public void TVT(int pos, SubMatrix v) {
            // V becomes T V T': only the level variance survives, since the covariances and the
            // noise variance are cleared before Q is added.
            v.set(0, 1, 0);
            v.set(1, 0, 0);
            v.set(1, 1, 0);
        }

        @Override
        public void fullQ(int pos, SubMatrix q) {
            // Q is diagonal with entries Q and 1: the level moves with variance Q and the noise is
            // redrawn with variance 1.
            q.set(0);
            q.set(0, 0, Q);
            q.set(1, 1, 1);
        }

        @Override
        public void Pf0(SubMatrix p) {
            // The finite initial variance covers only the noise; the level gets no finite variance
            // here.
            p.set(0);
            p.set(1, 1, 1);
        }
    };

    private static DiffuseFilteringResults filter(ISsf ssf, double[] y) {
        Filter<ISsf> filter = new Filter<>();
        filter.setSsf(ssf);
        DiffuseFilteringResults rslts = new DiffuseFilteringResults();
        assertTrue(filter.process(new SsfData(y, null), rslts));
        return rslts;
    }

    @Test
    void localLevelAgainstScalarRecursionWithMissingValues() {
        for (double[] y : new double[][] { { 1, 2.5, NA, 1.8, 3.2, 2.9, NA, NA, 4.1 }, { NA, 2, 3.5, NA, 1 } }) {
            DiffuseFilteringResults r = filter(LOCAL_LEVEL, y);
            // t0 skips a leading NA, so the recursion starts at the first observation and n counts
            // only the observations after it.
            int t0 = Double.isNaN(y[0]) ? 1 : 0, n = 0;
            // after the first observation, the level is y(t0) with the noise variance 1
            double a = y[t0], p = 1 + Q, ssq = 0, ldet = 0;
            // Starting values are a = y(t0) and p = 1 + Q, the noise variance plus one step of Q;
            // s and ldet sum e^2 / f and log f.
            for (int t = t0 + 1; t < y.length; ++t) {
                if (!Double.isNaN(y[t])) {
                    // f adds the noise variance 1 to the level variance p. In the first series at
                    // t = 1: a = 1, p = 1.5, f = 2.5, e = 1.5; then a = 1 + 0.6 * 1.5 = 1.9 and p
                    // = 1.5 - 0.9 = 0.6.
                    double f = p + 1, e = y[t] - a;
                    ssq += e * e / f;
                    ldet += Math.log(f);
                    a += p / f * e;
                    p -= p * p / f;
                    ++n;
                    assertEquals(e, r.getFilteredData().E(t), 1e-12);
                } else {
                    // A missing period changes neither a nor p, apart from the Q added below, and
                    // its slot in the filtered data is NaN.
                    assertTrue(Double.isNaN(r.getFilteredData().data(false, false)[t]));
                }
                // Every period, observed or not, adds Q to the level variance: in the example, 0.6
                // becomes 1.1.
                p += Q;
            }
            assertEquals(ssq, r.getSsqErr(), 1e-12);
            assertEquals(ldet, r.getLogDeterminant(), 1e-12);
            assertEquals(n, r.getObsCount());
            // The single diffuse step takes the first observation and adds 0 to the diffuse log
            // determinant.
            assertEquals(1, r.getDiffuseCount());
            assertEquals(0, r.getDiffuseLogDeterminant(), 1e-12);
            // data(true, true) has exactly n entries, leaving out the first observation and the
            // missing ones.
            assertEquals(n, r.getFilteredData().data(true, true).length);
        }
    }

    @Test
    void diffuseCountAndLogDeterminant() {
        // white noise plus 2 * beta, beta diffuse: F_inf = 4 once, then e = y - mean of the past,
        // f = 1 + 1/t, so that ssq = sum (y - mean)^2 and logdet = log n
        double[] y = { 3.1, 1.2, 2.7, 4.4, 0.3, 2.2, 3.6 };
        // Every entry of c is 2, so ExtendedSsf puts one coefficient with loading 2 into the
        // state, on top of SsfChowLin(1).
        Matrix c = new Matrix(y.length, 1);
        c.set(2);
        DiffusePredictionErrorDecomposition pred = new DiffusePredictionErrorDecomposition(true);
        Filter<ISsf> filter = new Filter<>();
        filter.setSsf(new ExtendedSsf(new SsfChowLin(1), c.subMatrix()));
        assertTrue(filter.process(new SsfData(y, null), pred));
        double m = 0, ssq = 0;
        // m is the mean of all seven values, and ssq is the sum of squared deviations about it.
        for (double v : y)
            m += v / y.length;
        for (double v : y)
            ssq += (v - m) * (v - m);
        assertEquals(1, pred.getDiffuseCount());
        assertEquals(Math.log(4), pred.getDiffuseLogDeterminant(), 1e-12);
        // The diffuse step uses the first value, so 6 values remain. Their f values 2, 3/2, ...,
        // 7/6 multiply to 7, which gives log 7.
        assertEquals(y.length - 1, pred.getObsCount());
        assertEquals(ssq, pred.getSsqErr(), 1e-12);
        assertEquals(Math.log(y.length), pred.getLogDeterminant(), 1e-12);
        assertEquals(y.length - 1, pred.residuals(true).length);

        // diffuse coefficients in the state or by GLS with the log|R_jj| correction: same likelihood
        double[] z = { 1.5, 2.2, NA, 2.9, 4.8, 4.1, 6.3, 5.2, 7.7, 8.1, 7.4, 9.9 };
        // The two regressors are the trend t and sin t, and z has one NA.
        Matrix X = new Matrix(z.length, 2);
        for (int t = 0; t < z.length; ++t) {
            X.set(t, 0, t);
            X.set(t, 1, Math.sin(t));
        }
        RWAR1 rw = new RWAR1(0.6);
        SsfData data = new SsfData(z, null);
        DiffuseConcentratedLikelihood l1 = new SsfAlgorithm<ISsf>()
                .evaluate(new SsfModel<ISsf>(new ExtendedSsf(rw, X.subMatrix()), data, null, null)).getLikelihood();
        DiffuseConcentratedLikelihood l2 = new SsfAlgorithm<ISsf>()
                .evaluate(new SsfModel<ISsf>(rw, data, X.subMatrix(), new int[] { 1, 1 })).getLikelihood();
        // Of the 12 values one is NA, and three more go to the diffuse part, which leaves N = 8.
        assertEquals(z.length - 4, l1.getN());
        assertEquals(l1.getN(), l2.getN());
        assertEquals(l1.getLogLikelihood(), l2.getLogLikelihood(), 1e-9);
        assertEquals(l1.getSsqErr(), l2.getSsqErr(), 1e-9);
    }

    @Test
    void diffuseColumnsUnresolvedWhereZIsZero() {
        // the coefficients (0, 1, -1) stay diffuse from t = 1 to 6, their first entry (all Z reads
        // up to t = 5) being rounding only
        double[][] x = { { 1, 1, 1 }, { 1, 0, 0 }, { 1, 0, 0 }, { 1, 0, 0 }, { 1, 0, 0 }, { 1, 0, 0 },
            { 1, 1, 0 }, { 1, 3, 2 }, { 1, 0, 1 }, { 1, 2, 4 }, { 1, 1, 3 } };
        double[] y = { 2.1, 1.3, 0.4, 1.7, 2.2, 0.9, 3.5, 2.8, 1.6, 4.2, 3.1 };
        // Columns 1 and 2 are zero from t = 1 to 5, so those rows only bear on the constant
        // column.
        Matrix X = new Matrix(y.length, 3);
        for (int t = 0; t < y.length; ++t)
            X.row(t).copy(RC.create(x[t]));
        SsfData data = new SsfData(y, null);
        DiffuseConcentratedLikelihood l1 = new SsfAlgorithm<ISsf>()
                .evaluate(new SsfModel<ISsf>(new ExtendedSsf(new SsfChowLin(1), X.subMatrix()), data, null, null))
                .getLikelihood();
        DiffuseConcentratedLikelihood l2 = new SsfAlgorithm<ISsf>()
                .evaluate(new SsfModel<ISsf>(new SsfChowLin(1), data, X.subMatrix(), new int[] { 1, 1, 1 }))
                .getLikelihood();
        // 11 observations less the 3 coefficients gives N = 8, although two of the columns stay
        // unresolved through the zero rows.
        assertEquals(y.length - 3, l1.getN());
        assertEquals(l2.getLogLikelihood(), l1.getLogLikelihood(), 1e-9);
    }

    @Test
    void regressionOnWhiteNoiseIsOls() {
        double[] y = { 2.3, NA, 4.1, 3.3, 6.2, 5.5, 7.9, 6.8, 9.4, 8.7 };
        Matrix X = new Matrix(y.length, 2);
        double[] yo = new double[y.length - 1];
        double[][] xo = new double[y.length - 1][2];
        for (int t = 0, i = 0; t < y.length; ++t) {
            X.set(t, 0, 1);
            // t * t % 7 gives 0, 1, 4, 2, 2, 4, 1, 0, 1, 4 for t = 0..9, which varies enough
            // against the constant for OLS.
            X.set(t, 1, t * t % 7);
            // The OLS sample keeps only the 9 observed rows; the filter gets all 10 and skips the
            // NA.
            if (!Double.isNaN(y[t])) {
                yo[i] = y[t];
                xo[i][0] = 1;
                xo[i++][1] = t * t % 7;
            }
        }
        OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
        // The constant is already column 0 of X, so OLS must not add an intercept of its own.
        ols.setNoIntercept(true);
        ols.newSampleData(yo, xo);
        // With SsfChowLin(1) as the noise model and no diffuse flags, the estimated coefficients
        // and residual sum of squares must equal OLS.
        DiffuseConcentratedLikelihood ll = new SsfAlgorithm<SsfChowLin>()
                .evaluate(new SsfModel<>(new SsfChowLin(1), new SsfData(y, null), X.subMatrix(), null)).getLikelihood();
        assertArrayEquals(ols.estimateRegressionParameters(), ll.getB(), 1e-10);
        assertEquals(ols.calculateResidualSumOfSquares(), ll.getSsqErr(), 1e-10);
        assertEquals(yo.length, ll.getN());
    }

    @Test
    void jHouseholderTriangularizesAWideMatrix() {
        Matrix m = new Matrix(2, 3);
        m.row(0).copy(RC.create(new double[] { 2, 1, 0.5 }));
        m.row(1).copy(RC.create(new double[] { 1, 3, 1 }));
        // triangularize(m, 3, 2) must succeed on the 2 x 3 matrix and set m(1, 2) to exactly 0.
        assertTrue(new JHouseholder().triangularize(m, 3, 2));
        assertEquals(0, m.get(1, 2));
    }
}
