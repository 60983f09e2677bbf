/*
 * Shared support for the Tramo routines. Each instance holds a sum-of-squares minimizer and a
 * SARIMA parameter domain, which default to TramoMarquardt and TramoDomain, and its constructor
 * sets the minimizer's convergence criterion to 0.001. The static helpers need no instance.
 * calcLBLength picks the number of autocorrelation lags from the frequency, and PLjungBox runs the
 * Ljung-Box test on residuals with that lag count. calcDefVar replaces parts of an estimated
 * coefficient covariance matrix with closed-form values when an MA coefficient reaches 0.9 in
 * absolute value, or when two coefficients are almost perfectly correlated.
 */
package be.cydaro.tramoseats;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.maths.functions.ISsqFunctionMinimizer;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.SymmetricMatrix;
import be.cydaro.sarima.ISArimaDomain;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.stats.LjungBoxTest;
import be.cydaro.stats.WhiteNoiseStatistics;

/**
 * Base class for support in applying Tramo procedure
 *
 */
public class BaseTramoRoutine {

    /**
     * Field initializers run before this body, so m_min is already the TramoMarquardt default when
     * the tolerance is applied.
     */
    public BaseTramoRoutine() {
        setTolerance(g_InternalTolerance);
    }

    public ISArimaDomain getDomain() {
        return m_domain;
    }

    /**
     * The domain is stored as given; no copy is made.
     */
    public void setDomain(ISArimaDomain value) {
        m_domain = value;
    }

    public ISsqFunctionMinimizer getMinimizer() {
        return m_min;
    }

    public void setMinimizer(ISsqFunctionMinimizer value) {
        m_min = value;
    }

    /**
     * Monthly series use 24 lags and annual ones 8. Any other frequency uses four times the
     * frequency, so quarterly gives 16 and a frequency of 0 gives 0.
     */
    public static int calcLBLength(int freq) {
        int n = 0;
        if (freq == 12) {
            n = 24;
        } else if (freq == 1) {
            n = 8;
        } else {
            n = 4 * freq;
        }
        return n;
    }

    /**
     * Returns the complement of the test's p-value, so values near 1 mean the residuals are
     * unlikely to be white noise; for example, a p-value of 0.03 gives 0.97. hp is passed as the
     * count of estimated parameters.
     */
    public static double PLjungBox(int freq, double[] res, int hp) {
        int n = calcLBLength(freq);
        WhiteNoiseStatistics wn = new WhiteNoiseStatistics(res, false);
        LjungBoxTest lb = new LjungBoxTest();
        lb.setHyperParametersCount(hp);
        lb.setK(n);
        lb.setWhiteNoise(wn);
        return 1 - lb.getPValue();
    }

    /**
     * Takes the frequency from the model's specification, the residuals from its likelihood, and
     * the specification's parameter count as the hyper-parameter count.
     */
    public static double PLjungBox(RegArimaEstimation<SArimaModel> gls) {
        SArimaSpecification spec = gls.getModel().getArima().getSpecification();
        return PLjungBox(spec.getFrequency(), gls.getLikelihood().getResiduals(), spec.getParametersCount());
    }

