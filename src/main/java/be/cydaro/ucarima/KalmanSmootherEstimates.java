/*
 * Estimates smoothed components, their forecasts and their standard errors for an
 * unobserved-components model, using one forward and one backward pass over the data and the
 * forecast horizon. calc builds the system matrices from the components' blocks. It runs an
 * augmented Kalman filter that carries one column per unknown coefficient next to the state, then
 * solves for those coefficients by GLS from the accumulated cross products. A backward smoother is
 * then combined with the filter output to give the estimates. Results stay cached until a setter
 * clears m_y; queries read the first n entries for estimates and the rest for forecasts.
 */
package be.cydaro.ucarima;

import be.cydaro.arima.IArimaModel;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.ssf.arima.SsfArima;

import java.util.Arrays;
import java.util.function.Consumer;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Components of a UC model estimated by a fixed-interval smoother on the joint state space: one
 * block (the state space form of its ARIMA) per component, the series being their sum with no
 * measurement noise. The diffuse initial states and the mean (a constant added to the AR
 * equation of component 0) are handled as unknown coefficients (augmented filter), estimated by
 * GLS. Forecasts come from the same pass, the observations beyond the data being missing. The UC
 * model must hold a stationary component (the irregular), else the first prediction error
 * variance is 0.
 */
public class KalmanSmootherEstimates {

    private UCModel m_ucm;
    private boolean m_mean;
    private int m_nf;
    private double[] m_data;
    // smoothed series and components then their forecasts; variances of the components and of
    // the series less them
    private double[] m_y;
    /**
     * Indexed by [component][time], covering the data and then the forecasts.
     */
    private double[][] m_s, m_v, m_nv;
    /**
     * GLS estimate of the mean, the last unknown coefficient.
     */
    private double m_mu;

    /**
     * @param nf number of forecasts
     */
    public void setForecastsCount(int nf) {
        m_nf = nf;
        m_y = null;
    }

    /**
     * @param ucm the model
     */
    public void setUCModel(UCModel ucm) {
        m_ucm = ucm;
        m_y = null;
    }

    /**
     * @param mean true to estimate a constant in the AR equation of component 0
     */
    public void setMeanCorrection(boolean mean) {
        m_mean = mean;
        m_y = null;
    }

    /**
     * @param data the series (NaN for missing values; not copied)
     */
    public void setData(double[] data) {
        m_data = data;
        m_y = null;
    }

    /**
     * @return the series
     */
    public double[] getData() {
        return m_data;
    }

    /**
     * @return the forecasts of the series
     */
    public double[] getSeriesForecasts() {
        calc();
        return Arrays.copyOfRange(m_y, m_data.length, m_y.length);
    }

    /**
     * @param cmp the component
     * @param signal true for the component, false for the series less the component
     * @return the smoothed estimates
     */
    public double[] estimates(int cmp, boolean signal) {
        return part(cmp, signal, false);
    }

    /**
     * @param cmp the component
     * @return the standard errors of the smoothed component
     */
    public double[] stdevEstimates(int cmp) {
        calc();
        return stdev(m_v[cmp], false);
    }

    /**
     * @param cmp the component
     * @param signal true for the component, false for the series less the component
     * @return the forecasts
     */
    public double[] forecasts(int cmp, boolean signal) {
        return part(cmp, signal, true);
    }

    /**
     * @param cmp the component
     * @param signal true for the component, false for the series less the component
     * @return the standard errors of the forecasts
     */
    public double[] stdevForecasts(int cmp, boolean signal) {
        calc();
        return stdev(signal ? m_v[cmp] : m_nv[cmp], true);
    }

    // the estimated mean (0 without mean correction)
    double getMean() {
        // Package-private; BurmanEstimates reads it to carry its forecasts beyond the MA order.
        calc();
        return m_mu;
    }

    private double[] part(int cmp, boolean signal, boolean fcast) {
        calc();
        int n = m_data.length, i0 = fcast ? n : 0, i1 = fcast ? m_y.length : n;
        double[] x = Arrays.copyOfRange(m_s[cmp], i0, i1);
        if (!signal) {
            for (int i = 0; i < x.length; ++i) {
                x[i] = m_y[i0 + i] - x[i];
            }
        }
        return x;
    }

    private double[] stdev(double[] v, boolean fcast) {
        int n = m_data.length;
        double[] e = fcast ? Arrays.copyOfRange(v, n, v.length) : Arrays.copyOf(v, n);
        for (int i = 0; i < e.length; ++i) {
            // Rounding can make a variance slightly negative, so it is clipped to 0 before the
            // square root.
            e[i] = Math.sqrt(Math.max(0, e[i]));
        }
        return e;
    }

