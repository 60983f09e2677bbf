/*
 * Gives an ARIMA model the operations of a state space form. init caches, from a private clone of
 * the model, the AR and differencing coefficients, the state dimension r, r psi weights and the
 * innovation variance. Every measurement and transition method reads only these caches, and the
 * parameter setters rerun init so the caches follow the model. T is never stored: TX, XT and TVT
 * apply the shift-and-AR rule in place.
 */
package be.cydaro.ssf.arima;

import be.cydaro.arima.IArimaModel;
import be.cydaro.data.SubArrayOfInt;
import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.RCIterator;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.ssf.DKInitializer;
import be.cydaro.ssf.ISsf;
import be.cydaro.ssf.ISsfData;
import be.cydaro.ssf.State;

/**
 * State space form of an ARIMA model AR(B) y = MA(B) a, with the state (y_t, y_t+1|t, ...,
 * y_t+r-1|t), r = max(p, q+1) (p includes the differencing): Z = (1, 0, ...), T shifts the state
 * and puts -AR in its last row, the noise is a·ψ. The first d values are diffuse (d = degree of
 * the differencing δ): Pi0 = B B' with B = Ξ[I_d; 0] and Pf0 = Ξ W Ξ', where Ξ is the lower
 * triangular Toeplitz matrix of 1/δ and W the covariance of the forecasts at 0 of the differenced
 * (stationary) series at lags d..r-1.
 */
public class SsfArima implements ISsf {

    private final IArimaModel m_arima;
    private double[] m_phi, m_psi, m_dif;
    private double m_var;
    private int m_r, m_d;

    /**
     * @param arima the model (cloned)
     */
    public SsfArima(IArimaModel arima) {
        m_arima = (IArimaModel) arima.clone();
        init();
    }

    private void init() {
        m_phi = m_arima.getAR().getCoefficients();
        m_dif = m_arima.getNonStationaryAR().getCoefficients();
        // Only m_dif[1..d] are used as δ1..δd, so d is the length minus 1.
        m_d = m_dif.length - 1;
        m_r = Math.max(m_phi.length - 1, m_arima.getMA().getLength());
        m_psi = m_arima.getPsiWeights().getWeights(m_r);
        m_var = m_arima.getInnovationVariance();
    }

    /**
     * Initializer running the exact diffuse filter on the first observations.
     */
    public static class DiffuseInitializer {

        /**
         * @param ssf the state space form
         * @param a0 receives the state at the end of the diffuse part (position d when the first
         * d observations are there)
         * @param data the data
         * @return that position, or -1 on failure
         */
        public int calcInitialState(SsfArima ssf, RC a0, ISsfData data) {
            // Runs the standard DKInitializer with no results object; only the predicted state is
            // kept.
            State state = new State(ssf.getStateDim(), true);
            int pos = new DKInitializer().initialize(ssf, data, state, null);
            a0.copy(state.A);
            return pos;
        }
    }

    // z(i) -= δ1·z(i-1) + ... + δd·z(i-d) for the rows (col = false) or the columns of z: z <- Ξ z
    private void xi(double[][] z, boolean col) {
        // Rows (or columns) are updated in increasing order and in place, so z(i-k) is already
        // transformed when z(i) reads it. This solves δ(B) z_new = z, which is multiplication by
        // Ξ. Example with δ = 1 - B (m_dif = {1, -1}): each row becomes itself plus the new row
        // above, a running sum, so Ξ is the lower triangular matrix of ones.
        for (int i = 0; i < m_r; ++i) {
            for (int j = 0; j < m_r; ++j) {
                for (int k = 1; k <= m_d && k <= i; ++k) {
                    if (col) {
                        z[j][i] -= m_dif[k] * z[j][i - k];
                    } else {
                        z[i][j] -= m_dif[k] * z[i - k][j];
                    }
                }
            }
        }
    }

    private static void set(SubMatrix m, double[][] z) {
        for (int i = 0; i < z.length; ++i) {
            for (int j = 0; j < z[i].length; ++j) {
                m.set(i, j, z[i][j]);
            }
        }
    }

    @Override
    public void Pf0(SubMatrix mat) {
        IArimaModel st = m_arima.doStationary(new BFilter(0));
        double[] g = st.getACGF().coefficients(m_r), psi = st.getPsiWeights().getWeights(m_r);
        double v = st.getInnovationVariance();
        double[][] w = new double[m_r][m_r];
        for (int i = m_d; i < m_r; ++i) {
            for (int j = m_d; j < m_r; ++j) {
                // This is the autocovariance minus v·Σ ψ_m ψ_{m+|i-j|} over m < min(i, j), the
                // covariance of the forecast errors. Example i = 2, j = 3: k = 1, 2 gives ψ1ψ2 +
                // ψ0ψ1. Rows and columns below d stay 0.
                w[i][j] = g[Math.abs(i - j)];
                for (int k = 1; k <= Math.min(i, j); ++k) {
                    w[i][j] -= v * psi[i - k] * psi[j - k];
                }
            }
        }
        // The row pass gives Ξ W and the column pass right-multiplies by Ξ', giving Ξ W Ξ'.
        xi(w, false);
        xi(w, true);
        set(mat, w);
    }

    // Ξ[I_d; 0] (both = false) or its square B B' (both = true)
    private double[][] diffuse(boolean both) {
        double[][] w = new double[m_r][m_r];
        // I_d in the top-left, after the row pass, becomes Ξ[I_d; 0] in the first d columns, with
        // zeros elsewhere. The column pass turns this into Ξ [I_d 0; 0 0] Ξ' = B B'.
        for (int i = 0; i < m_d; ++i) {
            w[i][i] = 1;
        }
        xi(w, false);
        if (both) {
            xi(w, true);
        }
        return w;
    }

