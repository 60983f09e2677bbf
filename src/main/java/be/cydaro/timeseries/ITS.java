package be.cydaro.timeseries;

import be.cydaro.data.Values;

/**
 * Common interface for all time series/partial time series
 * 
 */
public interface ITS extends Cloneable
{
    /**
     * Returns the domain of the series
     * 
     * @return
     */
    IDomain getDomain();

    /**
     * Returns the values of the series
     * 
     * @return
     */
    Values getValues();

    /**
     * Returns the value of the series at the given position
     * 
     * @param idx
     * @return
     */
    double getValue(int idx);

    /**
     * Sets the value of the series at the given position
     * 
     * @param idx
     * @param value
     */
    void setValue(int idx, double value);
}
