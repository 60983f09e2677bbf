/*
 * Checks the calendar regressors for monthly and quarterly domains. The trading-day and Easter
 * series of CalendarEffectsProvider must equal the arrays of CalendarRegressors. It also checks
 * TSCalendar's weekday counts, last days and Easter dates, and the effect of a special calendar
 * whose holidays count as Sundays. Expected values are worked out by hand from the weekdays of
 * each period.
 */
package be.cydaro.timeseries.simplets;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.timeseries.Day;
import ec.seasonaladjustment.CalendarEffectType;
import ec.timeseries.ITS;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class CalendarTest {

    /**
     * 24 months, starting at month 0 of 2023.
     */
    private static final TSDomain DOM = new TSDomain(TSFrequency.Monthly, 2023, 0, 24);

    @Test
    void calendarRegressorsOnJan2023ToDec2024() {
        CalendarEffectsProvider provider = new CalendarEffectsProvider();
        provider.setDomain(DOM);
        List<ITS<?>> td = provider.tradingDays(CalendarEffectType.TradingDays, true);
        assertEquals(7, td.size());
        // May 2023 starts on a Monday (5 Mondays, 4 Sundays); Feb 2024 has 29 days
        assertEquals(1, td.get(0).getValues().get(4));
        // Series 0 is Mondays less Sundays (5 - 4 = 1 at index 4). Series 6 is 0 outside February,
        // and otherwise the February length less 28.25: 28 - 28.25 = -0.25, or 0.75 for 29 days.
        assertEquals(-.25, td.get(6).getValues().get(1));
        assertEquals(.75, td.get(6).getValues().get(13));
        assertEquals(0, td.get(6).getValues().get(2));
        // Easter: 9 April 2023 (all 6 days in April), 31 March 2024 (all in March)
        double[] easter = provider.easter().getValues().dataCopy();
        double[] expected = new double[24];
        // Each March and April value is the share of the 6 days before Easter that falls in the
        // month, less 0.5: 0 - 0.5 and 1 - 0.5 in the first year, the other way round in the
        // second.
        expected[2] = -.5;
        expected[3] = .5;
        expected[14] = .5;
        expected[15] = -.5;
        assertArrayEquals(expected, easter);
        assertArrayEquals(expected, CalendarRegressors.generateEaster(6, DOM, false));
        // The 7 rows of generateTradingDays must equal the 7 provider series.
        double[][] regs = CalendarRegressors.generateTradingDays(6, true, DOM, false);
        for (int i = 0; i < 7; ++i)
            assertArrayEquals(td.get(i).getValues().dataCopy(), regs[i]);

        // Belgium: 1 and 29 May 2023 (Mondays) and Ascension (Thursday 18 May) count as Sundays
        assertTrue(provider.setSpecialCalendarEffect("Belgium"));
        td = provider.tradingDays(CalendarEffectType.TradingDays, false);
        double may = td.get(0).getValues().get(4), june = td.get(0).getValues().get(5);
        // Taking May less June cancels whatever the series subtract. Mondays go from 5 to 3 and
        // Sundays from 4 to 7, and June has 4 of each. Series 3 holds Thursdays less Sundays,
        // which is 5 - 4 in June.
        assertEquals((3 - 7) - (4 - 4), may - june, 1e-12);
        assertEquals((3 - 7) - (5 - 4), td.get(3).getValues().get(4) - td.get(3).getValues().get(5), 1e-12);
    }

    @Test
    void countsWeekdaysOfPeriods() {
        // February 2024 starts on a Thursday
        int[][] m = TSCalendar.tradingDays(new TSDomain(TSFrequency.Monthly, 2024, 1, 1));
        // m has one row per weekday from Monday, plus a last row for the length, and one column
        // per period; a 29-day month from a Thursday gives five Thursdays. lastDay uses the same
        // weekday indices, 4 for Friday and 6 for Sunday.
        assertArrayEquals(new int[] { 4, 4, 4, 5, 4, 4, 4, 29 }, column(m, 0));
        // Q1 2023 starts on a Sunday: 90 days = 12 weeks + Sunday..Friday
        m = TSCalendar.tradingDays(new TSDomain(TSFrequency.Quarterly, 2023, 0, 1));
        // Only Saturday, row 5, falls 12 times.
        assertArrayEquals(new int[] { 13, 13, 13, 13, 13, 12, 13, 90 }, column(m, 0));
        // 31 March 2023 is a Friday, 30 April 2023 a Sunday
        assertArrayEquals(new int[] { 4, 6 }, TSCalendar.lastDay(new TSDomain(TSFrequency.Monthly, 2023, 2, 2)));
    }

    @Test
    void findsEasterSunday() {
        int[][] dates = { { 1818, 2, 22 }, { 1943, 3, 25 }, { 2000, 3, 23 }, { 2008, 2, 23 }, { 2011, 3, 24 },
                { 2023, 3, 9 }, { 2024, 2, 31 }, { 2285, 2, 22 } };
        for (int[] d : dates)
            assertEquals(new Day(d[0], d[1], d[2] - 1), TSCalendar.easter(d[0]), "" + d[0]);
    }

    @Test
    void lastYearOfTheDomainAndEasterPastItsEnd() {
        // Sep 2007 - Apr 2016: Easter 23 March 2008 and 27 March 2016
        TSDomain dom = new TSDomain(TSFrequency.Monthly, 2007, 8, 104);
        CalendarEffectsProvider provider = new CalendarEffectsProvider();
        provider.setDomain(dom);
        double[] e = provider.easter().getValues().dataCopy();
        // From a start at month 8, indices 6 and 7 are March and April of the next year, and 102
        // and 103 are the last March and April. Both Easters fall wholly in March, so the values
        // are 1 - 0.5 and 0 - 0.5.
        assertArrayEquals(new double[] { .5, -.5 }, Arrays.copyOfRange(e, 6, 8));
        assertArrayEquals(new double[] { .5, -.5 }, Arrays.copyOfRange(e, 102, 104));
        assertArrayEquals(e, CalendarRegressors.generateEaster(6, dom, false));
        // 1 January and Easter Monday 2016 as on a domain that starts in 2016
        assertTrue(provider.setSpecialCalendarEffect("Belgium"));
        // 100 months after month 8 of 2007 is month 0 of 2016, so index 100 + j in the long domain
        // matches index j here; differences against month 0 remove the centring.
        CalendarEffectsProvider p2016 = new CalendarEffectsProvider();
        p2016.setDomain(new TSDomain(TSFrequency.Monthly, 2016, 0, 4));
        assertTrue(p2016.setSpecialCalendarEffect("Belgium"));
        List<ITS<?>> td = provider.tradingDays(CalendarEffectType.TradingDays, false),
                td2016 = p2016.tradingDays(CalendarEffectType.TradingDays, false);
        for (int i = 0; i < 6; ++i)
            for (int j = 1; j < 4; ++j) // the regressors are centred on their own domain
                assertEquals(td2016.get(i).getValues().get(j) - td2016.get(i).getValues().get(0),
                        td.get(i).getValues().get(100 + j) - td.get(i).getValues().get(100), 1e-12);
        // Q4 2007 - Q1 2016
        dom = new TSDomain(TSFrequency.Quarterly, 2007, 3, 34);
        provider.setDomain(dom);
        // Index 33 is the last of 34 quarters. All 6 Easter days fall in its first quarter, which
        // gives 1 - 0.5.
        assertEquals(.5, provider.easter().getValues().get(33));
        assertEquals(.5, CalendarRegressors.generateEaster(6, dom, false)[33]);
        // Jan - Mar 2024: the first April lies past the end (Easter 31 March)
        dom = new TSDomain(TSFrequency.Monthly, 2024, 0, 3);
        provider.setDomain(dom);
        assertArrayEquals(new double[] { 0, 0, .5 }, provider.easter().getValues().dataCopy());
        assertArrayEquals(new double[] { 0, 0, .5 }, CalendarRegressors.generateEaster(6, dom, false));
        // With the last flag true, the raw share 1 is returned instead of 1 - 0.5.
        assertArrayEquals(new double[] { 0, 0, 1 }, CalendarRegressors.generateEaster(6, dom, true));
    }

    private static int[] column(int[][] m, int j) {
        int[] c = new int[m.length];
        for (int i = 0; i < m.length; ++i)
            c[i] = m[i][j];
        return c;
    }
}
