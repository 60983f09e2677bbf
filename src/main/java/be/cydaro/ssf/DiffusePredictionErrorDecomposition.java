/*
 * Accumulates the results of each filter step. Regular steps go into the ResidualsCumulator sums
 * through add. Diffuse steps only increase a count and a sum of logs. prepare resets everything
 * and must come before the first save. The optional error arrays are sized to the data count and
 * indexed by getObsCount() read before add.
 */
package be.cydaro.ssf;

/**
 * Sums of a diffuse filter run for its likelihood: the squared standardized errors and the
 * log-determinant of the regular steps, the count and log-determinant (sum of log F_inf) of the
 * diffuse ones.
 */
public class DiffusePredictionErrorDecomposition extends ResidualsCumulator implements IDiffuseFilteringResults {
    /**
     * Creates the object.
     * @param res true to keep the prediction errors.
     */
    public DiffusePredictionErrorDecomposition(boolean res) {
        m_bres = res;
    }

    @Override
    public void prepare(ISsf ssf, ISsfData data) {
        clear();
        m_nd = 0;
        m_dldet = 0;
        if (m_bres) {
            m_e = new double[data.getCount()];
            m_f = new double[data.getCount()];
        }
    }

    @Override
    public void save(int t, State state) {
        // Missing observations add nothing to the sums.
        if (Double.isNaN(state.e))
            return;
        if (m_bres) {
            m_e[getObsCount()] = state.e;
            m_f[getObsCount()] = state.f;
        }
        add(state.e, state.f);
    }

    @Override
    public void close() {
    }

    @Override
    public void prepareDiffuse(ISsf ssf, ISsfData data) {
    }

    @Override
    public void save(int t, DiffuseState state) {
        // For example, two diffuse steps with fi 4 and 9 give m_nd = 2 and m_dldet = log 36.
        if (state.fi > 0) {
            ++m_nd;
            m_dldet += Math.log(state.fi);
        } else {
            // The cast selects the State overload, which is virtual, so an override in a subclass
            // runs here.
            save(t, (State) state);
        }
    }

    @Override
    public void closeDiffuse() {
    }

    /**
     * Gets the number of diffuse observations.
     * @return the count.
     */
    public int getDiffuseCount() {
        return m_nd;
    }

    /**
     * Gets the log-determinant of the diffuse part.
     * @return the sum of log F_inf.
     */
    public double getDiffuseLogDeterminant() {
        return m_dldet;
    }

    /**
     * Gets the prediction errors of the regular steps (null if they are not kept).
     * @param standardized true for e / sqrt(f).
     * @return the errors.
     */
    public double[] residuals(boolean standardized) {
        if (!m_bres)
            return null;
        double[] r = new double[getObsCount()];
        for (int i = 0; i < r.length; ++i)
            r[i] = standardized ? m_e[i] / Math.sqrt(m_f[i]) : m_e[i];
        return r;
    }

    private final boolean m_bres;
    private double[] m_e, m_f;
    private int m_nd;
    private double m_dldet;
}