    /**
     * Defines the variance matrix of the estimated coefficients
     *
     * @param var Variance matrix. The result is stored here.
     * @param denom Degrees of freedom necessary to calculate the unbiased
     * estimator
     * @param arima Arima model
     */
    public static void calcDefVar(Matrix var, double denom, SArimaModel arima) {
        SArimaSpecification spec = arima.getSpecification();
        // A single coefficient c gets the variance (1 - c*c)/denom; for example, c = 0.5 and denom
        // = 100 give 0.0075.
        if (spec.getParametersCount() == 1) {
            double p = arima.getParameter(0);
            var.set(0, 0, (1 - p * p) / denom);
        } else if (spec.getP() == 0 && spec.getBP() == 0 && spec.getQ() == 1 && spec.getBQ() == 1) {
            double q = arima.theta(1), bq = arima.btheta(1);
            // When both MA coefficients stay under 0.9 in absolute value, the matrix passed in is
            // left unchanged.
            if (Math.abs(q) < .9 && Math.abs(bq) < .9) {
                return; // use defaults
            }
            // Builds the 2x2 information matrix of the two MA coefficients, scales it by denom and
            // inverts it. qc is (-q) raised to frequency - 1, for example (-q)^11 for monthly
            // data.
            Matrix curv = new Matrix(2, 2);
            curv.set(0, 0, 1 / (1 - q * q));
            curv.set(1, 1, 1 / (1 - bq * bq));
            double qc = Math.pow(-q, spec.getFrequency() - 1);
            curv.set(0, 1, qc / (1 - q * qc * bq));
            curv.set(1, 0, curv.get(0, 1));
            curv.mul(denom);
            Matrix newvar = SymmetricMatrix.inverse(curv);
            var.set(0, 0, newvar.get(0, 0));
            var.set(1, 0, newvar.get(1, 0));
            var.set(0, 1, var.get(1, 0));
            var.set(1, 1, newvar.get(1, 1));
        } else if (spec.getBP() <= 1 && spec.getBQ() == 1) {
            double bq = arima.btheta(1);
            if (Math.abs(bq) < .9) {
                return;
            }
            // The index use here implies the order regular AR, seasonal AR, regular MA, seasonal
            // MA, so iqs is the seasonal MA slot and ips = P is the seasonal AR slot.
            int iqs = spec.getP() + spec.getBP() + spec.getQ();
            if (spec.getBP() == 0) {
                // Without seasonal AR, the seasonal MA coefficient gets the single-coefficient
                // variance and its covariances with all other coefficients are set to zero.
                var.set(iqs, iqs, (1 - bq * bq) / denom);
                for (int i = 0; i < var.getRowsCount(); ++i) {
                    if (i != iqs) {
                        var.set(i, iqs, 0);
                        var.set(iqs, i, 0);
                    }
                }
            } else {
                double bp = arima.bphi(1);
                int ips = spec.getP();
                // With one seasonal AR coefficient, the variance of bq and its covariance with bp
                // come from closed formulas in both coefficients; the other covariances of bq are
                // set to zero.
                var.set(iqs, iqs, (1 - bq * bq) * (1 - bp * bq) * (1 - bp * bq) / (denom * (bp - bq) * (bp - bq)));
                var.set(ips, iqs, -(1 - bp * bq) * (1 - bp * bp) * (1 - bq * bq) / (denom * (bp - bq) * (bp - bq)));
                var.set(iqs, ips, var.get(ips, iqs));
                for (int i = 0; i < var.getRowsCount(); ++i) {
                    if (i != iqs && i != ips) {
                        var.set(i, iqs, 0);
                        var.set(iqs, i, 0);
                    }
                }
            }
        } else if (spec.getP() <= 1 && spec.getQ() == 1) {
            double q = arima.theta(1);
            if (Math.abs(q) < .9) {
                return;
            }
            // The regular MA coefficient comes after all AR coefficients; a regular AR
            // coefficient, when present, sits at index 0.
            int iq = spec.getP() + spec.getBP();
            if (spec.getP() == 0) {
                var.set(iq, iq, (1 - q * q) / denom);
                for (int i = 0; i < var.getRowsCount(); ++i) {
                    if (i != iq) {
                        var.set(i, iq, 0);
                        var.set(iq, i, 0);
                    }
                }
            } else {
                double p = arima.phi(1);
                var.set(iq, iq, (1 - q * q) * (1 - p * q) * (1 - p * q) / (denom * (p - q) * (p - q)));
                var.set(0, iq, -(1 - p * q) * (1 - p * p) * (1 - q * q) / (denom * (p - q) * (p - q)));
                var.set(iq, 0, var.get(0, iq));
                // Starts at 1 so the covariance with the AR coefficient at index 0, set just
                // above, is kept.
                for (int i = 1; i < var.getRowsCount(); ++i) {
                    if (i != iq) {
                        var.set(i, iq, 0);
                        var.set(iq, i, 0);
                    }
                }
            }
        } else {
            // Applies only to exactly one regular and one seasonal coefficient. dif is 1 minus the
            // absolute correlation of the two, so a correlation of 0.995 gives 0.005 and the
            // covariance is set to zero.
            if (spec.getP() + spec.getQ() == 1 && spec.getBP() + spec.getBQ() == 1) {
                double dif = 1 - Math.abs(var.get(0, 1)) / Math.sqrt(var.get(0, 0) * var.get(1, 1));
                if (dif <= .01) {
                    var.set(0, 1, 0);
                    var.set(1, 0, 0);
                }
            }
        }
    }

    /**
     * Needs a non-null minimizer. The criterion is set on the current m_min only, so a minimizer
     * installed later through setMinimizer keeps its own criterion.
     */
    public void setTolerance(double eps) {
        m_min.setSsqConvergenceCriterion(eps);
    }

    ISsqFunctionMinimizer m_min = new TramoMarquardt();
    ISArimaDomain m_domain = new TramoDomain();
    /**
     * Default convergence criterion of the minimizer
     */
    final static double g_InternalTolerance = 0.001;
}
