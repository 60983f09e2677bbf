/*
 * Checks that the filter on SsfArima gives the same likelihood as ArmaKF on the differenced series
 * with the stationary part of the model. doStationary fills the BFilter with the differencing
 * polynomial, which then filters y. The observation count, the sum of squares and the
 * log-likelihood of the two routes must match, for a pure seasonal ARMA and for a model with
 * regular and seasonal differences.
 */
package be.cydaro.ssf.arima;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.arima.ArmaKF;
import be.cydaro.arima.IArimaModel;
import be.cydaro.eco.Likelihood;
import be.cydaro.maths.functions.ParametersSet;
import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.matrices.RC;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.ssf.DiffusePredictionErrorDecomposition;
import be.cydaro.ssf.Filter;
import be.cydaro.ssf.SsfData;

import java.util.Random;

import org.junit.jupiter.api.Test;

class SsfArimaLikelihoodTest {

    // likelihood of y by the filter on SsfArima, against ArmaKF on the differenced y
    private static void check(IArimaModel m, double[] y) {
        Filter<SsfArima> filter = new Filter<>();
        filter.setSsf(new SsfArima(m));
        DiffusePredictionErrorDecomposition pe = new DiffusePredictionErrorDecomposition(false);
        // Only the sum of squares, the log determinant and the count from the decomposition are
        // used; they are put into a Likelihood so that its log-likelihood can be compared.
        assertTrue(filter.process(new SsfData(y, null), pe));
        Likelihood ssf = new Likelihood(), kf = new Likelihood();
        ssf.set(pe.getSsqErr(), pe.getLogDeterminant(), pe.getObsCount());
        BFilter ur = new BFilter(0);
        IArimaModel st = m.doStationary(ur);
        assertTrue(new ArmaKF(st).process(RC.create(ur.filter(y)), kf));
        assertEquals(kf.getN(), ssf.getN());
        // The sum of squares is compared with a tolerance relative to its size.
        assertEquals(kf.getSsqErr(), ssf.getSsqErr(), 1e-9 * kf.getSsqErr());
        assertEquals(kf.getLogLikelihood(), ssf.getLogLikelihood(), 1e-8);
    }

    @Test
    void exactLikelihoodAsArmaKF() {
        Random rnd = new Random(11);
        double[] y = new double[80];
        // y[0] stays 0. Every twelfth step keeps only 0.2 of the past value; the other steps add
        // Gaussian noise (seed 11) to the full past value.
        for (int t = 1; t < y.length; ++t) {
            y[t] = y[t - 1] * (t % 12 == 0 ? 0.2 : 1) + rnd.nextGaussian();
        }
        SArimaSpecification spec = new SArimaSpecification(12);
        spec.setP(2);
        spec.setQ(1);
        spec.setBQ(1);
        SArimaModel arma = new SArimaModel(spec);
        // P = 2, Q = 1 and BQ = 1 take 2 + 1 + 1 = 4 parameters, in the model's own order.
        arma.setParameters(new ParametersSet(new double[]{-0.5, 0.2, 0.3, -0.4}));
        check(arma, y);
        // The same spec is changed to P = 1, D = 1, Q = 2 and BD = 1, still 4 parameters, and a
        // new model is built from it.
        spec.setP(1);
        spec.setD(1);
        spec.setQ(2);
        spec.setBD(1);
        SArimaModel arima = new SArimaModel(spec);
        arima.setParameters(new ParametersSet(new double[]{-0.3, -0.4, 0.2, -0.5}));
        // On period 12 the differencing here has degree 1 + 12 = 13.
        check(arima, y);
    }
}
