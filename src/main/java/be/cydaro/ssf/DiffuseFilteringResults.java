/*
 * Adds two records to the likelihood sums: the filtered data and, optionally, the gains. prepare
 * sizes both to the data count, and every save writes into them before the sums are updated.
 * super(false) means the prediction errors are not kept, so residuals returns null.
 */
package be.cydaro.ssf;

/**
 * Results of a diffuse filter run: the likelihood sums, the filtered data and, on request, the
 * variance filter.
 */
public class DiffuseFilteringResults extends DiffusePredictionErrorDecomposition {
    /**
     * Creates the results without the variance filter.
     */
    public DiffuseFilteringResults() {
        this(false);
    }

    /**
     * Creates the results.
     * @param var true to keep the variance filter (the gains), to filter other series.
     */
    public DiffuseFilteringResults(boolean var) {
        super(false);
        m_var = var ? new DiffuseVarianceFilter() : null;
    }

    /**
     * Gets the filtered data.
     * @return the filtered data.
     */
    public FilteredData getFilteredData() {
        return m_fdata;
    }

    /**
     * Gets the variance filter.
     * @return the variance filter, null if it is not kept.
     */
    public DiffuseVarianceFilter getVarianceFilter() {
        return m_var;
    }

    @Override
    public void prepare(ISsf ssf, ISsfData data) {
        super.prepare(ssf, data);
        m_fdata.prepare(data.getCount());
        if (m_var != null)
            m_var.prepare(ssf, data.getCount());
    }

    @Override
    public void save(int t, State state) {
        // A missing observation, marked by a NaN error, is saved as flagged.
        m_fdata.save(t, state, !Double.isNaN(state.e));
        if (m_var != null)
            m_var.save(t, state);
        super.save(t, state);
    }

    @Override
    public void save(int t, DiffuseState state) {
        // Only diffuse steps with fi > 0 are recorded here. For fi 0, super.save calls save(t,
        // State) through virtual dispatch, which reaches the override above, so the step is
        // recorded exactly once.
        if (state.fi > 0) {
            m_fdata.save(t, state, false);
            if (m_var != null)
                m_var.save(t, state);
        }
        super.save(t, state);
    }

    private final FilteredData m_fdata = new FilteredData();
    private final DiffuseVarianceFilter m_var;
}
