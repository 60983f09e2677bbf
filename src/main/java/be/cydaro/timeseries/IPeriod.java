package be.cydaro.timeseries;

import java.util.Date;

/**
 * Common interface to the Day, Week, and Month classes
 * 
 */
public interface IPeriod
{
    /**
     * Returns the first day of the period
     */
    Day getFirstDay();

    /**
     * Returns the last day of the period
     */
    Day getLastDay();

    /**
     * Indicates whether the period contains a given day. The implementation of the method must be robust enough to
     * handle calls with incorrect input data such as a date that is not a day.
     * 
     * @param dt
     * @return
     */
    boolean contains(Date dt);
}
