/*
 * Builds calendar regression variables over a time series domain: an Easter series and a set of
 * trading-day series, plus an optional leap-year series for flows. Both static methods return
 * arrays indexed like the domain's periods, and entries they do not touch stay at zero. Flow
 * variables are built from day counts and centred, so a year or a period of whole weeks nets out.
 * Stock variables are set from Easter's date or from the day that ends each period.
 */
package be.cydaro.timeseries.simplets;

import be.cydaro.timeseries.TSException;

import java.io.Serializable;
import java.util.Calendar;

public final class CalendarRegressors implements Serializable
{
    private static final long serialVersionUID = -2915367012632148978L;

    /**
     * Private so the class cannot be instantiated from outside; every member is static.
     */
    private CalendarRegressors()
    {
    }

    /**
     * Returns null for any frequency other than monthly or quarterly. For each year, Easter's date
     * sets a "before" value for March (or the first quarter) and an "after" value for April (or
     * the second quarter). idur is compared with Easter's position in April, and stocks selects
     * level coding instead of flow coding.
     */
    public static double[] generateEaster(int idur, final TSDomain domain, boolean stocks)
            throws TSException
    {
        TSFrequency freq = domain.getFrequency();
        if ((freq != TSFrequency.Monthly) && (freq != TSFrequency.Quarterly))
        {
            return null;
        }

        int ifreq = freq.toInteger();
        int n = domain.getSize();
        int monthsPerPeriod = 12 / ifreq;
        double[] rslt = new double[n];

        TSPeriod start = domain.get(0);
        int y0 = start.getYear();
        // This is the upper bound on the years scanned: the year of the domain's last period.
        int y1 = domain.get(n - 1).getYear();
        // shift counts the months before the first period in its year. For example, a monthly
        // domain starting in May gives shift 4, so that year's April lies before the domain and
        // scanning starts the next year. An April start (shift 3) keeps the year, and only its
        // March write is skipped by the bound check below.
        int shift = start.getPlaceinYear() * monthsPerPeriod;
        if (shift > 3)
        {
            ++y0;
        }
        // Moves the anchor to April, or to the second quarter, of y0, so idx is the "after" slot
        // and idx - 1 the March or first-quarter slot.
        start.set(y0, (freq == TSFrequency.Quarterly) ? 1 : 3);
        // The anchor may lie past the domain's end; its March is then still filled below.
        int idx = start.minus(domain.get(0));

        double dur = idur;
        // idx advances one year of periods per pass; allowing idx == n still lets a March value at
        // n - 1 be written.
        for (int y = y0; y <= y1 && idx <= n; ++y, idx += ifreq)
        {
            Calendar cal = TSCalendar.easter(y).toCalendar();
            int day, month;
            double before, after;
            // Both fields are zero-based: day counts the April days before Easter, and
            // Calendar.MARCH is 2.
            day = cal.get(Calendar.DAY_OF_MONTH) - 1;
            month = cal.get(Calendar.MONTH);
            before = 0.0;
            after = 0.0;

            if (stocks)
            {
                // Stock coding puts 1 on March when Easter falls in March or within the first idur
                // days of April; otherwise both slots stay zero.
                if ((month == Calendar.MARCH) || (day < idur))
                {
                    before = 1.0;
                }
            }
            else
            {
                // For flows, before and after always sum to zero.
                if (month == Calendar.MARCH)
                {
                    before = 0.5;
                    after = -0.5;
                }
                else if (day >= idur)
                {
                    before = -0.5;
                    after = 0.5;
                }
                else
                {
                    // Here day of the idur days fall in April, so (dur - day) / dur is the March
                    // share, centred by 0.5. Example: idur 8 and Easter on 3 April give day 2,
                    // before 0.25 and after -0.25. dur is a double so this division is not
                    // truncated.
                    before = (dur - day) / dur - 0.5;
                    after = -before;
                }
            }
            // These guards drop a March slot before the domain start and an April slot past its
            // end.
            if (idx - 1 >= 0)
            {
                rslt[idx - 1] = before;
            }
            if (idx < n)
            {
                rslt[idx] = after;
            }
        }

        return rslt;
    }

