/*
 * Stores, for each position, what a filter passes to save: the prediction error, its variance f
 * and whether the position counts for data. It also keeps a deep copy of the predicted state when
 * setSavingA(true) was called before prepare. prepare allocates the arrays for n positions and
 * must come before save or set.
 */
package be.cydaro.ssf;

import java.util.Arrays;

import be.cydaro.maths.matrices.RC;

/**
 * Prediction errors (and, on request, predicted states) saved by a filter.
 */
public class FilteredData {
    /**
     * Also saves the predicted states (set before filtering).
     * @param value true to save them.
     */
    public void setSavingA(boolean value) {
        m_bA = value;
    }

    /**
     * Gets a saved predicted state.
     * @param t the position.
     * @return a_t (null if not saved).
     */
    public RC A(int t) {
        return m_a[t];
    }

    /**
     * Gets a prediction error.
     * @param t the position.
     * @return e_t = y_t - Z a_t (NaN where y_t is missing).
     */
    public double E(int t) {
        return m_e[t];
    }

    /**
     * Gets the prediction errors of the non-missing, non-diffuse observations.
     * @param std true for the standardized errors e_t / sqrt(f_t).
     * @param compact true to drop the other positions, false to leave NaN there.
     * @return the errors.
     */
    public double[] data(boolean std, boolean compact) {
        int n = 0;
        double[] r = new double[m_e.length];
        // Example: e = {1, NaN, 2} with used = {true, false, true} gives {1, 2} when compact and
        // {1, NaN, 2} otherwise. std divides each kept error by sqrt(f_t).
        for (int t = 0; t < r.length; ++t) {
            if (m_used[t])
                r[n++] = std ? m_e[t] / Math.sqrt(m_f[t]) : m_e[t];
            else if (!compact)
                r[n++] = Double.NaN;
        }
        // Without compact every position writes one value, so n equals the length and r is
        // returned without a copy.
        return n == r.length ? r : Arrays.copyOf(r, n);
    }

    void prepare(int n) {
        m_e = new double[n];
        m_f = new double[n];
        m_used = new boolean[n];
        m_a = m_bA ? new RC[n] : null;
    }

    void save(int t, State s, boolean used) {
        m_f[t] = s.f;
        m_used[t] = used;
        set(t, s.e, s.A);
    }

    void set(int t, double e, RC a) {
        m_e[t] = e;
        if (m_a != null)
            m_a[t] = a.deepClone();
    }

    private boolean m_bA;
    private double[] m_e, m_f;
    private boolean[] m_used;
    private RC[] m_a;
}
