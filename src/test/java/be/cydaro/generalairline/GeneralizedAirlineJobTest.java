/*
 * Estimates a generalized airline model end to end on a simulated monthly log series, then checks
 * the parameters, the linearized series and the forecasts. estimate builds the regression-ARIMA
 * model from a definition and minimizes its GLS sum of squares with a Marquardt routine over the
 * model's parameter domain. It then packs the optimum, with a parameter covariance taken from the
 * inverted curvature, into a GeneralizedAirlineModelEstimation. A second fit with three parameters
 * contains the first as a special case and must reach a higher likelihood.
 */
package be.cydaro.generalairline;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.arima.GlsArima;
import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.arima.RegArimaModel;
import be.cydaro.eco.CoefficientEstimation;
import be.cydaro.eco.ConcentratedLikelihood;
import be.cydaro.eco.DefaultLikelihoodEvaluation;
import be.cydaro.maths.functions.SsqFunction;
import be.cydaro.maths.functions.SsqFunctionInstance;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.SymmetricMatrix;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSFrequency;
import be.cydaro.timeseries.simplets.TSPeriod;
import be.cydaro.tramoseats.TramoMarquardt;

import java.util.Random;

import org.junit.jupiter.api.Test;

class GeneralizedAirlineJobTest {

    /** The estimation of DefArimaMonitor.optimize, on a generalized airline model. */
    static GeneralizedAirlineModelEstimation estimate(GeneralizedAirlineModelDefinition def) {
        RegArimaModel<GeneralizedAirlineModel> reg = def.buildModel();
        SsqFunction<RegArimaModel<GeneralizedAirlineModel>, DefaultLikelihoodEvaluation<ConcentratedLikelihood>> fn = new SsqFunction<>();
        GlsArima<GeneralizedAirlineModel> gls = new GlsArima<>();
        // The objective is the plain sum of squares rather than the log-likelihood, so the
        // curvature and ssq value used below are on the ssq scale.
        gls.setUseLogLikelihood(false);
        fn.setAlgorithm(gls);
        fn.setExemplar(reg);
        fn.setDomain(new GeneralizedAirlineDomain(reg.getParametersCount()));
        TramoMarquardt min = new TramoMarquardt();
        // The search starts from the model's initial parameters, and the minimizer must report
        // success.
        assertTrue(min.ssqMinimize(fn, fn.ssqEvaluate(reg.getParameters())));
        @SuppressWarnings("unchecked")
        SsqFunctionInstance<RegArimaModel<GeneralizedAirlineModel>, DefaultLikelihoodEvaluation<ConcentratedLikelihood>> r =
                (SsqFunctionInstance<RegArimaModel<GeneralizedAirlineModel>, DefaultLikelihoodEvaluation<ConcentratedLikelihood>>) min.getSsqResult();
        RegArimaEstimation<GeneralizedAirlineModel> e = new RegArimaEstimation<>();
        e.setModel(r.getInstance());
        e.setLikelihood(r.getEvaluation().getLikelihood());
        // The parameter covariance is the inverse ssq curvature scaled by ssq / (n - nx - np). The
        // degrees of freedom are reduced by both the regression coefficients and the ARIMA
        // parameters.
        Matrix v = SymmetricMatrix.inverse(min.getSsqCurvature());
        v.mul(r.getSsqValue() / (e.getLikelihood().getN() - e.getLikelihood().getNx() - reg.getParametersCount()));
        e.setPVariance(v);
        return new GeneralizedAirlineModelEstimation(def, e);
    }

