/*
 * Represents a seven-day period by the integer id of its first day, so day i of the week has id
 * m_d0 + i and every operation is arithmetic on that id. Constructors fix the start from a year
 * and week index, an explicit first day, or any day plus a chosen first weekday.
 */
package be.cydaro.timeseries;

import java.util.Date;

/**
 * The Week class represents a period defined on a weekly basis.
 * 
 */
public class Week implements IPeriod, Cloneable
{
    public Week(Week w)
    {
        m_d0 = w.m_d0;
    }

    /**
     * Starts from day (year, 0, 0), advances to the next day whose day-of-week code is 0, then
     * moves pos weeks; e.g. code 3 gives delta 4, and pos 2 adds 14 for 18 days.
     */
    public Week(int year, int pos) throws TSException
    {
        Day day = new Day(year, 0, 0);
        int dweek = day.getDayofWeek().toInteger();
        int delta = 0;
        if (dweek != 0)
        {
            delta = 7 - dweek;
        }
        delta += 7 * pos;
        day.move(delta);
        m_d0 = day.getId();
    }

    public Week(Day d0)
    {
        m_d0 = d0.getId();
    }

    /**
     * @param day
     *            Any day for which the week period must be constructed
     * @param start
     *            First day of the week
     */
    public Week(Day day, DayofWeek start)
    {
        // floorMod keeps the offset in 0..6 even when the day's code is below the start code: code
        // 1 with start 5 gives floorMod(-4, 7) = 3, so the week begins three days earlier.
        m_d0 = day.getId() - Math.floorMod(day.getDayofWeek().toInteger() - start.toInteger(), 7);
    }

    public void set(Date start) throws TSException
    {
        m_d0 = new Day(start).getId();
    }

    Week(int d0)
    {
        m_d0 = d0;
    }

    public Object clone()
    {
        return new Week(this);
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof Week)
        {
            return ((Week) obj).m_d0 == m_d0;
        }
        return false;
    }

    public int hashCode()
    {
        return m_d0;
    }

    int getId()
    {
        return m_d0;
    }

    /**
     * Integer division truncates toward zero, so starts that are not a multiple of 7 days apart
     * give a whole-week count rounded toward zero.
     */
    public int difference(Week w1)
    {
        return (m_d0 - w1.m_d0) / 7;
    }

    public static int subtract(Week d0, Week d1)
    {
        return (d0.m_d0 - d1.m_d0) / 7;
    }

    public void move(int nWeeks)
    {
        m_d0 += nWeeks * 7;
    }

    public Day getFirstDay()
    {
        return new Day(m_d0);
    }

    public Day getLastDay()
    {
        return new Day(m_d0 + 6);
    }

    @Override
    public boolean contains(Date dt)
    {
        try
        {
            int n = new Day(dt).getId() - m_d0;
            return n >= 0 && n <= 6;
        }
        catch (TSException e)
        {
            // A date that is not a valid day is not contained in the week
            return false;
        }
    }

    public boolean contains(Day day)
    {
        int n = day.getId() - m_d0;
        return n >= 0 && n <= 6;
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder(32);
        builder.append('[').append(getFirstDay().toString()).append('-').append(getLastDay().toString()).append(']');
        return builder.toString();
    }

    private int m_d0;
}
