/*
 * Holds an unchangeable 0-based day and month without checking their range or that they form a
 * real date; for example, day 30 of month 1 is accepted.
 */
package be.cydaro.timeseries.simplets;

/**
 * A day of the year, such as a fixed holiday. Both fields are 0-based.
 */
public class DayMonth
{
    /**
     * @param day
     *            0-based day in the month
     * @param month
     *            0-based month (0 = January)
     */
    public DayMonth(int day, int month)
    {
        this.day = day;
        this.month = month;
    }

    /**
     * 0-based day in the month.
     */
    public final int day;
    /**
     * 0-based month.
     */
    public final int month;
}
