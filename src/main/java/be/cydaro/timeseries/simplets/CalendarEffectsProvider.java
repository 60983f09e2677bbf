/*
 * Builds calendar regressors for a time series domain: working-day and trading-day contrasts, a
 * leap-year series and an Easter series. setDomain rebuilds the domain from the given one and
 * clears cached data when it differs. days() lazily computes per-period counts by day of week
 * through TSCalendar and moves special holidays into row 6, while easter(int) caches Easter day
 * ids per year. Each regressor is derived from these caches, and changing the special calendar
 * discards only the counts.
 */
package be.cydaro.timeseries.simplets;

import be.cydaro.timeseries.Day;

import ec.seasonaladjustment.CalendarEffectType;
import ec.seasonaladjustment.ICalendarEffectsProvider;
import ec.timeseries.ITS;
import ec.timeseries.ITSDomain;
import ec.timeseries.ITSPeriod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Provides a number of regressors related to the calendar for any frequency.
 * 
 */
public class CalendarEffectsProvider implements ICalendarEffectsProvider
{
    /**
     * Copy constructor
     * 
     * @param provider
     */
    public CalendarEffectsProvider(CalendarEffectsProvider provider)
    {
        // The domain, the cached arrays and the special calendar are shared with the source by
        // reference, not copied.
        m_idur = provider.m_idur;
        m_center = provider.m_center;
        m_dom = provider.m_dom;
        m_days = provider.m_days;
        m_easter = provider.m_easter;
        m_special = provider.m_special;
    }

    public CalendarEffectsProvider()
    {

    }

    /**
     * Sets the special calendar effect of a given country.
     * 
     * @param country
     * @return
     */
    public boolean setSpecialCalendarEffect(String country)
    {
        // Clearing the counts makes the next days() call rebuild them with the new special dates;
        // the result tells whether the country was found.
        m_special = SpecialCalendarDates.get(country);
        m_days = null;
        return m_special != null;
    }

    @Override
    public Object clone()
    {
        return new CalendarEffectsProvider(this);
    }

    @Override
    public ITSDomain<?> getDomain()
    {
        return m_dom;
    }
    
    @Override
    public void setDomain(ITSDomain<?> value) {
        initDomain(value);
    }

    public TS leapYear()
    {
        int[][] days = days();

        TS leap = new TS(m_dom);
        leap.getValues().setMissingValues(0);

        int n, nd, start = 0;
        n = m_dom.getCount();
        int ifreq = m_dom.getFrequency().toInteger();

        // Monthly: start is the index of the first February, e.g. a domain starting in June (place
        // 5) gives 13 - 5 = 8; other months keep the 0 set above.
        if (ifreq == 12)
        {
            int m0 = m_dom.get(0).getPlaceinYear();
            if (m0 <= 1)
            {
                start = 1 - m0;
            }
            else
            {
                start = 13 - m0;
            }

            nd = 28;
        }
        else
        {
            // Other frequencies: start is the first period that begins a year, and nd is that
            // period's length in a non-leap year, e.g. 31 + 28 + 31 = 90 for quarters.
            int place = m_dom.get(0).getPlaceinYear();
            if (place == 0)
            {
                start = 0;
            }
            else
            {
                start = ifreq - place;
            }
            nd = 0;
            for (int i = 0; i < (12 / ifreq); ++i)
            {
                nd += g_ndays[i];
            }
        }

        for (int i = start; i < n; i += ifreq)
        {
            // A period of exactly nd days gets -0.25, any other 0.75, so one longer period and
            // three regular ones sum to zero.
            leap.setValue(i, (days[7][i] == nd) ? -.25 : .75);
        }

        leap.setDescription("Leap year effect");
        return leap;
    }

    @Override
    public int regCount(CalendarEffectType type, boolean lengthofmonth)
    {
        // Counts match the list sizes returned by tradingDays(type, lengthofmonth), including the
        // extra leap-year series when lengthofmonth is set.
        switch (type)
        {
        case WorkingDays:
            return lengthofmonth ? 2 : 1;
        case TradingDays:
            return lengthofmonth ? 7 : 6;
        default:
            return lengthofmonth ? 1 : 0;
        }
    }

