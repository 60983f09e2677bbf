/*
 * During a filter run, prepare and then save store f and a copy of the gain at each position.
 * process replays the same recursion on another series from any position. Positions whose
 * observation was missing store a null gain, so the replay only moves the state through T there.
 */
package be.cydaro.ssf;

import be.cydaro.maths.matrices.RC;

/**
 * The gains and prediction error variances of a filter run, to filter other series (regression
 * variables) like the data: a_{t+1} = T a_t + K_t (x_t - Z a_t).
 */
public class DiffuseVarianceFilter {
    /**
     * Gets a prediction error variance of the filter run.
     * @param t the position.
     * @return f_t, in units of the innovation variance (F* in the diffuse part).
     */
    public double F(int t) {
        return m_f[t];
    }

    /**
     * Filters another series with the saved gains, from a given position and state, and writes its
     * prediction errors (and predicted states, when saved) in fdata.
     * @param fdata the filtered data receiving the results.
     * @param pos the first position.
     * @param data the series.
     * @param a0 the state at pos (null for 0).
     * @return true.
     */
    public boolean process(FilteredData fdata, int pos, double[] data, double[] a0) {
        // a0 is cloned, so the caller's array is left unchanged.
        RC a = a0 == null ? RC.create(m_ssf.getStateDim()) : RC.create(a0.clone());
        for (int t = pos; t < m_f.length; ++t) {
            double e = data[t] - m_ssf.ZX(t, a);
            // The error is recorded with the predicted state before the state is updated.
            fdata.set(t, e, a);
            m_ssf.TX(t, a);
            // The stored gain is applied after T, matching the gain T·P·Z' of the run.
            if (m_k[t] != null)
                a.addAY(e, m_k[t]);
        }
        return true;
    }

    void prepare(ISsf ssf, int n) {
        m_ssf = ssf;
        m_f = new double[n];
        m_k = new RC[n];
    }

    void save(int t, State s) {
        m_f[t] = s.f;
        // A copy is stored, so later changes to the state's K do not alter the saved gain.
        m_k[t] = Double.isNaN(s.e) ? null : s.K.deepClone();
    }

    private ISsf m_ssf;
    private double[] m_f;
    private RC[] m_k;
}
