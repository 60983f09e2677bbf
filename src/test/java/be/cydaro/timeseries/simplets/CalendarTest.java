package be.cydaro.timeseries.simplets;

import static org.junit.jupiter.api.Assertions.*;

import be.cydaro.timeseries.Day;
import ec.seasonaladjustment.CalendarEffectType;
import ec.timeseries.ITS;
import java.util.List;
import org.junit.jupiter.api.Test;

class CalendarTest {

    private static final TSDomain DOM = new TSDomain(TSFrequency.Monthly, 2023, 0, 24);

    @Test
    void calendarRegressorsOnJan2023ToDec2024() {
        CalendarEffectsProvider provider = new CalendarEffectsProvider();
        provider.setDomain(DOM);
        List<ITS<?>> td = provider.tradingDays(CalendarEffectType.TradingDays, true);
        assertEquals(7, td.size());
        // May 2023 starts on a Monday (5 Mondays, 4 Sundays); Feb 2024 has 29 days
        assertEquals(1, td.get(0).getValues().get(4));
        assertEquals(-.25, td.get(6).getValues().get(1));
        assertEquals(.75, td.get(6).getValues().get(13));
        assertEquals(0, td.get(6).getValues().get(2));
        // Easter: 9 April 2023 (all 6 days in April), 31 March 2024 (all in March)
        double[] easter = provider.easter().getValues().dataCopy();
        double[] expected = new double[24];
        expected[2] = -.5;
        expected[3] = .5;
        expected[14] = .5;
        expected[15] = -.5;
        assertArrayEquals(expected, easter);
        assertArrayEquals(expected, CalendarRegressors.generateEaster(6, DOM, false));
        double[][] regs = CalendarRegressors.generateTradingDays(6, true, DOM, false);
        for (int i = 0; i < 7; ++i)
            assertArrayEquals(td.get(i).getValues().dataCopy(), regs[i]);

        // Belgium: 1 and 29 May 2023 (Mondays) and Ascension (Thursday 18 May) count as Sundays
        assertTrue(provider.setSpecialCalendarEffect("Belgium"));
        td = provider.tradingDays(CalendarEffectType.TradingDays, false);
        double may = td.get(0).getValues().get(4), june = td.get(0).getValues().get(5);
        assertEquals((3 - 7) - (4 - 4), may - june, 1e-12);
        assertEquals((3 - 7) - (5 - 4), td.get(3).getValues().get(4) - td.get(3).getValues().get(5), 1e-12);
    }

    @Test
    void countsWeekdaysOfPeriods() {
        // February 2024 starts on a Thursday
        int[][] m = TSCalendar.tradingDays(new TSDomain(TSFrequency.Monthly, 2024, 1, 1));
        assertArrayEquals(new int[] { 4, 4, 4, 5, 4, 4, 4, 29 }, column(m, 0));
        // Q1 2023 starts on a Sunday: 90 days = 12 weeks + Sunday..Friday
        m = TSCalendar.tradingDays(new TSDomain(TSFrequency.Quarterly, 2023, 0, 1));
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

    private static int[] column(int[][] m, int j) {
        int[] c = new int[m.length];
        for (int i = 0; i < m.length; ++i)
            c[i] = m[i][j];
        return c;
    }
}
