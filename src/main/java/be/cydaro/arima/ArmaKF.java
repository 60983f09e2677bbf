/*
 * Evaluates a stationary ARMA model on a series with a Kalman filter. The filter carries a gain
 * vector C, and C is updated through a second vector L rather than through a full state covariance
 * matrix. The constructor clones the model and precomputes the starting C and the prediction
 * variance h. Each filtering method copies those values and runs the same state, gain and variance
 * update for every observation. Once h settles within m_eps of the innovation variance, the
 * process methods stop updating C and L. The outputs are standardized residuals, a likelihood, or
 * a likelihood concentrated over regression coefficients estimated by QR least squares.
 */
package be.cydaro.arima;

import be.cydaro.data.SubArrayOfInt;
import be.cydaro.eco.ConcentratedLikelihood;
import be.cydaro.eco.Determinant;
import be.cydaro.eco.Likelihood;
import be.cydaro.maths.matrices.Householder;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.RCIterator;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.maths.matrices.SymmetricMatrix;
import be.cydaro.maths.matrices.UpperTriangularMatrix;

public class ArmaKF {

    /**
     * Counts calls to the process methods across all instances; fastFilter and fastProcessing do
     * not increment it.
     */
    public static int fnCalls;
    private IArimaModel m_arma;
    private double phi[];
    private int m_dim;
    private double m_h0;
    private double m_C0[];
    /**
     * Tolerance on h minus the innovation variance, below which the gain is treated as converged.
     */
    private static final double m_eps = 1E-012D;
    /**
     * Reset at the start of each process call and set once h has converged; after that, C and L
     * keep their values for the rest of the call.
     */
    private boolean m_bfast;

    public ArmaKF(IArimaModel arma) {
        initmodel(arma, 0);
    }

    /**
     * A statedim of zero makes initmodel pick max(p, MA length).
     */
    public ArmaKF(IArimaModel arma, int statedim) {
        initmodel(arma, statedim);
    }

    /**
     * Scales C0 and h0 by the innovation variance so that the converged h equals 1. It runs the
     * Kalman filter for the first max(p, q) observations, then switches to the plain ARMA
     * recursion, reusing the filtered values as past residuals. Throws ArimaException if h becomes
     * NaN.
     */
    public double[] fastFilter(double y[]) {
        double C[] = m_C0.clone();
        double h = m_h0;
        double var = m_arma.getInnovationVariance();
        if (var != 1.0D) {
            h /= var;
            for (int i = 0; i < C.length; i++)
                C[i] /= var;

        }
        double L[] = C.clone();
        double a[] = new double[m_dim];
        int n = y.length;
        double yl[] = new double[n];
        int ilast = m_dim - 1;
        double theta[] = m_arma.getMA().getCoefficients();
        int np = phi.length - 1;
        int nq = theta.length - 1;
        int im = np <= nq ? nq : np;
        // Kalman filter on the first observations only
        for (int pos = 0; pos < im; pos++) {
            double s = Math.sqrt(h);
            double e = (y[pos] - a[0]) / s;
            yl[pos] = e;
            // Read before the shift, because tlast uses the old entries of a that the loop
            // overwrites.
            double la = tlast(a);
            double v = e / s;
            // Together with the next line this sets a to T·a + C·v, where v = (y − a[0]) / h.
            for (int i = 1; i < m_dim; i++)
                a[i - 1] = a[i] + C[i - 1] * v;

            a[ilast] = la + C[ilast] * v;
            double zl = L[0];
            double zlv = zl / h;
            h -= zl * zlv;
            // Each step subtracts zl²/h, which is never negative, so h only decreases; it is held
            // at the scaled innovation variance 1.
            if (h < 1.0D)
                h = 1.0D;
            if (Double.isNaN(h))
                throw new ArimaException();
            // Once h is within m_eps of 1, C and L are left as they are.
            if (h - 1.0D > m_eps) {
                // Saved before the loop overwrites L. The loop sets L to T·L − zlv·C and C to C −
                // zlv·T·L, both from the old values, so each L[i-1] must be written before C[i-1]
                // changes.
                double llast = tlast(L);
                double clast = C[ilast];
                int i = 1;
                do {
                    if (i >= m_dim)
                        break;
                    double li = L[i];
                    if (zlv != 0.0D) {
                        L[i - 1] = li - C[i - 1] * zlv;
                        C[i - 1] -= zlv * li;
                    } else {
                        // With zlv equal to zero, C stays unchanged and L is only shifted.
                        L[i - 1] = li;
                    }
                    i++;
                } while (true);
                L[ilast] = llast - zlv * clast;
                C[ilast] -= zlv * llast;
            }
        }

        // remaining residuals through the ARMA recursion
        for (int i = im; i < n; i++) {
            // x = y[i] + Σ phi[p]·y[i−p] − Σ theta[q]·yl[i−q], with index 0 of each coefficient
            // array skipped.
            double x = y[i];
            for (int p = 1; p <= np; p++)
                x += y[i - p] * phi[p];

            for (int q = 1; q <= nq; q++)
                x -= yl[i - q] * theta[q];

            yl[i] = x;
        }

        return yl;
    }

