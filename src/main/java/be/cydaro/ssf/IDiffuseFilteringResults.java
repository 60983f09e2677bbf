package be.cydaro.ssf;

/**
 * Interface implemented by the class handling the filtering or prediction error
 * decomposition calculations.
 */
public interface IDiffuseFilteringResults extends IFilteringResults {
    /**
     * Prepares the state space form object for the filtering or prediction calculations.
     * @param ssf the state space form.
     * @param data the time series data associated with the state space form.
     */
    void prepareDiffuse(ISsf ssf, ISsfData data);
    /**
     * Saves a predicted or filtered state vector.
     * @param t the associated time index.
     * @param state the diffuse state.
     */
    void save(int t, DiffuseState state);
    /**
     * Closes the filtering or prediction calculations.
     */
    void closeDiffuse();
}