    private static void put(RealMatrix dst, int r0, int c0, int nr, int nc, Consumer<SubMatrix> fn) {
        // Fills a temporary matrix through fn, then copies it into dst at (r0, c0).
        Matrix m = new Matrix(nr, nc);
        fn.accept(m);
        for (int i = 0; i < nr; ++i) {
            for (int j = 0; j < nc; ++j) {
                dst.setEntry(r0 + i, c0 + j, m.get(i, j));
            }
        }
    }

    private void calc() {
        if (m_y != null) {
            return;
        }
        // m counts state entries and k unknown coefficients; with mean correction both start at 1,
        // the mean being an extra state and the last coefficient.
        int nc = m_ucm.getComponentsCount(), m = m_mean ? 1 : 0, k = m;
        SsfArima[] ssf = new SsfArima[nc];
        for (int i = 0; i < nc; ++i) {
            // Null components get no block, so their estimates stay 0. The exception is component
            // 0 under mean correction, which the mean needs as a block to enter.
            if (!m_ucm.getComponent(i).isNull() || (i == 0 && m_mean)) {
                ssf[i] = new SsfArima(m_ucm.getComponent(i));
                m += ssf[i].getStateDim();
                k += ssf[i].getNonStationaryDim();
            }
        }
        // state: the blocks, then the mean; X = [a, A]: filtered state for the data and the
        // effects of the unknown coefficients (diffuse states, then the mean)
        RealMatrix T = new Array2DRowRealMatrix(m, m), Q = new Array2DRowRealMatrix(m, m),
                P = new Array2DRowRealMatrix(m, m), X = new Array2DRowRealMatrix(m, k + 1);
        RealVector[] zc = new RealVector[nc];
        RealVector z = new ArrayRealVector(m);
        // s is the first state row of the current block and c the first column of X for its
        // diffuse coefficients; column 0 of X is the known part.
        for (int i = 0, s = 0, c = 1; i < nc; ++i) {
            zc[i] = new ArrayRealVector(m);
            SsfArima b = ssf[i];
            if (b == null) {
                continue;
            }
            int r = b.getStateDim(), d = b.getNonStationaryDim();
            // The measurement picks the first state of each block: zc[i] selects only the state of
            // component i, while z sums all of them.
            zc[i].setEntry(s, 1);
            z.setEntry(s, 1);
            put(T, s, s, r, r, x -> b.T(0, x));
            put(Q, s, s, r, r, x -> b.fullQ(0, x));
            put(P, s, s, r, r, b::Pf0);
            put(X, s, c, r, d, b::diffuseConstraints);
            if (i == 0 && m_mean) {
                meanEffect(T, X, r, d);
            }
            s += r;
            c += d;
        }
        // Taken only after meanEffect has changed T.
        RealMatrix Tt = T.transpose();
        int n = m_data.length, ntot = n + m_nf;
        // Ps and Xs keep the predicted P and X at each t, before the update, for use by the
        // smoother.
        RealMatrix[] Ps = new RealMatrix[ntot], Xs = new RealMatrix[ntot];
        RealVector[] K = new RealVector[ntot], E = new RealVector[ntot];
        double[] F = new double[ntot];
        RealMatrix S = new Array2DRowRealMatrix(k + 1, k + 1);
        for (int t = 0; t < ntot; ++t) {
            Ps[t] = P;
            Xs[t] = X;
            // Missing values and the forecast horizon are prediction-only steps, with no
            // innovation and no gain.
            if (t < n && !Double.isNaN(m_data[t])) {
                RealVector pz = P.operate(z);
                F[t] = z.dotProduct(pz);
                // Entry 0 of E[t] is y(t) less its prediction from the known part, and entry j the
                // prediction effect of coefficient j with a minus sign. The innovation for
                // coefficients b is therefore E[t]·(1, b).
                E[t] = X.preMultiply(z).mapMultiply(-1);
                E[t].addToEntry(0, m_data[t]);
                K[t] = T.operate(pz).mapDivide(F[t]);
                // S accumulates E E'/F, and minimising (1, b)'S(1, b) gives the normal equations
                // S_AA b = -S_A0.
                S = S.add(E[t].outerProduct(E[t]).scalarMultiply(1 / F[t]));
                X = T.multiply(X).add(K[t].outerProduct(E[t]));
                P = T.multiply(P).multiply(Tt).subtract(K[t].outerProduct(K[t]).scalarMultiply(F[t])).add(Q);
            } else {
                X = T.multiply(X);
                P = T.multiply(P).multiply(Tt).add(Q);
            }
        }
        // GLS estimates of the coefficients b (the first entry of bb is 1) and their covariance
        RealVector bb = new ArrayRealVector(k + 1);
        bb.setEntry(0, 1);
        RealMatrix Sinv = null;
        if (k > 0) {
            Sinv = new LUDecomposition(S.getSubMatrix(1, k, 1, k)).getSolver().getInverse();
            // b = -S_AA⁻¹ S_A0; Sinv is reused in mse as the covariance of the estimated
            // coefficients.
            bb.setSubVector(1, Sinv.operate(S.getColumnVector(0).getSubVector(1, k)).mapMultiply(-1));
        }
        // The mean is the last coefficient, held in the last column of X.
        m_mu = m_mean ? bb.getEntry(k) : 0;
        m_y = new double[ntot];
        m_s = new double[nc][ntot];
        m_v = new double[nc][ntot];
        m_nv = new double[nc][ntot];
        RealMatrix R = new Array2DRowRealMatrix(m, k + 1), N = new Array2DRowRealMatrix(m, m);
        for (int t = ntot - 1; t >= 0; --t) {
            // R(t-1) = Z'E/F + L'R(t), N(t-1) = Z'Z/F + L'N(t)L, L = T - KZ (T when missing)
            RealMatrix L = E[t] == null ? T : T.subtract(K[t].outerProduct(z));
            R = L.transpose().multiply(R);
            N = L.transpose().multiply(N).multiply(L);
            if (E[t] != null) {
                R = R.add(z.outerProduct(E[t]).scalarMultiply(1 / F[t]));
                N = N.add(z.outerProduct(z).scalarMultiply(1 / F[t]));
            }
            // Each column of G is a smoothed state, so G·(1, b) is the smoothed state at the
            // estimated coefficients.
            RealMatrix G = Xs[t].add(Ps[t].multiply(R));
            RealVector a = G.operate(bb);
            m_y[t] = z.dotProduct(a);
            for (int i = 0; i < nc; ++i) {
                m_s[i][t] = zc[i].dotProduct(a);
                m_v[i][t] = mse(zc[i], Ps[t], N, G, Sinv);
                // The variance of the series less the component uses the weight vector z - zc.
                m_nv[i][t] = mse(z.subtract(zc[i]), Ps[t], N, G, Sinv);
            }
        }
    }

