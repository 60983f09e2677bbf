/*
 * Static calendar helpers: Easter Sunday of a year by pure integer arithmetic, and, for each
 * period of a TSDomain, its weekday counts or the weekday of its last day. Each period is rebuilt
 * through TSDomain.get and measured by the ids of its first and last Day.
 */
package be.cydaro.timeseries.simplets;

import be.cydaro.timeseries.Day;

/**
 * Calendar computations on the periods of a domain. The class is not instantiable.
 */
public final class TSCalendar
{
    private TSCalendar()
    {
    }

    /**
     * @param year
     *            a year of the Gregorian calendar
     * @return Easter Sunday of that year
     */
    public static Day easter(int year)
    {
        // anonymous Gregorian algorithm
        int a = year % 19, b = year / 100, c = year % 100, d = b / 4, e = b % 4;
        int g = (b - (b + 8) / 25 + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int l = (32 + 2 * e + 2 * (c / 4) - h - c % 4) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int x = h + l - 7 * m + 114;
        // x packs month and day: x / 31 - 1 is the month index passed to Day and x % 31 the day;
        // for instance x = 123 gives 2 and 30.
        return new Day(year, x / 31 - 1, x % 31);
    }

    /**
     * @return int[8][n]: rows 0-6 count the Mondays ... Sundays of each period, row 7 is the
     *         number of days of the period. A new array on each call.
     */
    public static int[][] tradingDays(TSDomain d)
    {
        int n = d.getSize();
        int[][] rslt = new int[8][n];
        for (int i = 0; i < n; ++i)
        {
            TSPeriod p = d.get(i);
            Day first = p.getFirstDay();
            int len = p.getLastDay().getId() - first.getId() + 1, w0 = first.getDayofWeek().toInteger();
            for (int w = 0; w < 7; ++w)
            {
                // Each weekday occurs len / 7 times, plus once more when its offset from the first
                // weekday falls in the len % 7 leftover days; len = 31 and w0 = 2 give 5 for w =
                // 2, 3, 4 and 4 otherwise.
                rslt[w][i] = len / 7 + (Math.floorMod(w - w0, 7) < len % 7 ? 1 : 0);
            }
            rslt[7][i] = len;
        }
        return rslt;
    }

    /**
     * @return for each period, the weekday (Monday = 0 ... Sunday = 6) of its last day
     */
    public static int[] lastDay(TSDomain d)
    {
        int[] rslt = new int[d.getSize()];
        for (int i = 0; i < rslt.length; ++i)
        {
            rslt[i] = d.get(i).getLastDay().getDayofWeek().toInteger();
        }
        return rslt;
    }
}
