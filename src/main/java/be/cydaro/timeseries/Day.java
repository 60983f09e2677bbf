/*
 * Holds a calendar day as one int, its offset from 1 January 1970, so moving, comparing, equality
 * and hashing are plain integer operations. The java.time classes convert to and from years,
 * months and weekdays. The constructor and getNDaysByMonth take 0-based months and days and add 1
 * for java.time. Dates become days in the system default time zone.
 */
package be.cydaro.timeseries;

import java.io.Serializable;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A day, held as the number of days since 1 January 1970 (consecutive days have consecutive ids).
 */
public class Day implements IPeriod, Comparable<Day>, Serializable
{
    private static final long serialVersionUID = 6052785618311246263L;

    /**
     * 1 January 1970.
     */
    public Day()
    {
    }

    /**
     * @param id
     *            days since 1 January 1970
     */
    public Day(int id)
    {
        m_id = id;
    }

    /**
     * @param year
     *            the year
     * @param month
     *            0-based month (0 = January)
     * @param day
     *            0-based day in the month
     * @throws TSException
     *             (ts_err_month, ts_err_day) for an invalid month or day
     */
    public Day(int year, int month, int day) throws TSException
    {
        try
        {
            // Example: Day(2024, 1, 28) is 29 February 2024, while Day(2023, 1, 28) fails because
            // 2023 is not a leap year.
            m_id = (int) LocalDate.of(year, month + 1, day + 1).toEpochDay();
        }
        catch (DateTimeException e)
        {
            // A month outside 0..11 reports InvalidMonth; any other rejection is reported as
            // InvalidDay.
            throw new TSException(month < 0 || month > 11 ? TSException.InvalidMonth : TSException.InvalidDay);
        }
    }

    /**
     * @param dt
     *            a date; the day that contains it in the default time zone
     */
    public Day(Date dt)
    {
        set(dt);
    }

    /**
     * Copy constructor.
     */
    public Day(Day day)
    {
        m_id = day.m_id;
    }

    /**
     * @return days since 1 January 1970
     */
    public int getId()
    {
        return m_id;
    }

    /**
     * @return the weekday (Monday = 0 ... Sunday = 6)
     */
    public DayofWeek getDayofWeek()
    {
        // 1 January 1970 was a Thursday (3)
        return DayofWeek.valueOf(Math.floorMod(m_id + 3, 7));
    }

    /**
     * Moves the day in place.
     * 
     * @param ndays
     *            number of days (may be negative)
     */
    public void move(int ndays)
    {
        // Plain int addition; negative ids are days before 1970.
        m_id += ndays;
    }

    /**
     * Sets this day to the one that contains the date (default time zone).
     */
    public void set(Date dt)
    {
        // The same Date can give different days on machines set to different time zones.
        m_id = (int) dt.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    /**
     * @return a new calendar at midnight (local time) of this day
     */
    public Calendar toCalendar()
    {
        LocalDate d = LocalDate.ofEpochDay(m_id);
        // GregorianCalendar takes a 0-based month, hence the minus 1; the time fields are left at
        // midnight.
        return new GregorianCalendar(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    /**
     * @return true if this day is strictly before d
     */
    public boolean isBefore(Day d)
    {
        return m_id < d.m_id;
    }

    /**
     * @return true if this day is before d or equal to it
     */
    public boolean isNotAfter(Day d)
    {
        return m_id <= d.m_id;
    }

    /**
     * @return true if this day is after d or equal to it
     */
    public boolean isNotBefore(Day d)
    {
        return m_id >= d.m_id;
    }

    @Override
    public int compareTo(Day d)
    {
        return Integer.compare(m_id, d.m_id);
    }

    /**
     * @return a copy of this day
     */
    @Override
    public Day getFirstDay()
    {
        // New objects, so a caller may move the result without changing this day.
        return new Day(m_id);
    }

    /**
     * @return a copy of this day
     */
    @Override
    public Day getLastDay()
    {
        return new Day(m_id);
    }

    /**
     * @return true if the date falls on this day
     */
    @Override
    public boolean contains(Date dt)
    {
        // Converts in the default time zone, as set does.
        return new Day(dt).m_id == m_id;
    }

    /**
     * @return true for a leap year of the Gregorian calendar
     */
    public static boolean isLeap(int year)
    {
        return Year.isLeap(year);
    }

    /**
     * @param year
     *            the year
     * @param month
     *            0-based month
     * @return the number of days in the month
     */
    public static int getNDaysByMonth(int year, int month)
    {
        // Example: month 1 of 2024 is February, with 29 days. A month outside 0..11 makes
        // YearMonth.of throw DateTimeException.
        return YearMonth.of(year, month + 1).lengthOfMonth();
    }

    @Override
    public boolean equals(Object obj)
    {
        // equals, hashCode and compareTo all use only m_id, so they agree with one another.
        return obj instanceof Day && ((Day) obj).m_id == m_id;
    }

    @Override
    public int hashCode()
    {
        return m_id;
    }

    /**
     * @return the ISO form, e.g. 2024-03-31
     */
    @Override
    public String toString()
    {
        // Example: id 0 gives 1970-01-01.
        return LocalDate.ofEpochDay(m_id).toString();
    }

    private int m_id;
}
