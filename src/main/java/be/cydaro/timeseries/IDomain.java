package be.cydaro.timeseries;

/**
 * Represents a time series domain, ie a collection of consecutive periods.
 * 
 */
public interface IDomain extends Cloneable
{
    /**
     * Returns the number of periods in the domain
     * 
     * @return
     */
    int getSize();

    /**
     * Returns a period in the time series domain. By default, all periods in the domain are of the same length.
     * 
     * Sub-classes may however decide to remove this restriction by introducing domains containing periods of
     * varying length.
     * 
     * @param idx
     * @return
     */
    IPeriod get(int idx);

    /**
     * Returns the position in the domain of a given day. If the day is not in the domain, then the method returns a
     * negative number.
     * 
     * @param day
     * @return
     */
    int search(Day day);

    /**
     * Duplicates the object
     * 
     * @return
     */
    Object clone();
}