    // w'(P - PNP)w + (G_A'w)' S^-1 (G_A'w)
    private static double mse(RealVector w, RealMatrix P, RealMatrix N, RealMatrix G, RealMatrix Sinv) {
        // The first term is the smoothed variance given the coefficients and the second the extra
        // variance from estimating them; the second is omitted when there is no unknown
        // coefficient.
        RealVector pw = P.operate(w);
        double v = w.dotProduct(pw) - pw.dotProduct(N.operate(pw));
        if (Sinv != null) {
            RealVector gw = G.preMultiply(w);
            // Entry 0 belongs to the known part, which carries no estimation error, so it is
            // dropped.
            gw = gw.getSubVector(1, gw.getDimension() - 1);
            v += gw.dotProduct(Sinv.operate(gw));
        }
        return v;
    }

    // the mean μ is the last state: it stays constant, adds to the AR equation of block 0 (its
    // last row) and its initial effect on that block is μ/φ(1) on the stationary part
    private void meanEffect(RealMatrix T, RealMatrix X, int r, int d) {
        // im is the mean's state, the last one, and c its coefficient column, the last of X.
        int im = T.getRowDimension() - 1, c = X.getColumnDimension() - 1;
        IArimaModel m = m_ucm.getComponent(0);
        double[] phi = m.getStationaryAR().getCoefficients(), delta = m.getNonStationaryAR().getCoefficients();
        double phi1 = 0;
        // The sum of the coefficients is φ(1).
        for (double p : phi) {
            phi1 += p;
        }
        T.setEntry(im, im, 1);
        T.setEntry(r - 1, im, 1);
        X.setEntry(im, c, 1);
        double[] u = new double[r];
        // The first d states are diffuse and get no effect; the others start at 1/φ(1), passed
        // through the differencing recursion. With φ = 1 - 0.5B and no differencing, each gets
        // 1/0.5 = 2, the stationary mean 2μ of an AR(1) with constant μ.
        for (int i = d; i < r; ++i) {
            u[i] = 1 / phi1;
            for (int l = 1; l <= d; ++l) {
                u[i] -= delta[l] * u[i - l];
            }
            X.setEntry(i, c, u[i]);
        }
    }
}