    @Override
    public List<ITS<?>> tradingDays(CalendarEffectType type, boolean lengthofmonth)
    {
        switch (type)
        {
        case WorkingDays:
            return workingDays(lengthofmonth);
        case TradingDays:
            return tradingDays(lengthofmonth);
        default:
        {
            if (!lengthofmonth)
            {
                return new ArrayList<ITS<?>>();
            }
            List<ITS<?>> rslt = new ArrayList<ITS<?>>();
            rslt.add(leapYear());
            return rslt;
        }
        }
    }

    private List<ITS<?>> workingDays(boolean lengthofmonth)
    {

        int[][] days = days();
        List<ITS<?>> wd = new ArrayList<ITS<?>>();
        int n = m_dom.getSize();
        TS cur = new TS(m_dom);
        double s = 0;
        for (int j = 0; j < n; ++j)
        {
            int sum = 0;
            for (int i = 0; i < 5; ++i)
            {
                sum += days[i][j];
            }
            int sumf = days[5][j] + days[6][j];
            // Weekdays minus 2.5 times weekend days, so the contrast is zero at a 5:2 ratio; e.g.
            // 22 weekdays and 8 weekend days give 22 - 20 = 2.
            double d = sum - 2.5 * sumf;
            s += d;
            cur.setValue(j, d);
        }

        // The mean is removed only when centering is on, the sum is nonzero and special dates have
        // been set.
        if (m_center && s != 0&&hasSpecialEffects())
        {
            cur.getValues().sub(s / n);
        }

        cur.setDescription("Working days ");
        wd.add(cur);
        if (lengthofmonth)
        {
            wd.add(leapYear());
        }
        return wd;
    }

    private List<ITS<?>> tradingDays(boolean lengthofmonth)
    {
        int[][] days = days();
        List<ITS<?>> td = new ArrayList<ITS<?>>();
        int n = m_dom.getCount();
        for (int i = 0; i < 6; ++i)
        {
            TS cur = new TS(m_dom);

            double s = 0;
            for (int j = 0; j < n; ++j)
            {
                // Each of the six series contrasts one day-of-week row with row 6, where special
                // dates are also counted.
                double d = days[i][j] - days[6][j];
                s += d;
                cur.setValue(j, d);
            }
            if (m_center && s != 0&&hasSpecialEffects())
            {
                cur.getValues().sub(s / n);
            }
            cur.setDescription("Trading days " + (i + 1));
            td.add(cur);
        }
        if (lengthofmonth)
        {
            td.add(leapYear());
        }
        return td;
    }

    @Override
    public ITS<?> easter()
    {

        // Only monthly and quarterly domains get an Easter regressor; any other frequency yields
        // null.
        TSFrequency freq = m_dom.getFrequency();
        if (freq != TSFrequency.Monthly && freq != TSFrequency.Quarterly)
        {
            return null;
        }

        int ifreq = freq.toInteger();
        int n = m_dom.getCount();
        int c = 12 / ifreq;
        double[] rslt = new double[n];

        TSPeriod start = m_dom.get(0);
        int y0 = start.getYear(), y1 = m_dom.get(n - 1).getYear();
        // The cached Easter dates are indexed from the first year of the domain
        int yfirst = y0;
        // p0 is the first month of the domain's first period; past April (index 3), the first
        // usable April or second quarter lies in the next year.
        int p0 = start.getPlaceinYear() * c;
        if (p0 > 3)
        {
            ++y0;
        }
        // Period 3 (monthly) or 1 (quarterly) is April or the second quarter; idx is its offset
        // from the first period and grows by one year of periods per loop step.
        start.set(y0, freq == TSFrequency.Quarterly ? 1 : 3);
        int idx = start.minus(m_dom.get(0));
        double dur = m_idur, m, a;
        for (int y = y0; y <= y1 && idx <= n; ++y, idx += ifreq)
        {
            Calendar easter = easter(y - yfirst).toCalendar();
            // day is zero-based in the month; the window is split between the previous period (m)
            // and the April period (a), whose values always sum to zero.
            int day = easter.get(Calendar.DAY_OF_MONTH) - 1, month = easter.get(Calendar.MONTH);
            m = 0;
            a = 0;
            if (month == Calendar.MARCH)
            {
                m = .5;
                a = -.5;
            }
            else if (day >= m_idur)
            {
                m = -.5;
                a = .5;
            }
            else
            {
                // With the default duration 6 and Easter on April 3, day is 2, so m = 4/6 - 0.5 ≈
                // 0.167 and a ≈ -0.167.
                m = (dur - day) / dur - .5;
                a = -m;
            }
            if ((idx - 1) >= 0)
            {
                rslt[idx - 1] = m;
            }
            if (idx < n)
            {
                rslt[idx] = a;
            }
        }
        return new TS(m_dom.get(0), rslt);
    }

