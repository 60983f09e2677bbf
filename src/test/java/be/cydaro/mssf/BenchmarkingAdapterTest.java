/*
 * Checks the likelihood of a stochastic benchmarking model, built from a target model, a residual
 * model and the cycle length C, when it is run through the multivariate adapter. A two-row array
 * is wrapped as MUData, which lays the two variables out interleaved, and SsfAlgorithm evaluates
 * the adapter. In the second case the quarterly row is set to NaN, so only the annual totals
 * remain, and the result is compared with a univariate Chow-Lin run on the same totals.
 */
package be.cydaro.mssf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

import be.cydaro.benchmarking.ExpandedData;
import be.cydaro.benchmarking.RWAR1;
import be.cydaro.benchmarking.SsfChowLin;
import be.cydaro.benchmarking.stochastic.StochasticBenchmarking;
import be.cydaro.eco.DiffuseConcentratedLikelihood;
import be.cydaro.maths.matrices.RC;
import be.cydaro.ssf.ISsf;
import be.cydaro.ssf.ISsfData;
import be.cydaro.ssf.SsfAlgorithm;
import be.cydaro.ssf.SsfModel;

class BenchmarkingAdapterTest {

    /**
     * N = 24 periods in cycles of C = 4, so there are N / C = 6 annual totals; the totals array
     * and the t / C index rely on N being a multiple of C.
     */
    private static final int N = 24, C = 4;

    private static MUData data(double[][] x) {
        MUData data = MUData.create(new IMSsfData() {
            public int getVarsCount() {
                return 2;
            }

            public boolean hasData() {
                return true;
            }

            public boolean isMissing(int pos, int var) {
                return Double.isNaN(x[var][pos]);
            }

            public int count(int var) {
                return N;
            }

            public int obsCount(int var) {
                return 0;
            }

            public double get(int pos, int var) {
                return x[var][pos];
            }

            public double[] getInitialState() {
                return null;
            }
        });
        for (int t = 0; t < N; ++t)
            for (int v = 0; v < 2; ++v)
                assertEquals(x[v][t], data.get(2 * t + v));
        return data;
    }

    private static DiffuseConcentratedLikelihood likelihood(ISsf target, ISsf res, ISsfData data) {
        StochasticBenchmarking sb = new StochasticBenchmarking(C, target, res);
        // The map from createMap(sb, N) goes into the adapter together with sb, and the two null
        // arguments of SsfModel pass no regression matrix.
        MSsfAdapter ssf = new MSsfAdapter(sb, MSsfAdapter.createMap(sb, N));
        return new SsfAlgorithm<MSsfAdapter>().evaluate(new SsfModel<>(ssf, data, null, null)).getLikelihood();
    }

    @Test
    void quarterlySeriesWithAnnualBenchmarks() {
        // variable 0: target + residual each quarter; variable 1: the annual total of the target
        Random rnd = new Random(5);
        double[][] x = new double[2][N];
        double target = 100, total = 0;
        double[] totals = new double[N / C];
        for (int t = 0; t < N; ++t) {
            target += rnd.nextGaussian();
            total += target;
            x[0][t] = target + 2 * rnd.nextGaussian();
            x[1][t] = Double.NaN;
            // The last period of each cycle (t = 3, 7, ..., 23) gets the running sum of four
            // targets, and then the sum restarts; the other periods of variable 1 stay NaN.
            if (t % C == C - 1) {
                x[1][t] = totals[t / C] = total;
                total = 0;
            }
        }
        SsfChowLin ar = new SsfChowLin(1);
        ar.setRo(0.3);
        DiffuseConcentratedLikelihood ll = likelihood(new RWAR1(0.5), ar, data(x));
        // 24 quarterly values plus 6 totals make 30 observed values, and the count reported is one
        // less: 29.
        assertEquals(N + N / C - 1, ll.getN());
        assertTrue(Double.isFinite(ll.getLogLikelihood()));

        // with the benchmarks alone and an AR(1) target, the model is Chow-Lin on the totals
        ar.setRo(0.7);
        // Only the 6 totals stay observed, now with an AR(1) target at 0.7 and the random walk
        // model as the residual.
        Arrays.fill(x[0], Double.NaN);
        DiffuseConcentratedLikelihood lb = likelihood(ar, new RWAR1(0.5), data(x));
        SsfChowLin chowlin = new SsfChowLin(C);
        chowlin.setRo(0.7);
        // The same 6 totals, with the cycle length C, feed a Chow-Lin model built with C and the
        // same 0.7 coefficient.
        ExpandedData annual = new ExpandedData(RC.create(totals), RC.create(0), C);
        DiffuseConcentratedLikelihood lc = new SsfAlgorithm<SsfChowLin>()
                .evaluate(new SsfModel<>(chowlin, annual, null, null)).getLikelihood();
        // None of the 6 totals is lost here, unlike the 30 - 1 above, and the two log-likelihoods
        // must agree to 1e-9.
        assertEquals(N / C, lb.getN());
        assertEquals(lc.getLogLikelihood(), lb.getLogLikelihood(), 1e-9);
    }
}