    @Override
    public void Pi0(SubMatrix mat) {
        set(mat, diffuse(true));
    }

    /**
     * @param mat receives B (r x d)
     */
    @Override
    public void diffuseConstraints(SubMatrix mat) {
        double[][] w = diffuse(false);
        for (int i = 0; i < m_r; ++i) {
            for (int j = 0; j < m_d; ++j) {
                mat.set(i, j, w[i][j]);
            }
        }
    }

    @Override
    public void Z(int t, RC vec) {
        vec.set(0);
        vec.set(0, 1);
    }

    @Override
    public double ZX(int t, RC vec) {
        return vec.get(0);
    }

    @Override
    public void ZM(int t, SubMatrix m, RC y) {
        y.copy(m.row(0));
    }

    @Override
    public double ZVZ(int t, SubMatrix v) {
        return v.get(0, 0);
    }

    @Override
    public void L(int t, RC k, SubMatrix l) {
        T(t, l);
        // L = T - K Z. Because Z is (1, 0, ..., 0), K Z has K as its first column and zeros
        // elsewhere.
        l.column(0).addAY(-1, k);
    }

    @Override
    public void VpZdZ(int t, SubMatrix v, double scalar) {
        v.add(0, 0, scalar);
    }

    @Override
    public void XpZd(int t, RC x, double scalar) {
        x.add(0, scalar);
    }

    @Override
    public void T(int t, SubMatrix mat) {
        mat.set(0);
        for (int i = 1; i < m_r; ++i) {
            mat.set(i - 1, i, 1);
        }
        for (int i = 1; i < m_phi.length; ++i) {
            // The last row gets -φ_i at column r - i, so -φ_1 sits in the corner; p <= r by the
            // choice of r.
            mat.set(m_r - 1, m_r - i, -m_phi[i]);
        }
    }

    @Override
    public void TX(int t, RC x) {
        // last is computed from the old x before the shift overwrites it. Example r = 2, p = 2:
        // (x0, x1) becomes (x1, -φ1·x1 - φ2·x0).
        double last = 0;
        for (int i = 1; i < m_phi.length; ++i) {
            last -= m_phi[i] * x.get(m_r - i);
        }
        for (int i = 1; i < m_r; ++i) {
            x.set(i - 1, x.get(i));
        }
        x.set(m_r - 1, last);
    }

    @Override
    public void XT(int t, RC x) {
        // Computes x T: the old last entry is saved, the other entries move one place right, entry
        // 0 becomes 0, and the saved entry is spread over the last row of T. Example r = 2, p = 2:
        // (x0, x1) becomes (-φ2·x1, x0 - φ1·x1).
        double last = x.get(m_r - 1);
        for (int j = m_r - 1; j > 0; --j) {
            x.set(j, x.get(j - 1));
        }
        x.set(0, 0);
        for (int i = 1; i < m_phi.length; ++i) {
            x.add(m_r - i, -m_phi[i] * last);
        }
    }

    @Override
    public void TVT(int t, SubMatrix v) {
        // TX on each column gives T V, then TX on each row of that gives T V T', all in place. The
        // do-while loops assume r >= 1.
        RCIterator cols = v.columns();
        do {
            TX(t, cols.getCurrent());
        } while (cols.next());
        RCIterator rows = v.rows();
        do {
            TX(t, rows.getCurrent());
        } while (rows.next());
    }

    /**
     * Same as fullQ (R is the identity).
     */
    @Override
    public void Q(int t, SubMatrix mat) {
        fullQ(t, mat);
    }

    /**
     * @param mat receives var·ψψ'
     */
    @Override
    public void fullQ(int t, SubMatrix mat) {
        for (int i = 0; i < m_r; ++i) {
            for (int j = 0; j < m_r; ++j) {
                mat.set(i, j, m_var * m_psi[i] * m_psi[j]);
            }
        }
    }

    @Override
    public void R(int t, SubArrayOfInt rrows) {
        for (int i = 0; i < m_r; ++i) {
            rrows.set(i, i);
        }
    }

    @Override
    public void W(int t, SubMatrix mat) {
    }

    @Override
    public boolean isTimeInvariant() {
        return true;
    }

    @Override
    public boolean isTransitionEquationTimeInvariant() {
        return true;
    }

    @Override
    public boolean isMeasurementEquationTimeInvariant() {
        return true;
    }

    @Override
    public boolean hasR() {
        return false;
    }

    @Override
    public boolean hasW() {
        return false;
    }

    @Override
    public int getStateDim() {
        return m_r;
    }

    /**
     * @return d, the degree of the differencing
     */
    @Override
    public int getNonStationaryDim() {
        return m_d;
    }

    @Override
    public int getTransitionResCount() {
        return 1;
    }

    @Override
    public int getTransitionResDim() {
        return m_r;
    }

    @Override
    public boolean hasTransitionRes(int t) {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isDiffuse() {
        return m_d > 0;
    }

    @Override
    public int getParametersCount() {
        return m_arima.getParametersCount();
    }

    @Override
    public double getParameter(int n) {
        return m_arima.getParameter(n);
    }

    @Override
    public void setParameter(int n, double value) {
        m_arima.setParameter(n, value);
        // Refreshes the cached coefficients; without this the form would keep the previous
        // parameters.
        init();
    }

    @Override
    public IRParametersSet getParameters() {
        return m_arima.getParameters();
    }

    @Override
    public void setParameters(IRParametersSet value) {
        m_arima.setParameters(value);
        init();
    }

    @Override
    public IParametric exemplar() {
        return new SsfArima((IArimaModel) m_arima.exemplar());
    }

    @Override
    public Object clone() {
        // The constructor clones m_arima, so the copy shares no model with this one.
        return new SsfArima(m_arima);
    }
}
