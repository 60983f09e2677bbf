/*
 * Builds per-class tables of the extra weekdays and the length of a quarter. It then turns
 * trading-day coefficients into a quarterly series of corrections, stepping a calendar three
 * months at a time and assigning each quarter its class.
 */
package be.cydaro.x11;

import be.cydaro.timeseries.Day;

import java.util.Calendar;

/**
 * Quarterly calendar helpers. Twelve full weeks (84 days) form the base of a quarter; the days
 * beyond them carry the trading-day effect. Class 0 is a second quarter (91 days, no extra
 * weekday), classes 1..7 a non-leap first quarter (90 days) and 8..14 a third or fourth quarter
 * (92 days), starting Sunday..Saturday. A leap first quarter (91 days) is class -1.
 */
public class QCalendarEffectTools extends CalendarEffectTools {

    /**
     * Mean length of a first quarter over four years: (3 × 90 + 91) / 4 = 90.25.
     */
    private static final double LEAPMEAN = 90.25;
    private static final int[] WEEK = {0, 1, 2, 3, 4, 5, 6};

    /**
     * Builds the quarterly tables: extra weekdays, regressor rows and quarter lengths by class.
     */
    public QCalendarEffectTools() {
        // m_idx has no row for class 0, so class cc sits at cc - 1; the other tables are indexed
        // by the class directly.
        m_idx = new int[m_maxclass][];
        m_days = new double[m_maxclass + 1][6];
        m_meanday = new double[m_maxclass + 1];
        m_ndays = new int[m_maxclass + 1];
        for (int cc = 0; cc <= m_maxclass; ++cc) {
            m_ndays[cc] = cc == 0 ? 91 : cc <= 7 ? 90 : 92;
            m_meanday[cc] = m_ndays[cc] == 90 ? LEAPMEAN : m_ndays[cc];
            // m_idx lists the extra weekdays (0 = Monday ... 6 = Sunday) from the first one on.
            int[] idx = new int[m_ndays[cc] - 84];
            for (int k = 0; k < idx.length; ++k) {
                // Class 1 has 6 extra days, and (6 + k) % 7 gives 6, 0, 1, 2, 3, 4. The 6 lowers
                // all six entries by one and the others raise entries 0..4, leaving {0, 0, 0, 0,
                // 0, -1}.
                idx[k] = (cc + 5 + k) % 7;
                if (idx[k] < 6) {
                    ++m_days[cc][idx[k]];
                } else {
                    for (int j = 0; j < 6; ++j) {
                        --m_days[cc][j];
                    }
                }
            }
            // Class 0 is left out of m_idx because correction sums over WEEK for classes 0 and -1.
            if (cc > 0) {
                m_idx[cc - 1] = idx;
            }
        }
    }

    @Override
    public int determineClass(final Calendar dt) {
        // Calendar.MONTH counts from 0, so q is 0..3, and DAY_OF_WEEK runs from 1 (Sunday) to 7.
        int q = dt.get(Calendar.MONTH) / 3, dow = dt.get(Calendar.DAY_OF_WEEK);
        if (q == 1) {
            return 0;
        } else if (q > 1) {
            return dow + 7;
        } else {
            return Day.isLeap(dt.get(Calendar.YEAR)) ? -1 : dow;
        }
    }

    @Override
    public void next(final Calendar dt) {
        dt.add(Calendar.MONTH, 3);
    }

    /**
     * A leap first quarter holds 13 full weeks, so its row is 0.
     */
    @Override
    public double[] generateZRow(final Calendar dt) {
        // m_days[0] is all zeros: its seven extra days raise each of entries 0..5 once and day 6
        // takes one off each. The same row comes back for every date.
        return m_days[0];
    }

    @Override
    public double getLeapDays() {
        return m_bAprioriTD ? LEAPMEAN : 91;
    }

    @Override
    public double getLeapMean() {
        return LEAPMEAN;
    }

    /**
     * Factors (84 + sum of b + ap over the extra days) / mean quarter length. In a priori mode the
     * length effect is left out: with ap all 1 the factor is 1 + (sum of b) / mean length.
     */
    @Override
    public X11Series calcCorrection(final X11Series xs, final double[] b, final double[] ap) {
        return correction(xs, b, ap, 0);
    }

    /**
     * Effects are the sum of b over the extra days. The first quarter carries the leap-year effect
     * lp as +0.75 lp in leap years and -0.25 lp otherwise.
     */
    @Override
    public X11Series calcCorrection(final X11Series xs, final double[] b, final double lp) {
        return correction(xs, b, null, lp);
    }

    private X11Series correction(final X11Series xs, final double[] b, final double[] ap, final double lp) {
        final X11Series nxs = new X11Series(xs.getFirstPeriod(), xs.getCount());
        final double[] out = nxs.getData();
        final Calendar dt = xs.getFirstPeriod().getFirstDay().toCalendar();
        for (int i = 0; i < out.length; ++i, next(dt)) {
            final int cc = determineClass(dt);
            // Class -1 has no table entry, so the leap quarter takes LEAPMEAN as its mean.
            final double mean = cc < 0 ? LEAPMEAN : m_meanday[cc];
            double v;
            if (ap == null) {
                // Over a four-year cycle the leap terms cancel: 0.75 lp - 3 × 0.25 lp = 0.
                v = cc < 0 ? .75 * lp : cc >= 1 && cc <= 7 ? -.25 * lp : 0;
            } else {
                // In a priori mode a non-leap first quarter starts from 84 + 90.25 - 90 = 84.25.
                // Adding ap = 1 for its six extra days gives 90.25, which the later division turns
                // into 1 plus the b terms over the mean.
                v = m_bAprioriTD ? 84 + mean - (cc < 0 ? 91 : m_ndays[cc]) : 84;
            }
            for (final int d : cc > 0 ? m_idx[cc - 1] : WEEK) {
                v += b[d] + (ap == null ? 0 : ap[d]);
            }
            // Only the factor form divides by the mean length; the effect form stays a plain sum.
            out[i] = ap == null ? v : v / mean;
        }
        return nxs;
    }
}
