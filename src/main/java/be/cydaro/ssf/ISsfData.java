package be.cydaro.ssf;

/**
 * Interface implemented by the class holding time series data and
 * their associated data/features such as missing values, frequencies, ...
 */
public interface ISsfData extends Cloneable {
    /**
     * Examines whether the time series object holds data.
     * @return true if and only if the time series object holds data.
     */
    boolean hasData();
    /**
     * Examines whether the time series data holds missing
     * values.
     * @return true if and only if the time series holds missing values.
     */
    boolean hasMissingValues();
    /**
     * Tests whether the nth element is missing.
     * @param pos the time index (&gt;=0).
     * @return true if and only if the nth element is missing.
     */
    boolean isMissing(int pos);
    /**
     * Gets the total number of elements in the time series data.
     * @return the total number of elements.
     */
    int getCount();
    /**
     * Gets the number of non-missing elements in the time series data.
     * @return the number of non-missing elements.
     */
    int getObsCount();
    /**
     * Gets the nth element. Will return NaN for invalid n.
     * @param pos the time index (&gt;=0).
     * @return the nth element, or NaN for invalid accesses.
     */
    double get(int pos);
    /**
     * Gets the vector of the initial state.
     * @return the vector of the initial state, null if the state
     * is considered to be diffuse.
     */
    double[] getInitialState();
    /** 
     * Gets a (deep) clone of the time series data.
     * @return the cloned time series.
     */
    Object clone();
}
