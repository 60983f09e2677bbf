/*
 * Tests the X11 seasonal-adjustment kernel on synthetic series built from a trend, a sine
 * seasonal, the weekday weights W and small noise. Most tests run the whole kernel through run(),
 * check the table identities and trading-day coefficients with checkTables(), and then check
 * statistics or tables that depend on the series. The remaining tests call the pieces on their
 * own: calendar corrections, asymmetric end filters, filter selection and the period and year
 * iterators. Because the random seed is fixed, the loose tolerances such as 0.1 on the
 * coefficients hold on every run.
 */
package be.cydaro.x11;

import be.cydaro.maths.matrices.Matrix;
import be.cydaro.timeseries.simplets.TSFrequency;
import be.cydaro.timeseries.simplets.TSPeriod;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class X11KernelTest {

    /** Weekday weights, Monday..Sunday, summing to 7. */
    static final double[] W = {1.2, 1.1, 1.0, 1.0, 1.1, 0.9, 0.7};

    /** Trend, seasonality, trading days (weights W) and noise, from January 2000. */
    static X11Series series(int freq, int n, boolean mul) {
        // A fixed seed makes the noise, and so every kernel result, the same from run to run.
        Random rnd = new Random(7);
        double[] y = new double[n];
        LocalDate d = LocalDate.of(2000, 1, 1);
        for (int i = 0; i < n; ++i) {
            // Each period covers 12 / freq months, one for monthly and three for quarterly, so
            // freq must divide 12. d is never reset, so the next period starts where this one
            // ended.
            LocalDate e = d.plusMonths(12 / freq);
            double td = 0, len = 0;
            // Adds the weight of every day in the period and counts its days, so td / len is the
            // period's mean weight. For January 2000, which starts on a Saturday, td = 28 + 0.9 +
            // 0.7 + 1.2 = 30.8 and len = 31.
            for (; d.isBefore(e); d = d.plusDays(1), ++len) {
                // getValue() gives 1 for Monday through 7 for Sunday, so subtracting 1 matches the
                // Monday..Sunday order of W.
                td += W[d.getDayOfWeek().getValue() - 1];
            }
            // The seasonal has period freq, the trend starts at 100 and rises 0.5 per period, and
            // the noise has standard deviation 0.005.
            double s = Math.sin(2 * Math.PI * i / freq), t = 100 + 0.5 * i, u = 0.005 * rnd.nextGaussian();
            // The multiplicative model multiplies by the mean-weight factor. The additive model
            // adds 30 times its deviation from 1 and scales the noise by 20.
            y[i] = mul ? t * (1 + 0.1 * s) * td / len * (1 + u) : t + 10 * s + 30 * (td / len - 1) + 20 * u;
        }
        return new X11Series(new TSPeriod(freq == 12 ? TSFrequency.Monthly : TSFrequency.Quarterly, 2000, 0), y);
    }

    static X11Kernel run(X11Series a1, boolean mul, double[] apriori) {
        ExecutionParameters ep = new ExecutionParameters();
        ep.setFrequency(a1.getFrequency().toInteger());
        ep.setMultiplicative(mul);
        // With no prior weights the kernel uses its default pre-adjustment. priorWeights shows
        // that multiplicative runs with weights get a TDPreAdjustment.
        if (apriori != null) {
            ep.setAprioriTD(apriori);
        }
        X11Kernel k = new X11Kernel(ep);
        // The data goes to the pre-adjustment step, and it must be set before run().
        k.getPreAdjustmentStep().setData(a1);
        k.run();
        return k;
    }

    /** C19 = D11 (x or +) D10 and D11 = D12 (x or +) D13; returns the TD coefficients. */
    static double[] checkTables(X11Kernel k, boolean mul) {
        StepDResults d = k.getDResults();
        double[] c19 = k.getCResults().table("C19").getData(), d10 = d.table("D10").getData(),
                d11 = d.table("D11").getData(), d12 = d.table("D12").getData(), d13 = d.table("D13").getData();
        for (int i = 0; i < c19.length; ++i) {
            // The tolerance is relative to the value compared, so a zero c19 or d11 would need
            // exact equality.
            assertEquals(c19[i], mul ? d11[i] * d10[i] : d11[i] + d10[i], 1e-9 * Math.abs(c19[i]));
            assertEquals(d11[i], mul ? d12[i] * d13[i] : d12[i] + d13[i], 1e-9 * Math.abs(d11[i]));
        }
        double[] b = k.getCResults().getTDRegression().getCoefficients();
        // The seven coefficients sum to zero, so they are deviations. Since W sums to 7, the tests
        // compare each b[i] with W[i] - 1.
        assertEquals(0, b[0] + b[1] + b[2] + b[3] + b[4] + b[5] + b[6], 1e-12);
        return b;
    }

    @Test
    void monthlyMultiplicative() {
        // 120 months make ten full years.
        X11Kernel k = run(series(12, 120, true), true, null);
        double[] b = checkTables(k, true);
        for (int i = 0; i < 7; ++i) {
            assertEquals(W[i] - 1, b[i], 0.1);
        }
        // Index 6 is Sunday, whose weight 0.7 gives a coefficient near -0.3, so its t-value must
        // be strongly negative.
        assertTrue(k.getCResults().getTDRegression().get(6).getTValue() < -5);
        QualityTestResults q = k.getFResults().getF3();
        for (double m : q.getData()) {
            assertTrue(m >= 0 && m <= 3, "M = " + m);
        }
        assertTrue(q.getQ() > 0 && q.getQ() < 1 && q.getQ2() > 0 && q.getQ2() < 1);
        assertEquals(12, k.getFResults().getF2A().getData("I").length);
        // D11A keeps every year, and its annual totals are those of B1
        double[] b1 = k.getBResults().table("B1").getData(), d11a = k.getDResults().table("D11A").getData();
        assertEquals(120, d11a.length);
        // For each calendar year, the B1 values minus the D11A values sum to zero within 1e-4.
        for (int y = 0; y < 10; ++y) {
            double s = 0;
            for (int j = 12 * y; j < 12 * y + 12; ++j) {
                s += b1[j] - d11a[j];
            }
            assertEquals(0, s, 1e-4);
        }
    }

    @Test
    void additive() {
        X11Series a1 = series(12, 120, false);
        X11Kernel k = run(a1, false, null);
        double[] b = checkTables(k, false);
        // annual totals: sum(A1) - sum(D11) year by year
        AnnualTotalReport atr = k.getEResults().annualTotalsRatio(false);
        double[] d11 = k.getDResults().table("D11").getData();
        for (int y = 0; y < 10; ++y) {
            double diff = 0;
            for (int i = 12 * y; i < 12 * y + 12; ++i) {
                diff += a1.getData()[i] - d11[i];
            }
            assertEquals(diff, atr.get(y), 1e-9);
        }
        for (int i = 0; i < 7; ++i) {
            assertEquals(W[i] - 1, b[i], 0.1);
        }
        assertTrue(k.getFResults().getF3().getQ() <= 3);
        // laggedEvolution uses lag i for span i
        double[] lin = new double[40];
        for (int i = 0; i < 40; ++i) {
            lin[i] = 3 * i;
        }
        // The series rises by 3 each month, so the average evolution over a span of i + 1 months
        // is 3(i + 1).
        double[] avg = new AdditiveGrowthComputer().laggedEvolution(new X11Series(new TSPeriod(TSFrequency.Monthly, 2000, 0), lin)).getAverage();
        for (int i = 0; i < 12; ++i) {
            assertEquals(3 * (i + 1), avg[i], 1e-12);
        }
        // the 7th weekday coefficient's variance is 1'V1 over the six weekday coefficients only
        AdditiveX11Regression r = new AdditiveX11Regression(k.getDResults().table("D13"), new ArrayList<>(), CalendarEffectTools.make(12));
        Matrix z = r.getRegressionMatrix();
        // Copies the first seven columns of the regression matrix so that Commons Math can fit the
        // same design without an intercept.
        double[][] x = new double[z.getRowsCount()][7];
        for (int i = 0; i < x.length; ++i) {
            for (int j = 0; j < 7; ++j) {
                x[i][j] = z.get(i, j);
            }
        }
        OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
        ols.setNoIntercept(true);
        ols.newSampleData(r.getY(), x);
        // Commons Math returns the unscaled (X'X)^-1 here, so each entry is multiplied by the
        // error variance. Since the seven coefficients sum to zero, the seventh equals minus the
        // sum of the first six, and its variance is the sum of the six-by-six block.
        double[][] v = ols.estimateRegressionParametersVariance();
        double v7 = 0;
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 6; ++j) {
                v7 += v[i][j] * ols.estimateErrorVariance();
            }
        }
        assertEquals(Math.sqrt(v7), r.result().get(6).getStdDev(), 1e-9 * Math.sqrt(v7));
    }

    @Test
    void quarterlyTradingDays() {
        // 32 quarters make eight years, long enough for the quarterly trading-day regression.
        X11Kernel k = run(series(4, 32, true), true, null);
        checkTables(k, true);
        assertNotNull(k.getBResults().table("B18"));
        assertEquals(4, k.getFResults().getF2E().length);
        // 2022: Q1 from Saturday (extra Sat..Thu), Q2, Q3 from Friday (extra Fri..Thu, Fri), Q4
        // from Saturday; 2023 Q4 from Sunday; 2024 Q1 is a leap quarter
        double[] b = {0, 0, 0, 0, 0.2, 0, -0.2}, ones = {1, 1, 1, 1, 1, 1, 1};
        X11Series q = new X11Series(new TSPeriod(TSFrequency.Quarterly, 2022, 0), 12);
        CalendarEffectTools t = CalendarEffectTools.make(4);
        double[] f = t.calcCorrection(q, b, ones).getData();
        // In Q1 2022 there are 90 days, that is 12 weeks plus Saturday..Thursday. Only the extra
        // Sunday counts, giving 89.8 over the mean Q1 length of 90.25. Q1 2024 has 91 days of
        // whole weeks, giving 91 / 90.25.
        assertArrayEquals(new double[]{89.8 / 90.25, 1, 92.2 / 92, 1, 90 / 90.25, 1, 92 / 92, 91.8 / 92, 91 / 90.25},
                Arrays.copyOf(f, 9), 1e-12);
        // The additive form adds b for the extra days plus 0.4 times (leap flag - 0.25). Q1 2022
        // gets -0.2 - 0.1, and the leap quarter Q1 2024 gets 0 + 0.3.
        double[] e = t.calcCorrection(q, b, 0.4).getData();
        assertArrayEquals(new double[]{-0.2 - 0.1, 0, 0.2, 0, -0.1, 0, 0, -0.2, 0.3}, Arrays.copyOf(e, 9), 1e-12);
        // the regression on an irregular made of such factors gives b back
        X11Series irr = t.calcCorrection(new X11Series(new TSPeriod(TSFrequency.Quarterly, 2000, 0), 32), b, ones);
        CalendarEffect ce = new CalendarEffect(4);
        ce.computeTradingDayEffect(irr);
        assertArrayEquals(b, ce.getTDRegression().getCoefficients(), 1e-9);
        // Adds the additive correction to the multiplicative factors, and the additive regression
        // must then return both b and the leap-year effect of 0.4.
        irr = t.calcCorrection(irr, b, 0.4);
        ce.setMultiplicativeModel(false);
        ce.computeTradingDayEffect(irr);
        assertArrayEquals(b, ce.getTDRegression().getCoefficients(), 1e-9);
        assertEquals(0.4, ce.getTDRegression().getLeapYearEffect(), 1e-9);
    }

    @Test
    void priorWeights() {
        X11Series a1 = series(12, 120, true);
        // Passes a copy, so nothing the run does can change W.
        X11Kernel k = run(a1, true, W.clone());
        assertTrue(k.getPreAdjustmentStep() instanceof TDPreAdjustment);
        // January 2000 starts on Saturday (extra Sat, Sun, Mon); February 2000 (leap) on Tuesday
        double[] b1 = k.getBResults().table("B1").getData(), y = a1.getData();
        // January 2000 has 31 days, four weeks plus Saturday, Sunday and Monday, so its prior
        // factor divides by 30.8.
        assertEquals(y[0] * 31 / (28 + W[5] + W[6] + W[0]), b1[0], 1e-9);
        // February 2000 has 29 days, four weeks plus Tuesday, and is scaled to the mean February
        // length of 28.25.
        assertEquals(y[1] * 28.25 / (28 + W[1]), b1[1], 1e-9);
        // February 2001 is exactly four weeks, so only the length scaling applies.
        assertEquals(y[13] * 28.25 / 28, b1[13], 1e-9);
        // the weights remove the trading-day effect, so little is left for the regression
        for (double c : checkTables(k, true)) {
            assertEquals(0, c, 0.1);
        }
        // additive runs ignore the weights
        X11Series a2 = series(12, 120, false);
        X11Kernel ka = run(a2, false, W.clone());
        assertFalse(ka.getPreAdjustmentStep() instanceof TDPreAdjustment);
        // The additive run with weights must give the same D11 as the run without them.
        assertArrayEquals(run(a2, false, null).getDResults().table("D11").getData(),
                ka.getDResults().table("D11").getData(), 1e-12);
    }

    @Test
    void shortSeriesFromFebruary() {
        // 61 months from February: four complete years, so no D11A
        double[] y = Arrays.copyOfRange(series(12, 62, true).getData(), 1, 62);
        X11Kernel k = run(new X11Series(new TSPeriod(TSFrequency.Monthly, 2000, 1), y), true, null);
        checkTables(k, true);
        assertNull(k.getDResults().table("D11A"));
        // six years under the 3x9 end filters: the mean of each period fills the middle years
        X11Series si = series(12, 72, true);
        ASymmetricEndPoints ep = new ASymmetricEndPoints(si, FilterFactory.filterChainForGlobalMSR(7));
        X11Series out = ep.create(si);
        ep.process(out);
        double[] x = si.getData();
        // With only six years, each January in the middle years equals the plain mean of the six
        // Januaries.
        double jan = (x[0] + x[12] + x[24] + x[36] + x[48] + x[60]) / 6;
        for (int j = 12; j < 60; j += 12) {
            assertEquals(jan, out.getData()[j], 1e-12);
        }
    }

    @Test
    void filterChoices() {
        // the 3x5 end filters start with the 3x0 average: 4.5, 8.5, 8.5, 8.5 thirtieths
        double[] x = new double[84];
        for (int i = 0; i < 84; ++i) {
            // Integer division makes every month of year k equal k.
            x[i] = i / 12;
        }
        X11Series si = new X11Series(new TSPeriod(TSFrequency.Monthly, 2000, 0), x);
        ASymmetricEndPoints ep = new ASymmetricEndPoints(si, FilterFactory.filterChainForGlobalMSR(4));
        X11Series out = ep.create(si);
        ep.process(out);
        assertEquals(1.3, out.getData()[0], 1e-12);
        // quarterly series with a large irregular/trend ratio take the 7-term Henderson filter
        assertEquals(7, new SimpleFilterSelector().select(0.5, 4).getLength());
        // moving seasonality (FM significant) with T >= 1 leaves no identifiable seasonality
        assertEquals(ISR_VALUE.ISR_NONE, new IdentifiableSeasonalityTest().check(14, 0, 20, 0, 0));
        MusgraveFilter m = new MusgraveFilter();
        m.initialize(13, 6, 2, 12);
        // The initialize call must give the same coefficients as the four-argument constructor.
        assertArrayEquals(new MusgraveFilter(13, 6, 2, 12).getCoefficients(), m.getCoefficients());
    }

    @Test
    void rejectedInputs() {
        X11Series a1 = series(12, 120, true);
        // A zero value makes the multiplicative run throw X11Exception, and so does a series of
        // only 35 months.
        a1.getData()[50] = 0;
        assertThrows(X11Exception.class, () -> run(a1, true, null));
        assertThrows(X11Exception.class, () -> run(series(12, 35, true), true, null));
    }

    @Test
    void periodIteratorBlockOrder() {
        // 30 monthly values from March: block k holds the values whose month is k
        double[] data = new double[30];
        for (int i = 0; i < 30; ++i) {
            // The series starts in March, position 2, so each value equals its month index.
            data[i] = (i + 2) % 12;
        }
        PeriodIterator it = new PeriodIterator(data, 2, 12, false);
        int k = 0;
        while (it.next()) {
            DataBlock db = it.getCurrent();
            // 30 months from March hold March..August three times and the other months twice.
            assertEquals(k >= 2 && k <= 7 ? 3 : 2, db.getCount());
            for (int j = 0; j < db.getCount(); ++j) {
                assertEquals(k, db.get(j));
            }
            ++k;
        }
        assertEquals(12, k);
        it = new PeriodIterator(data, 2, 12, true);
        // With the true flag, advancing by 11 from the first block lands on a block holding only
        // one value, 11, and nothing follows it.
        assertTrue(it.next() && it.advance(11));
        assertEquals(1, it.getCurrent().getCount());
        assertEquals(11, it.getCurrent().get(0));
        assertFalse(it.next());
        // advance reaches the last block, and no block before -1
        YearIterator yi = new YearIterator(data, 2, 12, false);
        assertTrue(yi.advance(3));
        // The years hold 10, 12 and 8 values, so the third block, reached by advance(3) from the
        // start, is the last and holds 8 values.
        assertEquals(8, yi.getCurrent().getCount());
        assertFalse(yi.advance(-5));
        FullIterator fi = new FullIterator(data, 30, 0);
        assertTrue(fi.advance(1));
        assertFalse(fi.advance(1) || fi.advance(-2));
        double[] avg = new X11Series(new TSPeriod(TSFrequency.Monthly, 2000, 2), data).periodAverages();
        for (int i = 0; i < 12; ++i) {
            // Each month's values are all equal to its index, so every average equals its month
            // index.
            assertEquals(i, avg[i]);
        }
    }
}