    /**
     * Returns log(ssq/n) + k·log(n)/n from the fastFilter residuals, a Schwarz-type criterion in
     * which k is the model's parameter count.
     */
    public double fastProcessing(double y[]) {
        double yl[] = fastFilter(y);
        int n = yl.length;
        double ssqerr = 0.0D;
        for (int i = 0; i < n; i++)
            ssqerr += yl[i] * yl[i];

        return Math.log(ssqerr / n) + m_arma.getParametersCount() * Math.log(n) / n;
    }

    /**
     * Accumulates every h in det and stores the standardized residuals. It then passes their sum
     * of squares, the log determinant and n to ll. Returns false without setting ll if h turns
     * NaN. At least one observation is needed, because y.get(0) is read before the count is
     * checked.
     */
    public boolean process(RC y, Likelihood ll) {
        fnCalls++;
        m_bfast = false;
        Determinant det = new Determinant();
        double C[] = m_C0.clone();
        double L[] = C.clone();
        double h = m_h0;
        double var = m_arma.getInnovationVariance();
        double a[] = new double[m_dim];
        int n = y.getLength();
        double yl[] = new double[n];
        int pos = 0;
        int ilast = m_dim - 1;
        while (!Double.isNaN(h) && !(h < 0.0D)) {
            det.add(h);
            double s = Math.sqrt(h);
            double e = (y.get(pos) - a[0]) / s;
            yl[pos] = e;
            double la = tlast(a);
            double v = e / s;
            for (int i = 1; i < m_dim; i++)
                a[i - 1] = a[i] + C[i - 1] * v;

            a[ilast] = la + C[ilast] * v;
            double zl = L[0];
            double zlv = zl / h;
            if (!m_bfast) {
                double llast = tlast(L);
                double clast = C[ilast];
                int i = 1;
                do {
                    if (i >= m_dim)
                        break;
                    double li = L[i];
                    if (zlv != 0.0D) {
                        L[i - 1] = li - C[i - 1] * zlv;
                        C[i - 1] -= zlv * li;
                    } else {
                        L[i - 1] = li;
                    }
                    i++;
                } while (true);
                L[ilast] = llast - zlv * clast;
                C[ilast] -= zlv * llast;
            }
            h -= zl * zlv;
            // Clamped at var. Once h reaches var it stays there, because the frozen zl keeps
            // pushing it down and the clamp restores it.
            if (h < var)
                h = var;
            if (h - var <= m_eps)
                m_bfast = true;
            if (++pos >= n) {
                double ssqerr = 0.0D;
                for (int i = 0; i < n; i++)
                    ssqerr += yl[i] * yl[i];

                ll.set(ssqerr, det.getLogDeterminant(), n);
                ll.setRes(yl);
                return true;
            }
        }
        return false;
    }