    @Test
    void estimatesLinearizesAndForecastsAMonthlyLogSeries() {
        // 10 years of 100·exp(u), (1-B)(1-B^12) u = (1-0.4B)(1-0.6B^12) a
        Random rnd = new Random(3);
        // The 13 leading zeros keep the lags t-1, t-12 and t-13 inside the arrays; y uses only
        // u[13..132].
        double[] a = new double[133], u = new double[133], y = new double[120];
        for (int t = 13; t < a.length; ++t) {
            a[t] = 0.03 * rnd.nextGaussian();
            // This expands (1 - B)(1 - B^12) u = (1 - 0.4B)(1 - 0.6B^12) a, where the cross term
            // is 0.4 · 0.6 = 0.24.
            u[t] = u[t - 1] + u[t - 12] - u[t - 13] + a[t] - 0.4 * a[t - 1] - 0.6 * a[t - 12] + 0.24 * a[t - 13];
        }
        for (int t = 0; t < y.length; ++t) {
            y[t] = 100 * Math.exp(u[t + 13]);
        }
        TS s = new TS(new TSPeriod(TSFrequency.Monthly, 2010, 0), y);
        GeneralizedAirlineModelDefinition def = new GeneralizedAirlineModelDefinition(s, true);
        GeneralizedAirlineModelEstimation gae = estimate(def);
        assertTrue(gae.isValid() && gae.getEstimation().getModel().getArima().isInvertible());
        assertNull(gae.meanEstimation());
        CoefficientEstimation th = gae.getEstimation().parameterEstimation(0), r = gae.getEstimation().parameterEstimation(1);
        assertTrue(th.getStdev() > 0 && th.getStdev() < 0.2 && r.getStdev() > 0 && r.getStdev() < 0.1);
        assertEquals(0.4, th.getValue(), 3 * th.getStdev());
        // The seasonal parameter r enters the MA polynomial as r^12, so its true value is
        // 0.6^(1/12).
        assertEquals(Math.pow(0.6, 1.0 / 12), r.getValue(), 3 * r.getStdev());
        TS lin = gae.linearizedSeries(false);
        for (int t = 0; t < y.length; ++t) {
            // The series has no regression effects, so linearizedSeries(false) must give back the
            // series itself up to rounding.
            assertEquals(y[t], lin.getValue(t), 1e-9 * y[t]);
        }
        // beyond the MA order the log forecasts follow (1-B)(1-B^12) f = 0
        TS f = gae.forecastSeries(24, false);
        assertEquals(24, f.getDomain().getCount());
        // The forecasts start in January 2020, the month after the 120 observations that begin in
        // January 2010.
        assertEquals(new TSPeriod(TSFrequency.Monthly, 2020, 0), f.getDomain().get(0));
        for (int h = 13; h < 24; ++h) {
            assertEquals(Math.log(f.getValue(h)), Math.log(f.getValue(h - 1)) + Math.log(f.getValue(h - 12)) - Math.log(f.getValue(h - 13)), 1e-9);
        }
        // The first forecast must be within 10% of the seasonal naive value y[119] · y[108] /
        // y[107].
        assertEquals(y[119] * y[108] / y[107], f.getValue(0), 0.1 * y[119]);

        // indexes set: frequency 0 gets its own modulus; this nests the first fit
        GeneralizedAirlineModelDefinition def3 = new GeneralizedAirlineModelDefinition(def);
        // With s = 12 and 3 parameters, the indexes put frequency 0 in group 0 and the six
        // seasonal frequencies in group 1. This gives θ plus two moduli, and setting both moduli
        // equal gives back the first model.
        def3.setStochasticComponent(new GeneralizedAirlineStochasticComponentDefinition(12, 3));
        def3.getStochasticComponent().setIndexes(new int[]{0, 1, 1, 1, 1, 1, 1});
        GeneralizedAirlineModelEstimation gae3 = estimate(def3);
        assertEquals(3, gae3.getEstimation().getModel().getParametersCount());
        assertTrue(gae3.getEstimation().getLikelihood().getLogLikelihood() > gae.getEstimation().getLikelihood().getLogLikelihood());
        for (int i = 0; i < 3; ++i) {
            CoefficientEstimation p = gae3.getEstimation().parameterEstimation(i);
            // The domain caps every modulus at 0.999 in absolute value.
            assertTrue(Math.abs(p.getValue()) <= 0.999 && p.getStdev() > 0);
        }
        assertEquals(24, gae3.forecastSeries(24, false).getDomain().getCount());
    }
}
