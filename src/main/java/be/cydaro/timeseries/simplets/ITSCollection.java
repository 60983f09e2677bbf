package be.cydaro.timeseries.simplets;

import java.util.Iterator;

/**
 * This class is a collection of Time Series {@link TS}
 */
public interface ITSCollection extends Iterable<TS>
{
    /**
     * Returns the number of time series
     * @return The number of time series
     */
    public int getSize();

    /**
     * Retrieves a specific time series
     * @param idx 
     * 			The index of the time series
     * @return The corresponding time series
     */
    public TS get(int idx);
    
    /**
     * Inserts a specific time series in the list of time series
     * @param idx
     * 			The index of the time series
     * @param ts
     * 			The time series
     */
    public void insert(int idx, TS ts);

    /**
     * Adds a specific time series at the end of the list
     * @param ts The time series to add
     */
    public void add(TS ts);

    /**
     * Empties the list
     */
    public void clear();

    /**
     * Removes a specific time series
     * @param idx The index of the time series to remove
     */
    public void remove(int idx);
    
    /**
     * Appends a list of time series
     * @param tsc The collection of time series to add
     */
    public void append(TSCollection tsc);
    
    /**
     * Returns the iterator
     */
    @Override
	public Iterator<TS> iterator();
}
