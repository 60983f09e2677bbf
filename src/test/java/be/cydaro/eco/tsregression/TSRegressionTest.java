/*
 * Builds regression models from time series regressors and dated outliers, and checks the design
 * matrix, the OLS fit and the outlier columns. TSRegFactory.initModel lays every regressor onto
 * the domain of y. Series regressors are cut to that domain, and outliers are generated on it.
 * When no regressor has a domain of its own, y's domain is used.
 */
package be.cydaro.eco.tsregression;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

import be.cydaro.eco.AdditiveOutlier;
import be.cydaro.eco.ConcentratedLikelihood;
import be.cydaro.eco.GenericOutlier;
import be.cydaro.eco.IOutlier;
import be.cydaro.eco.LevelShiftOutlier;
import be.cydaro.eco.Ols;
import be.cydaro.eco.RegModel;
import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.linearfilters.RBFilter;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.polynomials.Polynomial;
import be.cydaro.timeseries.simplets.PeriodSelector;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSDomain;
import be.cydaro.timeseries.simplets.TSFrequency;
import be.cydaro.timeseries.simplets.TSPeriod;
import ec.seasonaladjustment.ComponentType;

class TSRegressionTest {

    private static final TSPeriod JAN2000 = new TSPeriod(TSFrequency.Monthly, 2000, 0);

    /**
     * The outlier is anchored at January of year, and pos is an offset from there: (2000, 10) is
     * November 2000 and (2001, 13) is February 2002.
     */
    private static TSOutlier outlier(IOutlier o, int year, int pos) {
        o.setPosition(pos);
        return new TSOutlier(new TSPeriod(TSFrequency.Monthly, year, 0), o);
    }

    @Test
    void olsOnSeriesRegressorsAndOutliers() {
        // y = 2 + 3t + 5 AO(Nov 2000) + 4 LS(Feb 2002) + noise, t = 0 in Jan 2000
        int n = 40;
        // one and t cover 60 months starting in January 1999, and t = i - 12 makes t zero in
        // January 2000, the first month of y. initModel must therefore take the 40 months starting
        // at offset 12.
        double[] one = new double[60], t = new double[60], y = new double[n];
        Random rnd = new Random(1);
        for (int i = 0; i < 60; ++i) {
            one[i] = 1;
            t[i] = i - 12;
        }
        for (int i = 0; i < n; ++i) {
            // Index 10 is November 2000, where the additive outlier adds 5, and from index 25,
            // February 2002, the level shift adds 4.
            y[i] = 2 + 3 * i + (i == 10 ? 5 : 0) + (i >= 25 ? 4 : 0) + .01 * rnd.nextGaussian();
        }
        TSPeriod jan1999 = new TSPeriod(TSFrequency.Monthly, 1999, 0);
        TSRegressors regs = new TSRegressors();
        regs.add(new TS(jan1999, one));
        regs.add(new TS(jan1999, t));
        regs.add(outlier(new AdditiveOutlier(), 2000, 10));
        regs.add(outlier(new LevelShiftOutlier(), 2001, 13));
        RegModel model = new RegModel();
        TS ys = new TS(JAN2000, y);
        // The returned domain is the domain of y, because both series regressors cover it.
        assertEquals(ys.getDomain(), TSRegFactory.initModel(model, ys, regs, new PeriodSelector()));
        Matrix x = model.variables();
        assertEquals(4, x.getColumnsCount());
        for (int i = 0; i < n; ++i) {
            assertEquals(i, x.get(i, 1));
            assertEquals(i == 10 ? 1 : 0, x.get(i, 2));
            assertEquals(i >= 25 ? 1 : 0, x.get(i, 3));
        }

        Ols ols = new Ols();
        assertTrue(ols.process(model));
        ConcentratedLikelihood ll = ols.getLikelihood();
        assertArrayEquals(new double[] { 2, 3, 5, 4 }, ll.getB(), .05);
        double[] tstats = ll.TStats(true, 0);
        for (int i = 0; i < 4; ++i) {
            assertEquals(ll.getB()[i] / ll.BSer(i, true, 0), tstats[i], 1e-9);
            // With noise of standard deviation 0.01, every coefficient is estimated far more
            // precisely than its size, so each |t| is above 100.
            assertTrue(Math.abs(tstats[i]) > 100);
        }
        double[] res = ols.residuals();
        assertEquals(n, res.length);
        double ssq = 0;
        for (double r : res) {
            ssq += r * r;
        }
        assertEquals(ll.getSsqErr(), ssq, 1e-9);
        // The residual ssq should be near σ²(n - k) = 1e-4 · 36, within a tolerance of 1e-4 · 40.
        assertEquals(.01 * .01 * (n - 4), ssq, .01 * .01 * n);
    }

    @Test
    void outliersDatedAfterTheDomainGiveZeros() {
        TSDomain dom = new TSDomain(JAN2000, 30); // Jan 2000 - Jun 2002
        // The filter 1/(1 - 0.7B) makes a transitory change whose weights are 1, 0.7, 0.49, and so
        // on.
        RBFilter tc = new RBFilter(new BFilter(0), BFilter.promote(Polynomial.promote(new double[] { 1, -0.7 })));
        double[] zeros = new double[30];
        // Position 7 from January 2002 is August 2002, which is past the domain's end in June
        // 2002, so every kind of outlier gives an all-zero column.
        for (IOutlier o : new IOutlier[] { new AdditiveOutlier(), new LevelShiftOutlier(), new GenericOutlier(tc, "TC", "") })
            assertArrayEquals(zeros, outlier(o, 2002, 7).data(dom));
        double[] x = outlier(new GenericOutlier(tc, "TC", ""), 2002, 4).data(dom);
        // Position 4 from January 2002 is May 2002, index 28: the column is zero before it, then 1
        // and 0.7.
        assertArrayEquals(new double[] { 0, 1, .7 }, Arrays.copyOfRange(x, 27, 30), 1e-15);
        // a clone keeps the component the outlier acts on
        GenericOutlier g = new GenericOutlier(tc, "TC", "");
        g.setEffect(ComponentType.Irregular);
        assertEquals(ComponentType.Irregular, ((GenericOutlier) g.clone()).getEffect());
    }

    @Test
    void domainFreeRegressorsTakeTheDomainOfY() {
        TSRegressors regs = new TSRegressors();
        // The additive outlier falls in March 2000, index 2 of y, and the level shift starts in
        // April 2000, index 3.
        regs.add(outlier(new AdditiveOutlier(), 1999, 14));
        regs.add(outlier(new LevelShiftOutlier(), 2000, 3));
        // Outliers carry no domain, so the regressors as a whole have none and initModel falls
        // back on the domain of y.
        assertNull(regs.getDomain());
        RegModel model = new RegModel();
        TS y = new TS(JAN2000, new double[] { 1, 2, 3, 4, 5, 6 });
        TSDomain domain = TSRegFactory.initModel(model, y, regs, new PeriodSelector());
        assertEquals(y.getDomain(), domain);
        Matrix x = model.variables();
        // internalStorage is column-major: the first six values are the additive-outlier column
        // and the last six the level-shift column.
        assertArrayEquals(new double[] { 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 1, 1 }, x.internalStorage());
    }
}
