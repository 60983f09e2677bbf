package be.cydaro.ssf;

import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;

/**
 * Exact diffuse initialization of the Kalman filter. The initial state is a0 (or 0), with the
 * covariance k B B' + Pf0, k going to infinity, where B is given by diffuseConstraints. The
 * filter runs on the finite part P* and on B, each observation with F_inf = Z B B' Z' &gt; 0
 * taking one column out of B, until B vanishes. Missing observations skip the update.
 */
public class DKInitializer implements ISsfInitializer<ISsf> {
    /**
     * Runs the diffuse part of the filter, reporting each step to rslts when it is an
     * IDiffuseFilteringResults.
     * @param ssf the state space form.
     * @param data the data.
     * @param state receives the state at the first position after the diffuse part.
     * @param rslts the results (may be null).
     * @return that position, or -1 for empty data or a failure.
     */
    @Override
    public int initialize(ISsf ssf, ISsfData data, State state, IFilteringResults rslts) {
        // Runs the filter from t=0 for as long as a diffuse part B is left. Each step measures the
        // observation, forms w = Z·B and F_inf = |w|², picks the diffuse or the finite gain,
        // updates P* and reduces B. It then moves the state forward and maps every column of B
        // through T. The loop stops when B becomes null or the data run out. The DiffuseState is
        // then copied into state, and the returned position is where the regular filter resumes.
        int n = data.getCount(), m = ssf.getStateDim(), nd = ssf.getNonStationaryDim();
        if (n == 0)
            return -1;
        DiffuseState s = new DiffuseState(m);
        double[] a0 = data.getInitialState();
        // Without an initial state in the data, A keeps the zero set by the constructor.
        if (a0 != null)
            s.A.copy(RC.create(a0));
        ssf.Pf0(s.P.subMatrix());
        // When nd is 0, B stays null, so the loop is skipped and 0 is returned.
        if (nd > 0) {
            s.B = new Matrix(m, nd);
            ssf.diffuseConstraints(s.B.subMatrix());
        }
        IDiffuseFilteringResults dr = rslts instanceof IDiffuseFilteringResults
                ? (IDiffuseFilteringResults) rslts : null;
        if (dr != null)
            dr.prepareDiffuse(ssf, data);
        Matrix q = new Matrix(m, m);
        RC g = RC.create(m), mi = RC.create(m), z = RC.create(m);
        int t = 0;
        for (; t < n && s.B != null; ++t) {
            Filter.measure(ssf, t, data, s, g);
            // fi is reset at each step, so a missing observation counts as a regular step with fi
            // 0.
            s.fi = 0;
            double[] w = null;
            if (!Double.isNaN(s.e)) {
                ssf.Z(t, z);
                w = zb(z, s.B);
                mi.set(0);
                for (int j = 0; j < w.length; ++j) {
                    s.fi += w[j] * w[j];
                    mi.addAY(w[j], s.B.column(j));
                }
                // If fi > 0, the gain uses mi = B·w' = P_inf·Z'. If fi is 0 but f > 0, the
                // ordinary gain is used. If both are 0, the step cannot be used and the run fails
                // with -1.
                if (s.fi > 0)
                    Filter.gain(ssf, t, s, mi, s.fi);
                else if (s.f > 0)
                    Filter.gain(ssf, t, s, g, s.f);
                else
                    return -1;
            }
            if (dr != null)
                dr.save(t, s);
            if (s.fi > 0) {
                // P* += mi mi' F* / Fi^2 - (g mi' + mi g') / Fi
                Filter.addxy(s.P, mi, mi, s.f / (s.fi * s.fi));
                Filter.addxy(s.P, g, mi, -1 / s.fi);
                Filter.addxy(s.P, mi, g, -1 / s.fi);
                // sqrt(fi) equals |w|, the norm reduce needs to normalize w.
                s.B = reduce(s.B, w, Math.sqrt(s.fi));
            } else if (!Double.isNaN(s.e)) {
                // A regular step inside the diffuse part: P* -= g·g'/f.
                Filter.addxy(s.P, g, g, -1 / s.f);
            }
            Filter.next(ssf, t, s, q);
            // B moves through the transition with the state, one column at a time, after next.
            for (int j = 0; s.B != null && j < s.B.getColumnsCount(); ++j)
                ssf.TX(t, s.B.column(j));
        }
        if (dr != null)
            dr.closeDiffuse();
        state.copy(s);
        return t;
    }

    /**
     * w = Z B, with the entries lost in rounding (|w_j| &lt;= EPS |Z| |B_j|, B_j being the column)
     * set to 0.
     */
    private static double[] zb(RC z, Matrix B) {
        int m = B.getRowsCount();
        double[] b = B.internalStorage(), w = new double[B.getColumnsCount()];
        double zz = z.dot(z);
        for (int j = 0, k = 0; j < w.length; ++j) {
            double s = 0, bb = 0;
            for (int i = 0; i < m; ++i, ++k) {
                s += z.get(i) * b[k];
                bb += b[k] * b[k];
            }
            // The test is relative to the norms. With |Z| = 1 and |B_j| = 1, any |Z·B_j| of 1e-9
            // or less is set to 0, so rounding noise alone never makes fi > 0.
            w[j] = s * s > EPS * EPS * zz * bb ? s : 0;
        }
        return w;
    }

    /**
     * The new B, with B B' = B (I - w'w / ww') B' for the old one: B times the Householder
     * reflection that maps w / |w| on the first axis, without its first column (null if none is
     * left).
     */
    private static Matrix reduce(Matrix B, double[] w, double nw) {
        int m = B.getRowsCount(), r = w.length;
        // With one column, the reflected B has only its first column, the part the observation
        // resolves, so no diffuse part is left.
        if (r == 1)
            return null;
        double[] v = new double[r];
        double vv = 0;
        for (int j = 0; j < r; ++j)
            v[j] = w[j] / nw;
        // v = w/|w| + sign(v0)·e1. Taking the sign of v0 avoids cancellation in the first entry.
        v[0] += v[0] < 0 ? -1 : 1;
        for (int j = 0; j < r; ++j)
            vv += v[j] * v[j];
        Matrix nb = new Matrix(m, r - 1);
        double[] b = B.internalStorage(), x = nb.internalStorage();
        for (int i = 0; i < m; ++i) {
            double bv = 0;
            for (int j = 0; j < r; ++j)
                bv += b[i + j * m] * v[j];
            // bv·v is row i of B projected on v. Subtracting it gives row i of B(I - 2vv'/v'v),
            // and the first reflected column is dropped.
            bv *= 2 / vv;
            for (int j = 1; j < r; ++j)
                x[i + (j - 1) * m] = b[i + j * m] - bv * v[j];
        }
        return nb;
    }

    private static final double EPS = 1e-9;
}
