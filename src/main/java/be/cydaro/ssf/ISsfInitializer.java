package be.cydaro.ssf;

/**
 * Interface implemented by a helper class capable of initializing
 * the state vector and state variance matrix in the general state
 * vector calculation.
 */
public interface ISsfInitializer<F extends ISsf> {
    /**
     * Initializes the state vector a and its variance matrix p.
     * @param ssf the state space form.
     * @param data the data attached to the state space form.
     * @param state the state vector values.
     * @param filteringResults the filtering results object
     * (similar to the one called by the prediction error decomposition or filtering algorithms).
     * @return the first informative data (&gt;= 0), or for empty data sets -1.
     */
    int initialize(F ssf, ISsfData data, State state, IFilteringResults filteringResults);
}
