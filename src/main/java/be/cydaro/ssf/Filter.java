/*
 * Runs the Kalman filter over a univariate series. process builds a State and lets an initializer
 * handle the first positions, DKInitializer when none is set. For each later t it then calls
 * measure, gain, save, the update of P and next, in that order. measure fills g = P Z', which gain
 * and the update both read before next overwrites P. A missing observation leaves e NaN, so the
 * gain, the update and the K e term are skipped and only the prediction step runs.
 */
package be.cydaro.ssf;

import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;

/**
 * Kalman filter of a univariate state space form (without measurement noise). Missing
 * observations skip the update.
 * @param <F> the type of the state space form.
 */
public class Filter<F extends ISsf> {
    /**
     * Sets the state space form.
     * @param ssf the state space form.
     */
    public void setSsf(F ssf) {
        m_ssf = ssf;
    }

    /**
     * Sets the initializer. Without one, the exact diffuse initialization (DKInitializer) is used.
     * @param init the initializer.
     */
    public void setInitializer(ISsfInitializer<F> init) {
        m_init = init;
    }

    /**
     * Filters the data: prepares the results, initializes the state, then saves the state at each
     * position (a_t, P_t, e_t, f_t, K_t) and closes the results.
     * @param data the data.
     * @param rslts the results.
     * @return false if the initialization fails or a prediction error variance is not positive.
     */
    public boolean process(ISsfData data, IFilteringResults rslts) {
        int m = m_ssf.getStateDim(), n = data.getCount();
        State s = new State(m, data.hasData());
        rslts.prepare(m_ssf, data);
        ISsfInitializer<? super F> init = m_init;
        if (init == null)
            init = new DKInitializer();
        // pos is the first position left to the loop; a negative value means failure.
        int pos = init.initialize(m_ssf, data, s, rslts);
        if (pos < 0)
            return false;
        Matrix q = new Matrix(m, m);
        RC g = RC.create(m);
        for (int t = pos; t < n; ++t) {
            measure(m_ssf, t, data, s, g);
            if (!Double.isNaN(s.e)) {
                // Written as !(f > 0) so that a NaN f also stops the filter.
                if (!(s.f > 0))
                    return false;
                gain(m_ssf, t, s, g, s.f);
            }
            // Saved before the update, so the results hold the predicted P_t and not the filtered
            // one.
            rslts.save(t, s);
            if (!Double.isNaN(s.e))
                addxy(s.P, g, g, -1 / s.f);
            next(m_ssf, t, s, q);
        }
        rslts.close();
        return true;
    }

    /** Sets e (NaN when y_t is missing), f = Z P Z', g = P Z' and K = 0. */
    static void measure(ISsf ssf, int t, ISsfData data, State s, RC g) {
        s.f = ssf.ZVZ(t, s.P.subMatrix());
        s.e = data.isMissing(t) ? Double.NaN : data.get(t) - ssf.ZX(t, s.A);
        ssf.ZM(t, s.P.subMatrix(), g);
        // Reset so that a missing y_t, which skips gain, leaves a zero gain in the saved state.
        s.K.set(0);
    }

    /** Sets K = T g / f. */
    static void gain(ISsf ssf, int t, State s, RC g, double f) {
        s.K.copy(g);
        s.K.mul(1 / f);
        ssf.TX(t, s.K);
    }

    /** p += c x y'. */
    static void addxy(Matrix p, RC x, RC y, double c) {
        double[] v = p.internalStorage();
        int m = x.getLength();
        // Element v[j·m + i] gains c·x_i·y_j, so p must hold its m·m values in internalStorage.
        // With x = y, as in process, the storage order does not matter.
        for (int j = 0, k = 0; j < m; ++j) {
            double cy = c * y.get(j);
            for (int i = 0; i < m; ++i, ++k)
                v[k] += cy * x.get(i);
        }
    }

    /** a = T a + K e, P = T P T' + Q, for the (updated) P. */
    static void next(ISsf ssf, int t, State s, Matrix q) {
        ssf.TX(t, s.A);
        if (!Double.isNaN(s.e))
            s.A.addAY(s.e, s.K);
        ssf.TVT(t, s.P.subMatrix());
        double[] vq = q.internalStorage(), vp = s.P.internalStorage();
        // q is reused across positions, so it is cleared before fullQ fills it.
        q.set(0);
        ssf.fullQ(t, q.subMatrix());
        for (int i = 0; i < vp.length; ++i)
            vp[i] += vq[i];
    }

    private F m_ssf;
    private ISsfInitializer<F> m_init;
}