    public int getEasterDuration()
    {
        return m_idur;
    }

    public void setEasterDuration(int value)
    {
        m_idur = value;
    }

    public SpecialCalendarDates getSpecialCalendar()
    {
        return m_special;
    }

    public void setSpecialCalendar(SpecialCalendarDates value)
    {
        m_special = value;
        m_days = null;
    }

    private void initDomain(ITSDomain<?> domain)
    {
        ITSPeriod start = domain.getStart();
        TSDomain ndom = new TSDomain(TSFrequency.valueOf(start.getAnnualFrequency()),
                start.getYear(), start.getPeriod(), domain.getCount());
        // An equal domain keeps both caches; any other clears them, since counts and Easter ids
        // are indexed by its periods and years.
        if (m_dom != null && ndom.equals(m_dom))
        {
            return;
        }
        m_days = null;
        m_easter = null;
        m_dom = ndom;
    }

    private int[][] days()
    {
        // Special dates are applied once, right after the counts are built, so they are never
        // subtracted twice.
        if (m_days == null)
        {
            m_days = TSCalendar.tradingDays(m_dom);
            applySpecialCalendarEffect();
        }
        return m_days;
    }

    private void applySpecialCalendarEffect()
    {
        if (m_special == null)
        {
            return;
        }

        int y0 = m_dom.get(0).getYear(), y1 = m_dom.get(m_dom.getSize() - 1).getYear();

        for (DayMonth dm : m_special.getSpecialDays())
        {
            for (int y = y0; y <= y1; ++y)
            {
                Day day = new Day(y, dm.month, dm.day);
                int w = day.getDayofWeek().toInteger();
                // A date whose code is already 6 is left alone; otherwise one day moves from its
                // weekday row to row 6 in the period holding it, and dates outside the domain are
                // skipped.
                if (w < 6)
                {
                    int id = m_dom.search(day);
                    if (id >= 0)
                    {
                        --m_days[w][id];
                        ++m_days[6][id];
                    }
                }
            }
        }

        for (int y = y0; y <= y1; ++y)
        {
            Day easter = easter(y - y0);
            for (int d : m_special.getSpecialEasterDates())
            {
                Day day = new Day(easter);
                day.move(d);
                int id = m_dom.search(day);

                if (id >= 0)
                {
                    // Day of week of the shifted Easter date, also for days before Easter
                    int w = ((d - 1) % 7 + 7) % 7;

                    // The formula equals (6 + d) mod 7, taking Easter's code as 6, and the double
                    // modulo keeps it in 0..6 for negative offsets; e.g. d = -2 gives 4.
                    --m_days[w][id];
                    ++m_days[6][id];
                }
            }
        }
    }

    private Day easter(int iyear)
    {
        if (m_easter == null)
        {
            // The cache spans the domain's first to last year, so iyear is an offset from the
            // first year.
            int y0 = m_dom.get(0).getYear(), y1 = m_dom.get(m_dom.getSize() - 1).getYear();
            m_easter = new int[y1 - y0 + 1];
            for (int y = y0; y <= y1; ++y)
            {
                m_easter[y - y0] = TSCalendar.easter(y).getId();
            }
        }
        return new Day(m_easter[iyear]);
    }

    public boolean hasSpecialEffects()
    {
        return m_special != null;
    }

    /**
     * Easter parameter: number of days before Easter that are taken into account for the easter effect.
     */
    private int m_idur = 6;
    /**
     * Centers the series calendar effects
     */
    private boolean m_center = true;
    /**
     * Time series domain on which the calendar effects are defined.
     */
    private TSDomain m_dom;
    /**
     * Tradings days
     */
    private int[][] m_days;

    /**
     * Cached Easter day ids, one per domain year, filled by easter(int) and cleared when the
     * domain changes.
     */
    private int[] m_easter;

    private SpecialCalendarDates m_special;

    /**
     * Month lengths of a non-leap year; leapYear sums the first 12 / frequency entries to get the
     * length of a year's first period.
     */
    private static final int[] g_ndays = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
}
