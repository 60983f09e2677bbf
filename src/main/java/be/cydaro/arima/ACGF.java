/*
 * Computes the autocovariances of a stationary ARMA process. The first p+1 come from a linear
 * system whose right-hand side uses the ψ weights of MA/AR; later lags follow from the AR
 * recursion.
 */
package be.cydaro.arima;

import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.linearfilters.RBFilter;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;

/**
 * Autocovariance generating function of a stationary ARMA model AR(B)y = MA(B)a, var(a) = var.
 */
public class ACGF {

    private final BFilter m_ar, m_ma;
    private final double m_var;

    /**
     * @param ar the (stationary) AR filter, 1 + φ1·B + ...
     * @param ma the MA filter, 1 + θ1·B + ...
     * @param var the innovation variance
     */
    public ACGF(BFilter ar, BFilter ma, double var) {
        m_ar = ar;
        m_ma = ma;
        m_var = var;
    }

    /**
     * @param n number of lags
     * @return the autocovariances γ0..γ(n-1)
     */
    public double[] coefficients(int n) {
        double[] phi = m_ar.getCoefficients(), theta = m_ma.getCoefficients();
        int p = phi.length - 1, q = theta.length - 1, m = Math.max(n, p + 1);
        // Only ψ0..ψq are needed, since the right-hand side sums θj·ψ(j-k) for j up to q.
        double[] psi = new RBFilter(m_ma, m_ar).getWeights(q + 1);
        // γk + Σ φi·γ(k-i) = var·Σ(j>=k) θj·ψ(j-k); the first p+1 equations give γ0..γp
        double[] g = new double[m];
        for (int k = 0; k <= q && k < m; ++k) {
            for (int j = k; j <= q; ++j) {
                g[k] += theta[j] * psi[j - k];
            }
            g[k] *= m_var;
        }
        double[][] a = new double[p + 1][p + 1];
        for (int k = 0; k <= p; ++k) {
            for (int i = 0; i <= p; ++i) {
                // γ(k-i) is folded to γ|k-i| by symmetry. For AR(1) with phi = [1, φ], the system
                // is [[1, φ],[φ, 1]]·[γ0, γ1] = [var, 0], so γ0 = var/(1-φ²) and γ1 = -φ·γ0.
                a[k][Math.abs(k - i)] += phi[i];
            }
        }
        double[] g0 = new LUDecomposition(new Array2DRowRealMatrix(a, false)).getSolver()
                .solve(new ArrayRealVector(g, 0, p + 1)).toArray();
        System.arraycopy(g0, 0, g, 0, p + 1);
        // Beyond p, each γk is its right-hand side (zero above q) minus Σφi·γ(k-i), using lags
        // already solved.
        for (int k = p + 1; k < m; ++k) {
            for (int i = 1; i <= p; ++i) {
                g[k] -= phi[i] * g[k - i];
            }
        }
        // m is at least p+1 so that the system fits, and the result is trimmed when n is smaller.
        return n == m ? g : java.util.Arrays.copyOf(g, n);
    }
}