    /**
     * Returns nregs rows of length n: tdregs day-of-week rows, plus a last leap-year row for flows
     * when leap is set. Only tdregs values of 6 and 1 fill the day rows; any other value leaves
     * them at zero.
     */
    public static double[][] generateTradingDays(int tdregs, boolean leap, TSDomain domain,
            boolean stocks) throws TSException
    {
        int n = domain.getSize();
        int nregs = ((leap && !stocks) ? (tdregs + 1) : tdregs);
        double[][] rslt = new double[nregs][];
        int[][] ireg;
        int i;
        int j;
        int ld;

        for (i = 0; i < nregs; ++i)
        {
            rslt[i] = new double[n];
        }

        if (stocks == false)
        {
            ireg = TSCalendar.tradingDays(domain);
            if (tdregs == 6)
            {
                for (i = 0; i < 6; ++i)
                {
                    for (j = 0; j < n; ++j)
                    {
                        // Each of the first six day counts is contrasted with the seventh, so a
                        // period of whole weeks gives zero in every row.
                        rslt[i][j] = ireg[i][j] - ireg[6][j];
                    }
                }
            }
            else if (tdregs == 1)
            {
                for (j = 0; j < n; ++j)
                {
                    int sum = 0;
                    for (i = 0; i < 5; ++i)
                    {
                        sum = sum + ireg[i][j];
                    }
                    int sumf = ireg[5][j] + ireg[6][j]; // week days - 2.5 * weekend days
                    // The weights balance five days against two. For example, four whole weeks
                    // give 20 - 2.5 * 8 = 0.
                    rslt[0][j] = sum - 2.5 * sumf;
                }
            }

            if (leap)
            {
                int nd = 0;
                int start = 0;
                int ifreq = domain.getFrequency().toInteger();
                // start becomes the index of the first February: January start (place 0) gives 1,
                // February gives 0, and June (place 5) gives 13 - 5 = 8.
                if (domain.getFrequency() == TSFrequency.Monthly)
                {
                    int m0 = domain.get(0).getPlaceinYear();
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
                    int firstPlace = domain.get(0).getPlaceinYear();
                    if (firstPlace == 0)
                    {
                        start = 0;
                    }
                    else
                    {
                        // For other frequencies start is the first period of the next year, or 0,
                        // and nd is that period's common-year length summed from ndays, e.g. 31 +
                        // 28 + 31 = 90 for quarters.
                        start = ifreq - firstPlace;
                    }

                    nd = 0;
                    for (i = 0; i < 12 / ifreq; ++i)
                    {
                        nd += ndays[i];
                    }
                }

                for (; start < n; start += ifreq)
                {
                    // Row 7 of the counts is compared with the common-year length nd; three common
                    // years at -0.25 and one leap year at 0.75 sum to zero.
                    rslt[nregs - 1][start] = (ireg[7][start] == nd) ? -0.25 : 0.75;
                }
            }
        }
        else // stocks
        {
            // lastDay supplies a day index for the day that ends each period; stocks never get a
            // leap row.
            int[] lastdays = TSCalendar.lastDay(domain);
            if (tdregs == 6)
            {
                for (i = 0; i < lastdays.length; ++i)
                {
                    ld = lastdays[i];
                    if (ld < 6)
                    {
                        // Indicator for the period's last day; index 6 or above is coded -1 in all
                        // six rows instead.
                        rslt[ld][i] = 1.0;
                    }
                    else
                    {
                        for (j = 0; j < 6; j++)
                        {
                            rslt[j][i] = -1.0;
                        }
                    }
                }
            }
            else if (tdregs == 1)
            {
                for (i = 0; i < lastdays.length; ++i)
                {
                    ld = lastdays[i];
                    // Indices 5 and 6 take -2.5, the same weight the flow version gives these
                    // days.
                    if (ld == 5 || ld == 6)
                    {
                        rslt[0][i] = -2.5;
                    }
                    else
                    {
                        rslt[0][i] = 1.0;
                    }
                }
            }
        }
        return rslt;
    }

    /**
     * Month lengths of a common year, January first; only the leading 12 / ifreq entries are
     * summed.
     */
    private static final int[] ndays =
    { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
};
