/*
 * Holds the monthly calendar arithmetic behind the trading-day estimate. Each month is mapped to a
 * class from its length and the weekday of its first day, and that class selects the weekdays that
 * occur one extra time, the regression row and the day counts. The series routines advance a
 * Calendar one month per observation from the first period's first day, so index i always pairs
 * with month i. They serve a fixed sequence: class means, squared deviations, global deviation,
 * outlier screening, removal, then a correction series built from weekday coefficients ordered 0
 * Monday to 6 Sunday. The a priori flag and m_xbar are shared state that change the deviation and
 * correction formulas.
 */
package be.cydaro.x11;

import be.cydaro.timeseries.Day;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarEffectTools {

    /**
     * Frequency 12 gets this monthly version; every other frequency gets QCalendarEffectTools.
     */
    public static CalendarEffectTools make(final int frequency) {
        return frequency == 12 ? new CalendarEffectTools() : new QCalendarEffectTools();
    }

    public CalendarEffectTools() {
        m_xbar = 1.0;
        m_maxclass = 14;
        // Entry cc-1 lists the weekday indexes that occur one extra time in a month of class cc.
        // Class 2, a 30-day month starting Monday, has Monday and Tuesday as days 29 and 30, hence
        // {0, 1}. Class 8, a 31-day month starting Sunday, gives {0, 1, 6}.
        m_idx = new int[m_maxclass][];
        m_idx[0] = new int[]{0, 6};
        m_idx[1] = new int[]{0, 1};
        m_idx[2] = new int[]{1, 2};
        m_idx[3] = new int[]{2, 3};
        m_idx[4] = new int[]{3, 4};
        m_idx[5] = new int[]{4, 5};
        m_idx[6] = new int[]{5, 6};
        m_idx[7] = new int[]{0, 1, 6};
        m_idx[8] = new int[]{0, 1, 2};
        m_idx[9] = new int[]{1, 2, 3};
        m_idx[10] = new int[]{2, 3, 4};
        m_idx[11] = new int[]{3, 4, 5};
        m_idx[12] = new int[]{4, 5, 6};
        m_idx[13] = new int[]{5, 6, 0};

        // Row cc is the regression row for class cc, with Sunday coded as -1 in all six columns as
        // in generateZRow(Calendar). Row 1 adds the Monday row to the Sunday row, giving
        // {0,-1,-1,-1,-1,-1}. Row 0, a 28-day February, is all zeros.
        m_days = new double[m_maxclass + 1][];
        m_days[0] = new double[]{0, 0, 0, 0, 0, 0};
        m_days[1] = new double[]{0, -1, -1, -1, -1, -1};
        m_days[2] = new double[]{1, 1, 0, 0, 0, 0};
        m_days[3] = new double[]{0, 1, 1, 0, 0, 0};
        m_days[4] = new double[]{0, 0, 1, 1, 0, 0};
        m_days[5] = new double[]{0, 0, 0, 1, 1, 0};
        m_days[6] = new double[]{0, 0, 0, 0, 1, 1};
        m_days[7] = new double[]{-1, -1, -1, -1, -1, 0};
        m_days[8] = new double[]{0, 0, -1, -1, -1, -1};
        m_days[9] = new double[]{1, 1, 1, 0, 0, 0};
        m_days[10] = new double[]{0, 1, 1, 1, 0, 0};
        m_days[11] = new double[]{0, 0, 1, 1, 1, 0};
        m_days[12] = new double[]{0, 0, 0, 1, 1, 1};
        m_days[13] = new double[]{-1, -1, -1, -1, 0, 0};
        m_days[14] = new double[]{0, -1, -1, -1, -1, 0};

        // Both arrays are indexed by class 0 to 14; for class 0, February, 28.25 is the mean
        // length over leap and non-leap years.
        m_meanday = new double[]{28.25, 30., 30., 30., 30., 30., 30., 30., 31., 31., 31., 31., 31., 31., 31.};
        m_ndays = new int[]{28, 30, 30, 30, 30, 30, 30, 30, 31, 31, 31, 31, 31, 31, 31};
        z_0 = new double[]{-1, -1, -1, -1, -1, -1};
        z_x = new double[6];
    }

    public int[] getIndex(final int cc) {
        if (cc < 1 || cc > m_maxclass) {
            throw new X11Exception("Only classes 1 up till " + m_maxclass + " are acceptable");
        }
        return m_idx[cc - 1];
    }

    /**
     * Returns 0 for a non-leap February and -1 for a leap one. For other months it returns 1 to 7
     * for 30-day months and 8 to 14 for 31-day months, offset by the date's DAY_OF_WEEK (1 Sunday
     * to 7 Saturday). Example: a 31-day month starting Wednesday gives 8 + 4 - 1 = 11, and index
     * entry {2, 3, 4} then lists Wednesday, Thursday and Friday.
     */
    public int determineClass(final Calendar dt) {
        int cc = 0;

        switch (dt.get(GregorianCalendar.MONTH) + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                cc = 8;
                break;
            case 2:
                cc = 0;
                break;
            default:
                cc = 1;
        }
        if (cc != 0) {
            cc += dt.get(GregorianCalendar.DAY_OF_WEEK) - 1;
        } else if (Day.isLeap(dt.get(GregorianCalendar.YEAR))) {
            cc = -1;// leap year
        }

        return cc;
    }

    public double[] generateZRow(final int cc) {
        if (cc < 0 || cc > m_maxclass) {
            throw new X11Exception("Only classes 1 up till " + m_maxclass + " are acceptable");
        }
        return m_days[cc];
    }

    /**
     * Returns a shared buffer that the next call overwrites, so callers must copy the row before
     * calling again. Sunday yields the all -1 row; other days yield a 1 in column dow - 1.
     */
    public double[] generateZRow(final Calendar dt) {
        int dow = dt.get(GregorianCalendar.DAY_OF_WEEK) - 1;
        if (dow == 0) {
            return z_0;
        } else {
            for (int i = 0; i < 6; ++i) {
                z_x[i] = 0.0;
            }
            z_x[dow - 1] = 1.0;
            return z_x;
        }
    }

    /**
     * Keeps one slot per class 0 to 14. Leap Februaries and flagged points are skipped, and a
     * class with no data stays 0. A given outlier array must be at least as long as the block.
     */
    public double[] meansByMonthType(final X11Series xs, final boolean[] outliers) {
        final Calendar ddt = xs.getFirstPeriod().getFirstDay().toCalendar();
        final double[] outs = new double[m_maxclass + 1];
        final int[] nn = new int[m_maxclass + 1];
        int cc;
        final IBlockIterator bi = xs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid full series iterator");
        }
        {
            final DataBlock db = bi.getCurrent();
            for (int i = 0; i < db.getCount(); ++i) {
                if (outliers == null || !outliers[i]) {
                    cc = determineClass(ddt);
                    if (cc >= 0) {
                        outs[cc] += db.get(i);
                        nn[cc]++;
                    }
                }
                // The date advances for every observation, skipped or not, so it stays paired with
                // index i.
                next(ddt);
            }
            for (int i = 0; i < outs.length; ++i) {
                if (nn[i] != 0) {
                    outs[i] /= nn[i];
                }
            }
        }
        return outs;
    }

    public void next(final Calendar dt) {
        dt.add(GregorianCalendar.MONTH, 1);
    }

    /**
     * Returns squared deviations per point, not standard deviations; flagged points and leap
     * Februaries are measured against m_xbar instead of a class mean. Example: a value of 1.04 in
     * a class with mean 1.01 gives 0.0009.
     */
    public double[] stdDevByMonthType(final X11Series xs, final double[] means, final boolean[] outliers) {
        final Calendar ddt = xs.getFirstPeriod().getFirstDay().toCalendar();
        final double[] outs = new double[xs.getCount()];
        int cc;
        final IBlockIterator bi = xs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid full series iterator");
        }
        {
            final DataBlock db = bi.getCurrent();
            for (int i = 0; i < db.getCount(); ++i) {
                if (outliers != null && outliers[i]) {
                    outs[i] = (db.get(i) - getXBar()) * (db.get(i) - getXBar());
                } else {
                    cc = determineClass(ddt);
                    if (cc >= 0) {
                        outs[i] = (db.get(i) - means[cc]) * (db.get(i) - means[cc]);
                    } else {
                        outs[i] = (db.get(i) - getXBar()) * (db.get(i) - getXBar());
                    }
                }
                next(ddt);
            }
        }
        return outs;
    }

    /**
     * Expects squared deviations and returns the root of their mean over unflagged points that are
     * not leap Februaries; if none remain, nn is 0 and the result is NaN.
     */
    public double globalStdDev(final X11Series xs, final boolean[] outliers) {
        double std = 0.0;

        final IBlockIterator bi = xs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid full series iterator");
        }
        {
            final DataBlock db = bi.getCurrent();
            int nn = 0;
            final Calendar ddt = xs.getFirstPeriod().getFirstDay().toCalendar();
            for (int i = 0; i < db.getCount(); ++i) {
                if (outliers == null || !outliers[i]) {
                    final int cc = determineClass(ddt);
                    if (cc != -1) {
                        std += db.get(i);
                        ++nn;
                    }
                }
                next(ddt);
            }
            return Math.sqrt(std / nn);
        }
    }

    /**
     * The root of a squared deviation is its absolute size, so a point is flagged when |deviation|
     * > crit; NaN entries are never flagged.
     */
    public boolean[] findOutliers(final X11Series xs, final double crit) {
        final IBlockIterator bi = xs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid full series iterator");
        }
        {
            final DataBlock db = bi.getCurrent();
            final boolean[] outliers = new boolean[db.getCount()];
            for (int i = 0; i < db.getCount(); ++i) {
                if (!Double.isNaN(db.get(i)) && Math.sqrt(db.get(i)) > crit) {
                    outliers[i] = true;
                }
            }
            return outliers;
        }
    }

    /**
     * Works on a clone, so xs is unchanged, and a repeated index simply writes NaN again.
     */
    public X11Series eliminate(final X11Series xs, final ArrayList<Integer> al) {
        final X11Series nxs = (X11Series) xs.clone();
        final IBlockIterator bi = nxs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid full series iterator");
        }
        {
            final DataBlock db = bi.getCurrent();
            for (int i = 0; i < al.size(); ++i) {
                db.set(al.get(i), Double.NaN);
            }
            return nxs;
        }
    }

    /**
     * Applies the same test as findOutliers but returns indexes; a NaN entry fails the comparison
     * and is not listed.
     */
    public ArrayList<Integer> findOutliers2(final X11Series xs, final double crit) {
        final ArrayList<Integer> al = new ArrayList<>(10);

        final IBlockIterator bi = xs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid full series iterator");
        }
        {
            final DataBlock db = bi.getCurrent();
            for (int i = 0; i < db.getCount(); ++i) {
                if (Math.sqrt(db.get(i)) > crit) {
                    al.add(i);
                }
            }
            return al;
        }
    }

    /**
     * Lists every index whose value is not zero, NaN included.
     */
    public ArrayList<Integer> findOutliers2(final X11Series xs) {
        final ArrayList<Integer> al = new ArrayList<>(10);

        final IBlockIterator bi = xs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid full series iterator");
        }
        {
            final DataBlock db = bi.getCurrent();
            for (int i = 0; i < db.getCount(); ++i) {
                if (db.get(i) != 0) {
                    al.add(i);
                }
            }
            return al;
        }
    }

    /**
     * Only the listed positions receive input values; the rest keep the new series' initial
     * contents.
     */
    public X11Series storeOutliers(final X11Series xs, final ArrayList<Integer> al) {
        final X11Series nxs = new X11Series(xs.getFirstPeriod(), xs.getCount());

        final IBlockIterator bi = xs.fullSeries();
        final IBlockIterator bo = nxs.fullSeries();

        if (!bi.next() || !bo.next()) {
            throw new X11Exception("Invalid full series iterator");
        }
        {
            final DataBlock dbi = bi.getCurrent();
            final DataBlock dbo = bo.getCurrent();
            for (int i = 0; i < al.size(); ++i) {
                dbo.set(al.get(i), dbi.get(al.get(i)));
            }
            return nxs;
        }
    }

    public CalendarRegression OLS(final IXRegression ix) {
        return ix.result();
    }

    /**
     * Multiplicative factor per month: 28 plus the b and ap weights of its extra days, divided by
     * the month length. Example: class 2 with b all zero and ap all 1 gives (28 + 1 + 1) / 30 = 1.
     */
    public X11Series calcCorrection(final X11Series xs, final double[] b, final double[] ap) {
        final X11Series nxs = new X11Series(xs.getFirstPeriod(), xs.getCount());

        final IBlockIterator bo = nxs.fullSeries();
        if (!bo.next()) {
            throw new X11Exception("Invalid full series iterator");
        }
        {
            final DataBlock dbo = bo.getCurrent();
            final Calendar ddt = xs.getFirstPeriod().getFirstDay().toCalendar();

            double val;
            int cc;
            for (int i = 0; i < dbo.getCount(); ++i) {
                val = 0.0;
                cc = determineClass(ddt);
                // A leap February's single extra day is the weekday of the 1st; Sunday is mapped
                // to index 6 to match the coefficient order.
                if (cc < 0) {
                    int dow = ddt.get(GregorianCalendar.DAY_OF_WEEK) - 1; // [1,7]
                    if (dow == 0) {
                        dow = 7;
                    }
                    val = b[dow - 1] + ap[dow - 1] + 28;
                    val /= m_bAprioriTD ? 29 : 28.25; // leap year
                    if (m_bAprioriTD) {
                        val *= ((28.25 + b[dow - 1]) * 29) / ((29 + b[dow - 1]) * 28.25);
                    }
                } else if (cc == 0) {
                    if (m_bAprioriTD) {
                        val = 1;
                    } else {
                        val = 1 - (0.25 / 28.25);
                    }
                } else {
                    final int[] idx = getIndex(cc);
                    val += 28;
                    for (final int element : idx) {
                        val += b[element] + ap[element];
                    }
                    val /= cc < 8 ? 30 : 31;
                }
                dbo.set(i, val);
                next(ddt);
            }
            return nxs;
        }
    }

    /**
     * Additive version: a month's effect is the sum of its extra days' coefficients. Februaries
     * add the leap-year effect as +0.75 lp (leap) or -0.25 lp (non-leap), which averages to zero
     * over four years. Example: lp = 4 gives 3 plus the weekday term for a leap February and -1
     * for the others.
     */
    public X11Series calcCorrection(final X11Series xs, final double[] b, final double lp) {
        final X11Series nxs = new X11Series(xs.getFirstPeriod(), xs.getCount());

        final IBlockIterator bo = nxs.fullSeries();
        if (!bo.next()) {
            throw new X11Exception("Invalid full series iterator");
        }
        {
            final DataBlock dbo = bo.getCurrent();
            final Calendar ddt = xs.getFirstPeriod().getFirstDay().toCalendar();

            double val;
            int cc;
            for (int i = 0; i < dbo.getCount(); ++i) {
                val = 0.0;
                cc = determineClass(ddt);
                if (cc < 0) {
                    int dow = ddt.get(GregorianCalendar.DAY_OF_WEEK) - 1; // [1,7]
                    if (dow == 0) {
                        dow = 7;
                    }
                    val = b[dow - 1];
                    val += .75 * lp;
                } else if (cc == 0) {
                    val = -0.25 * lp;
                } else {
                    final int[] idx = getIndex(cc);
                    for (final int element : idx) {
                        val += b[element];
                    }
                }
                dbo.set(i, val);
                next(ddt);
            }
            return nxs;
        }
    }

    /**
     * In a priori mode a leap February counts as its 28.25 mean length, otherwise as 29.
     */
    public double getLeapDays() {
        return m_bAprioriTD ? m_meanday[0] : 29;
    }

    public double getLeapMean() {
        return m_meanday[0];
    }

    public double getXBar() {
        return m_xbar;
    }

    /**
     * CalendarEffect sets this to 1 for multiplicative and 0 for additive models; it is the
     * reference level for points with no class mean.
     */
    public void setXBar(final double value) {
        m_xbar = value;
    }

    public boolean isAprioriTD() {
        return m_bAprioriTD;
    }

    public void setAprioriTD(final boolean value) {
        m_bAprioriTD = value;
    }

    public double meanDays(final int idx) {
        return m_meanday[idx];
    }

    public double totalDays(final int idx) {
        return m_ndays[idx];
    }
    int[][] m_idx;
    double[][] m_days;
    double[] m_meanday;
    int[] m_ndays;
    double[] z_0;
    double[] z_x;
    int m_maxclass;
    double m_xbar;
    boolean m_bAprioriTD = false;
}