    /**
     * Same recursion as the likelihood version. It writes each standardized residual to res and
     * its scale sqrt(h) to stde, so both must hold at least y.getLength() entries.
     */
    public boolean process(RC y, RC res, RC stde) {
        fnCalls++;
        m_bfast = false;
        Determinant det = new Determinant();
        double C[] = m_C0.clone();
        double L[] = C.clone();
        double h = m_h0;
        double var = m_arma.getInnovationVariance();
        double a[] = new double[m_dim];
        int n = y.getLength();
        int pos = 0;
        int ilast = m_dim - 1;
        while (!Double.isNaN(h) && !(h < 0.0D)) {
            det.add(h);
            double s = Math.sqrt(h);
            double e = (y.get(pos) - a[0]) / s;
            res.set(pos, e);
            stde.set(pos, s);
            double la = tlast(a);
            double v = e / s;
            for (int i = 1; i < m_dim; i++)
                a[i - 1] = a[i] + C[i - 1] * v;

            a[ilast] = la + C[ilast] * v;
            double zl = L[0];
            double zlv = zl / h;
            if (!m_bfast) {
                double llast = tlast(L);
                double clast = C[ilast];
                int i = 1;
                do {
                    if (i >= m_dim)
                        break;
                    double li = L[i];
                    if (zlv != 0.0D) {
                        L[i - 1] = li - C[i - 1] * zlv;
                        C[i - 1] -= zlv * li;
                    } else {
                        L[i - 1] = li;
                    }
                    i++;
                } while (true);
                L[ilast] = llast - zlv * clast;
                C[ilast] -= zlv * llast;
            }
            h -= zl * zlv;
            if (h < var)
                h = var;
            if (h - var <= m_eps)
                m_bfast = true;
            if (++pos >= n)
                return true;
        }
        return false;
    }

