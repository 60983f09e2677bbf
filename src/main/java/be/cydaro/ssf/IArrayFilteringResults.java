package be.cydaro.ssf;

/**
 * Interface implemented by a class capable of handling the results
 * from SsfArrayFilter filtering or prediction error decomposotion calculations.
 */
public interface IArrayFilteringResults {
    /**
     * Prepares the state space form object for the filtering or prediction calculations.
     * @param ssf the state space form.
     * @param data the time series data associated with the state space form.
     */
    void prepare(ISsf ssf, ISsfData data);
    /**
     * Saves a predicted or filtered state vector.
     * @param t the associated time index.
     * @param avals the state array structure.
     */
    void save(int t, ArrayState avals);
    /**
     * Closes the filtering or prediction calculations.
     */
    void close();
}
