package be.cydaro.timeseries.simplets;

import be.cydaro.timeseries.Day;

/**
 * Every selection method resets the selector before setting its kind. Which getters are meaningful
 * depends on getKind.
 */
public interface IPeriodSelector
{
    /**
     * Returns the type of the period selector
     */
    public PeriodSelectorType getKind();

    /**
     * Returns the number of observations if type is "First" or "Last"
     */
    public int getN();

    /**
     * Returns the first day, if type is "From" or "Between" The day isn't modified if the type is
     * another type of time period
     **/
    public Day getD0();

    /**
     * Returns the last day, if type is "To" or "Between" The day isn't modified if the type is
     * another type of time period
     **/
    public Day getD1();

    /**
     * Selects all obs.
     */
    public void all();

    /**
     * Selects all obs between d0 and d1.
     */
    public void between(Day d0, Day d1);

    /**
     * Selects all obs from d0.
     */
    public void from(Day d0);

    /**
     * Selects all obs up to d1.
     */
    public void to(Day d1);

    /**
     * Selects the first n obs
     */
    public void first(int n);

    /**
     * Selects the last n obs
     */
    public void last(int n);

    /**
     * Selects no observations
     */
    public void none();
}