    /**
     * Filters y and each regression column with the same gains, then regresses the filtered y on
     * the filtered x by Householder QR. ll receives the sum of squared residuals, the adjusted log
     * determinant, the coefficients and their covariance. Unlike the other process methods, this
     * one has no NaN check and always returns true.
     */
    public boolean process(RC y, SubArrayOfInt ao, SubMatrix x, ConcentratedLikelihood ll) {
        fnCalls++;
        m_bfast = false;
        Determinant det = new Determinant();
        double C[] = m_C0.clone();
        double L[] = C.clone();
        double h = m_h0;
        double var = m_arma.getInnovationVariance();
        double a[] = new double[m_dim];
        int nx = x.getColumnsCount();
        int n = y.getLength();
        double yl[] = new double[n];
        Matrix xl = new Matrix(n, nx);
        // Holds one state vector per regression column. A vector is allocated only when that
        // column first shows a nonzero value; until then, that column's entries in xl are not
        // written.
        double aregl[][] = new double[nx][];
        double px[] = xl.internalStorage();
        int pos = 0;
        int ilast = m_dim - 1;
        RCIterator xrows = x.rows();
        do {
            det.add(h);
            double s = Math.sqrt(h);
            double e = (y.get(pos) - a[0]) / s;
            yl[pos] = e;
            double la = tlast(a);
            double v = e / s;
            for (int i = 1; i < m_dim; i++)
                a[i - 1] = a[i] + C[i - 1] * v;

            a[ilast] = la + C[ilast] * v;
            // filter the regression variables with the same gains
            RC xrow = xrows.getCurrent();
            int ix = 0;
            // The index ipx = pos + ix·n treats xl's storage as column by column, with n rows per
            // column.
            for (int ipx = pos; ix < nx; ix++) {
                double acur[] = aregl[ix];
                double xcur = xrow.get(ix);
                if (acur == null && xcur != 0.0D) {
                    acur = new double[m_dim];
                    aregl[ix] = acur;
                }
                if (acur != null) {
                    e = (xcur - acur[0]) / s;
                    px[ipx] = e;
                    v = e / s;
                    la = tlast(acur);
                    for (int i = 1; i < m_dim; i++)
                        acur[i - 1] = acur[i] + C[i - 1] * v;

                    acur[ilast] = la + C[ilast] * v;
                }
                ipx += n;
            }

            double zl = L[0];
            double zlv = zl / h;
            if (!m_bfast) {
                double llast = tlast(L);
                double clast = C[ilast];
                int i = 1;
                do {
                    if (i >= m_dim)
                        break;
                    double li = L[i];
                    if (zlv != 0.0D) {
                        L[i - 1] = li - C[i - 1] * zlv;
                        C[i - 1] -= zlv * li;
                    } else {
                        L[i - 1] = li;
                    }
                    i++;
                } while (true);
                L[ilast] = llast - zlv * clast;
                C[ilast] -= zlv * llast;
            }
            h -= zl * zlv;
            if (h < var)
                h = var;
            if (h - var <= m_eps)
                m_bfast = true;
            xrows.next();
            pos++;
        } while (pos < n);
        // The residual vector filled by the QR solve has n − nx entries.
        double res[] = new double[n - nx];
        double b[] = new double[nx];
        Householder qr = new Householder(false);
        qr.decompose(xl);
        qr.leastSquares(RC.create(yl), RC.create(b), RC.create(res));
        Matrix r = qr.getR();
        double ssqerr = 0.0D;
        int i = 0;
        do {
            if (i >= res.length)
                break;
            ssqerr += res[i] * res[i];
            i++;
        } while (true);
        double ldet = det.getLogDeterminant();
        // For each column index listed in ao, the log determinant gains log R_jj², and the
        // observation count drops by one. The reduced n is also used in ll.set and in the
        // covariance scale.
        if (!ao.isEmpty()) {
            RC rdiag = qr.getRDiagonal();
            n -= ao.getLength();
            for (int j = 0; j < ao.getLength(); j++)
                ldet += 2D * Math.log(Math.abs(rdiag.get(ao.get(j))));

        }
        ll.set(ssqerr, ldet, n);
        ll.setRes(res);
        // R⁻¹R⁻ᵀ equals (X'X)⁻¹ for the filtered X; scaling it by ssqerr/n gives the coefficient
        // covariance.
        Matrix Rin = UpperTriangularMatrix.inverse(r);
        Matrix bvar = SymmetricMatrix.XXt(Rin);
        bvar.mul(ssqerr / n);
        ll.setB(b, bvar);
        return true;
    }

    /**
     * Rejects nonstationary models with ArimaException and works on a clone of the model. C0 is
     * the autocovariances 0..m_dim−1 passed through tx, and h0 is the lag-0 value. Example: phi =
     * {1, −0.5}, MA length 1, and gamma0 = 4/3. This gives m_dim = 1 and C0 = {2/3}. The first
     * step then gives zlv = 0.5 and h = 4/3 − 1/3 = 1, already converged.
     */
    private void initmodel(IArimaModel am, int statedim) {
        if (!am.isStationary())
            throw new ArimaException("acgf_err_st");
        m_arma = (IArimaModel) am.clone();
        phi = m_arma.getAR().getCoefficients();
        if (statedim == 0)
            statedim = Math.max(phi.length - 1, m_arma.getMA().getLength());
        m_dim = statedim;
        m_C0 = m_arma.getACGF().coefficients(m_dim);
        m_h0 = m_C0[0];
        tx(m_C0);
    }

    // applies the state transition to x in place
    private void tx(double x[]) {
        double last = 0.0D;
        for (int i = 1; i < phi.length; i++)
            last -= phi[i] * x[m_dim - i];

        for (int i = 1; i < m_dim; i++)
            x[i - 1] = x[i];

        x[m_dim - 1] = last;
    }

    // last element of the transformed state
    private double tlast(double x[]) {
        // Uses the same sum as tx but leaves x unchanged, so callers can read it before an
        // in-place shift.
        double last = 0.0D;
        for (int i = 1; i < phi.length; i++)
            last -= phi[i] * x[m_dim - i];

        return last;
    }

}
