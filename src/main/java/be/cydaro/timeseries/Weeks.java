package be.cydaro.timeseries;

/**
 * This class implements the IDomain interface to embed a collection of weekly periods. Like other IDomain classes,
 * there is no check on whether the week contains 7 days or not. This can be imposed upon the user in the user interface
 * but not by implementation.
 * 
 * 
 */
public class Weeks implements IDomain
{
    public Weeks()
    {
    }

    public Weeks(Week week, int nweeks)
    {
        m_start = week.getId();
        m_n = nweeks;
    }

    public Weeks(Day start, int nweeks)
    {
        m_start = start.getId();
        m_n = nweeks;
    }

    public Weeks(Weeks weeks)
    {
        m_start = weeks.m_start;
        m_n = weeks.m_n;
    }

    /**
     * Implements the getSize() method of the IDomain interface.
     * 
     * @return
     */
    @Override
    public int getSize()
    {
        return m_n;
    }

    /**
     * Implements the get() method of the IDomain interface.
     * 
     * @param idx
     * @return
     */
    @Override
    public IPeriod get(int idx)
    {
        // There is no bounds check, so an idx outside 0..m_n-1 still yields a week outside the
        // domain.
        return new Week(m_start + 7 * idx);
    }

    @Override
    public Object clone()
    {
        return new Weeks(this);
    }

    @Override
    public int search(Day day)
    {
        int id = day.getId() - m_start;

        // This test must come before the division, because integer division truncates toward zero.
        // Without it, id -3 would give index 0 instead of -1.
        if (id < 0)
        {
            return -1;
        }

        int idx = id / 7;
        if (idx >= m_n)
        {
            return -1;
        }
        return idx;
    }

    /**
     * Start of the time series domain defined by this week collection
     */
    private int m_start;
    /**
     * Number of weeks in the domain.
     */
    private int m_n;

}
