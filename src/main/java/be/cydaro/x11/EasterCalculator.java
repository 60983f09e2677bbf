/*
 * Computes the Gregorian Easter Sunday for a year from 1900 to 2099 with integer arithmetic,
 * returning it as a new calendar; the public overloads take a year number or a calendar's year.
 */
package be.cydaro.x11;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * For calculating the day of easter Simple algorithm valid between 1900 and 2099
 */
public final class EasterCalculator {
    // disabled constructor
    private EasterCalculator() {
    }

    private static Calendar calc(int year) {
        // Years outside the limits throw instead of giving a wrong date.
        if (year < m_lower || year > m_upper)
            throw new X11Exception("Invalid year in EasterCalculator - check lower and upper limits");

        int y = year - 1900;
        int x = y % 19;
        int k = (7 * x + 1) / 19;
        int m = (11 * x + 4 - k) % 29;
        int q = y / 4;
        int d = (y + q + 31 - m) % 7;
        // r is the day offset from March 31; for 2000, x=5, k=1, m=0, d=2, so r=23, giving April
        // 23.
        int r = 25 - m - d;

        Calendar easter = new GregorianCalendar(year, GregorianCalendar.MARCH, 31);
        // A negative r rolls back into March.
        easter.add(GregorianCalendar.DAY_OF_MONTH, r);

        return easter;
    }

    public static Calendar easter(Calendar dt) {
        return calc(dt.get(GregorianCalendar.YEAR));
    }

    public static Calendar easter(int year) {
        return calc(year);
    }

    public static int getLowerLimit() {
        return m_lower;
    }

    public static int getUpperLimit() {
        return m_upper;
    }

    private static final int m_lower = 1900;
    private static final int m_upper = 2099;
}
