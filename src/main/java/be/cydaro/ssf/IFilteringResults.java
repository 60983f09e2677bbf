package be.cydaro.ssf;

/**
 * Interface implemented by a class capable of handling the results
 * from filtering or prediction error decomposotion calculations.
 */
public interface IFilteringResults {
    /**
     * Prepares the state space form object for the filtering or prediction calculations.
     * @param ssf the state space form.
     * @param data the time series data associated with the state space form.
     */
    void prepare(ISsf ssf, ISsfData data);
    /**
     * Saves a predicted or filtered state vector and state covariance matrix.
     * @param t the associated time index.
     * @param state the state object.
     */
    void save(int t, State state);
    /**
     * Closes the filtering or prediction calculations.
     */
    void close();
}
