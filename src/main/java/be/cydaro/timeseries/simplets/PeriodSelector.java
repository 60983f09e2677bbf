/*
 * Holds a mutable description of which observations of a series to keep: a selector kind plus two
 * bounding days or a count. Each selecting method first resets all fields through doClear, then
 * sets only the fields its kind uses. Unused days therefore hold the date of that reset, and
 * equality and hashing still compare all four fields.
 */
package be.cydaro.timeseries.simplets;

import be.cydaro.timeseries.Day;
import be.cydaro.timeseries.TSException;

import java.io.Serializable;
import java.util.Date;

/**
 * This class can be used to retrieve a part of a time series.
 */
public class PeriodSelector implements Serializable, Cloneable, IPeriodSelector
{
    private static final long serialVersionUID = 3725981049278982510L;

    public PeriodSelector()
    {
    }

    /**
     * The Day objects of p are copied.
     */
    public PeriodSelector(PeriodSelector p)
    {
        m_type = p.m_type;
        m_n = p.m_n;
        m_d0 = new Day(p.m_d0);
        m_d1 = new Day(p.m_d1);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof PeriodSelector)
        {
            PeriodSelector ps = (PeriodSelector)obj;
            // Compares all four fields, including the days and the count that the current kind
            // does not use.
            return (m_type == ps.m_type) && (m_n == ps.m_n) && m_d0.equals(ps.m_d0) && m_d1.equals(ps.m_d1);
        }
        return false;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // Goes through the copy constructor, so the days are built anew instead of being shared.
        return new PeriodSelector(this);
    }

    @Override
    public int hashCode()
    {
        // Sums the hashes of the same four fields that equals compares, so equal selectors hash
        // alike.
        return m_type.hashCode() + (new Integer(m_n)).hashCode() + m_d0.hashCode() +
                m_d1.hashCode();
    }

    @Override
    public PeriodSelectorType getKind()
    {
        return m_type;
    }

    @Override
    public int getN()
    {
        return m_n;
    }

    @Override
    public Day getD0()
    {
        return m_d0;
    }

    @Override
    public Day getD1()
    {
        return m_d1;
    }

    @Override
    public void all()
    {
        doClear();
    }

    @Override
    public void between(Day d0, Day d1)
    {
        doClear();
        // Reversed bounds give an empty selection instead of Between.
        if (d1.isBefore(d0))
        {
            m_type = PeriodSelectorType.None;
        }
        else
        {
            m_type = PeriodSelectorType.Between;
            m_d0 = new Day(d0);
            m_d1 = new Day(d1);
        }
    }

    @Override
    public void from(Day d0)
    {
        doClear();
        m_type = PeriodSelectorType.From;
        m_d0 = new Day(d0);
    }

    @Override
    public void to(Day d1)
    {
        doClear();
        m_type = PeriodSelectorType.To;
        m_d1 = new Day(d1);
    }

    @Override
    public void first(int n)
    {

        doClear();
        m_type = PeriodSelectorType.First;
        m_n = n;
    }

    @Override
    public void last(int n)
    {
        doClear();
        m_type = PeriodSelectorType.Last;
        m_n = n;
    }

    @Override
    public void none()
    {
        doClear();
        m_type = PeriodSelectorType.None;
    }

    /**
     * Resets to All with count 0 and both days set to the current date. If Day.set throws a
     * TSException, it is swallowed, and the remaining day is left as it was.
     */
    private void doClear()
    {
        m_n = 0;
        try
        {
            m_d0.set(new Date());
            m_d1.set(new Date());
        }
        catch (TSException ts)
        {
            // ignore
        }
        m_type = PeriodSelectorType.All;
    }

    /**
     * The initial kind matches doClear's, but the days come from Day's no-argument constructor.
     */
    private PeriodSelectorType m_type = PeriodSelectorType.All;
    private Day m_d0 = new Day();
    private Day m_d1 = new Day();
    private int m_n;
};
