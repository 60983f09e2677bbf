/*
 * Holds a monthly or quarterly series as a plain array with its first period, and runs on it the
 * array steps of an X11-style decomposition: filtering, stable seasonality, outlier weighting and
 * replacement, trend-cycle estimation and trimming to whole years. The fields m_begin and m_end
 * record the place in the year of the first and last values, and the iterators built from them
 * split the array into blocks by whole series, by period or by year. applyFilter pairs the blocks
 * of this series and of an output series made by an end-point processor. The outlier path runs in
 * order: standardDeviation, then outlierDetection into weights, then getCorrectionForOutliers, and
 * finally correctForOutliers.
 */
package be.cydaro.x11;

import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSFrequency;
import be.cydaro.timeseries.simplets.TSPeriod;
import be.cydaro.utilities.Ref;

import java.util.ArrayList;

public class X11Series implements Cloneable {

    /**
     * Values in time order. Index 0 falls at m_first, and each next index is one period later.
     */
    private double[] m_data;
    /**
     * Defaults to 1 and is only stored and copied here. No method in this class reads it for its
     * own arithmetic.
     */
    private double m_xbar = 1;
    private String m_description, m_name;
    private TSPeriod m_first;
    /**
     * Place in the year of the first and last values, as positions from getPlaceinYear. For
     * example, a monthly series starting at place 2 with 22 values gets m_end = (2 + 21) % 12 =
     * 11.
     */
    private int m_begin = 0, m_end = 0;

    public X11Series() {
    }

    /**
     * Keeps the given array itself rather than a copy, so later writes through either reference
     * are shared.
     */
    public X11Series(TSPeriod firstPeriod, double[] data) {
        if (firstPeriod.getFrequency() != TSFrequency.Quarterly
                && firstPeriod.getFrequency() != TSFrequency.Monthly) {
            throw new X11Exception("Only monthly and quarterly series are permitted");
        }
        m_data = data;
        m_first = firstPeriod;
        m_begin = m_first.getPlaceinYear();
        // Derives the place in the year of the last value by wrapping the count around the annual
        // frequency.
        m_end = (m_begin + m_data.length - 1) % m_first.getAnnualFrequency();
    }

    public X11Series(TSPeriod firstPeriod, int count) {
        if (firstPeriod.getFrequency() != TSFrequency.Quarterly
                && firstPeriod.getFrequency() != TSFrequency.Monthly) {
            throw new X11Exception("Only monthly and quarterly series are permitted");
        }
        m_first = firstPeriod;
        m_data = new double[count];
        m_begin = m_first.getPlaceinYear();
        m_end = (m_begin + count - 1) % m_first.getAnnualFrequency();

    }

    public X11Series(TS ts) {
        m_first = ts.getDomain().get(0);
        if (m_first.getFrequency() != TSFrequency.Quarterly
                && m_first.getFrequency() != TSFrequency.Monthly) {
            throw new X11Exception("Only monthly and quarterly series are permitted");
        }
        // Only the first period of the domain is kept. Every later period is implied by the array
        // index.
        m_data = ts.getValues().dataCopy();
        m_begin = m_first.getPlaceinYear();
        m_end = (m_begin + m_data.length - 1) % m_first.getAnnualFrequency();
    }

    @Override
    public Object clone() {
        // The count constructor allocates a zero-filled array that is then overwritten. Data,
        // description and xbar are copied across.
        X11Series xs = new X11Series(m_first, m_data.length);
        xs.m_description = m_description;
        xs.m_xbar = m_xbar;
        System.arraycopy(m_data, 0, xs.m_data, 0, m_data.length);
        return xs;
    }

    public TS transform() {
        // Builds the TS straight from the internal array, without copying it.
        TS ts = new TS(m_first, m_data);
        ts.setDescription(m_description);
        ts.setName(m_name);
        return ts;
    }

    public TSPeriod getFirstPeriod() {
        return m_first;
    }

    public TSPeriod getLastPeriod() {
        // Copies the first period before moving it, so m_first itself is left unchanged.
        TSPeriod last = new TSPeriod(m_first);
        last.move(m_data.length - 1);
        return last;
    }

    public int getCount() {
        return m_data.length;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String value) {
        m_description = value;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String value) {
        m_name = value;
    }

    /**
     * Returns the internal array, so writes through it change this series.
     */
    public double[] getData() {
        return m_data;
    }

    public TSFrequency getFrequency() {
        return m_first.getFrequency();
    }

    /**
     * Two series count as compatible when they start at an equal first period and have the same
     * number of values.
     */
    public boolean isCompatible(X11Series xs) {
        return getFirstPeriod().equals(xs.getFirstPeriod())
                && getCount() == xs.getCount();
    }

    public double getXBar() {
        return m_xbar;
    }

    public void setXBar(double value) {
        m_xbar = value;
    }

    public int getNYears() {
        // Counts calendar years touched, partial ones included. For example, March of year Y
        // through December of Y+1 gives 2.
        return getLastPeriod().getYear() - m_first.getYear() + 1;
    }

    public int getNCompleteYears() {
        // Subtracts one year for a partial first year (start not 0) and one for a partial last
        // year (end not freq-1). In the March-to-December example this gives 2 - 1 - 0 = 1.
        return getNYears() - (getStart() == 0 ? 0 : 1) - (getEnd() == m_first.getAnnualFrequency() - 1 ? 0 : 1);
    }

    IBlockIterator fullSeries() {
        return new FullIterator(m_data, m_data.length, 0);
    }

    /**
     * Blocks follow the period structure from m_begin. With fullYear set, the iterator is told to
     * use whole years only.
     */
    IBlockIterator seriesByPeriod(boolean fullYear) {
        return new PeriodIterator(m_data, m_begin, m_first.getAnnualFrequency(), fullYear);
    }

    IBlockIterator seriesByYear(boolean fullYear) {
        return new YearIterator(m_data, m_begin, m_first.getAnnualFrequency(), fullYear);
    }

    public void add(double d) {
        IBlockIterator iter = fullSeries();
        // A full-series iterator yields a single block that spans every value, so one next()
        // reaches all of them.
        if (iter.next()) {
            DataBlock bd = iter.getCurrent();
            for (int i = 0; i < bd.getCount(); ++i) {
                bd.add(i, d);
            }
        }
    }

    public void mul(double d) {
        IBlockIterator iter = fullSeries();
        if (iter.next()) {
            DataBlock bd = iter.getCurrent();
            for (int i = 0; i < bd.getCount(); ++i) {
                bd.mul(i, d);
            }
        }
    }

    /**
     * Works on a clone, so this series is unchanged. Values at or below zero produce NaN or
     * negative infinity, as Math.log does.
     */
    public X11Series log() {
        X11Series nxs = (X11Series) clone();
        for (int i = 0; i < nxs.m_data.length; ++i) {
            nxs.m_data[i] = Math.log(nxs.m_data[i]);
        }
        return nxs;
    }

    public X11Series exp() {
        X11Series nxs = (X11Series) clone();
        for (int i = 0; i < nxs.m_data.length; ++i) {
            nxs.m_data[i] = Math.exp(nxs.m_data[i]);
        }
        return nxs;
    }

    /**
     * Returns the sum of squared deviations from the given mean, not divided by the count.
     */
    public double variance(double mean) {
        double var = 0;
        for (double element : m_data) {
            var += (element - mean) * (element - mean);
        }
        return var;
    }

    public double variance() {
        return variance(mean());
    }

    public double mean() {
        double m = 0;
        for (double element : m_data) {
            m += element;
        }
        // An empty series gives 0/0, which is NaN.
        return m / m_data.length;
    }

    /**
     * Element i-1 is the lag-i autocorrelation around xbar. The lagged cross-products are averaged
     * over the n-i pairs and divided by the variance averaged over all n values.
     */
    public double[] autoCorrelations(int lag, double xbar) {
        double[] outs = new double[lag];
        double var = 0;
        for (double element : m_data) {
            var += (element - xbar) * (element - xbar);
        }
        var /= m_data.length;

        for (int i = 1; i <= lag; ++i) {
            for (int j = i; j < m_data.length; ++j) {
                outs[i - 1] += (m_data[j] - xbar) * (m_data[j - i] - xbar);
            }
            outs[i - 1] /= var * (m_data.length - i);
        }
        return outs;
    }

    /**
     * Averages each block from the by-period iterator. The results are stored in the order the
     * iterator returns the blocks, one slot per period of the year.
     */
    public double[] periodAverages() {
        double[] outs = new double[m_first.getAnnualFrequency()];
        IBlockIterator bi = seriesByPeriod(false);
        int i = 0;
        while (bi.next()) {
            DataBlock bd = bi.getCurrent();
            for (int j = 0; j < bd.getCount(); ++j) {
                outs[i] += bd.get(j);
            }
            outs[i++] /= bd.getCount();
        }
        return outs;
    }

    /**
     * Builds a same-shaped series that keeps this series' value wherever it differs from xs by
     * more than delta. Every other position stays zero.
     */
    public X11Series difference(X11Series xs, double delta) {
        X11Series nxs = new X11Series(getFirstPeriod(), getCount());
        IBlockIterator bi = fullSeries();
        IBlockIterator bo = nxs.fullSeries();
        IBlockIterator bx = xs.fullSeries();

        if (bi.next() && bo.next() && bx.next()) {
            DataBlock dbi = bi.getCurrent();
            DataBlock dbo = bo.getCurrent();
            DataBlock dbx = bx.getCurrent();

            for (int i = 0; i < dbi.getCount(); ++i) {
                if (Math.abs(dbi.get(i) - dbx.get(i)) > delta) {
                    dbo.set(i, dbi.get(i));
                }
            }
        } else {
            throw new X11Exception("Invalid series iterator");
        }
        return nxs;
    }

    /**
     * Lag differences: out[i] = x[i+lag] - x[i], with count-lag values starting lag periods later.
     * For example, lag 12 on 36 monthly values gives 24 year-over-year changes.
     */
    public X11Series differentiate(int lag) {
        X11Series nxs = new X11Series(TSPeriod.add(getFirstPeriod(), lag),
                getCount() - lag);
        IBlockIterator bi = fullSeries();
        IBlockIterator bo = nxs.fullSeries();

        if (bi.next() && bo.next()) {
            DataBlock bdi = bi.getCurrent();
            DataBlock bdo = bo.getCurrent();
            for (int i = 0, l = lag; i < bdo.getCount(); ++i, ++l) {
                bdo.set(i, bdi.get(l) - bdi.get(i));
            }
        } else {
            throw new X11Exception("Invalid series iterator");
        }
        return nxs;
    }

    /**
     * Moves the start back sz periods and adds sz slots at each end. The original values sit in
     * the middle and the padding is left at zero.
     */
    X11Series expand(int sz) {
        X11Series nxs = new X11Series(TSPeriod.add(getFirstPeriod(), -sz), getCount() + 2 * sz);
        System.arraycopy(m_data, 0, nxs.m_data, sz, m_data.length);
        return nxs;
    }

    X11Series expand(int sz, IEndPointProcessor ep) {
        X11Series nxs = expand(sz);
        // The processor gets the padded series so it can fill the sz slots at each end.
        ep.process(nxs);
        return nxs;
    }

    /**
     * Drops front values from the start and back values from the end. When front is nonzero, the
     * first period moves forward by the same amount.
     */
    X11Series shrink(int front, int back) {
        TSPeriod fd = getFirstPeriod();
        if (front != 0) {
            fd = TSPeriod.add(getFirstPeriod(), front);
        }
        X11Series nxs = new X11Series(fd, getCount() - front - back);
        IBlockIterator bi = fullSeries();
        IBlockIterator bo = nxs.fullSeries();

        if (bi.next() && bo.next()) {
            DataBlock dbi = bi.getCurrent();
            DataBlock dbo = bo.getCurrent();

            for (int i = 0, m = front; i < dbo.getCount(); ++i, ++m) {
                dbo.set(i, dbi.get(m));
            }
        }
        return nxs;
    }

    X11Series shrinkToCompleteLast() {
        if (getEnd() == m_first.getAnnualFrequency() - 1) {
            return (X11Series) clone();
        } else {
            // Removing end+1 values cuts off the partial last year. For example, a monthly series
            // ending at place 6 loses 7 values.
            return shrink(0, getEnd() + 1);
        }
    }

    X11Series shrinkToCompleteFirst() {
        if (getStart() == 0) {
            return (X11Series) clone();
        } else {
            // Drops the freq-start values that make up the partial first year.
            return shrink(m_first.getAnnualFrequency() - getStart(), 0);
        }
    }

    X11Series shrinkToComplete() {
        int freq = m_first.getAnnualFrequency();
        // The modulo makes whole-year edges cost nothing. For example, monthly begin 3 and end 6
        // trims 9 in front and 7 behind, while begin 0 and end 11 trims nothing.
        return shrink((freq - m_begin) % freq, (m_end + 1) % freq);
    }

    /**
     * Filters the series for B7a, normalizes this series against B7a for B7b, and stores the
     * growth of each in the estimation. The two series are named and added only when names holds
     * exactly two entries.
     */
    public TrendCycleEstimation estimateTrendCycle(IFilter f, ModelToolBox tb,
            String[] names) {
        TrendCycleEstimation tce = new TrendCycleEstimation();
        // ReducedEndPoints is built from the filter's midpoint, which is the number of values that
        // lack a full filter window at each end.
        X11Series B7a = applyFilter(f, FilterApplication.FA_Series,
                new ReducedEndPoints(f.getMidPoint()));
        X11Series B7b = tb.getNormalizer().normalize(this, f.getMidPoint(), B7a,
                0);

        tce.setTC(tb.getGrowthComputer().growth(B7a));
        tce.setI(tb.getGrowthComputer().growth(B7b));
        if (names == null || names.length != 2) {
            return tce;
        }
        B7a.setDescription(names[0]);
        tce.add(names[0], B7a);
        B7b.setDescription(names[1]);
        tce.add(names[1], B7b);
        return tce;
    }

    public X11Series applyFilter(IFilter f, FilterApplication fa, IEndPointProcessor ep) {
        // The end-point processor makes the output series, which may be sized differently from
        // this one. Its getSizeChange value is passed to each filter call.
        X11Series nxs = ep.create(this);
        IBlockIterator iter = null, itero = null;
        switch (fa) {
            case FA_Series:
                iter = fullSeries();
                itero = nxs.fullSeries();
                break;
            case FA_Period:
                iter = seriesByPeriod(false);
                itero = nxs.seriesByPeriod(false);
                break;
            case FA_PeriodFullYear:
                iter = seriesByPeriod(true);
                itero = nxs.seriesByPeriod(true);
                break;
            case FA_Year:
                iter = seriesByYear(false);
                itero = nxs.seriesByYear(false);
                break;
            case FA_YearFullYear:
                iter = seriesByYear(true);
                itero = nxs.seriesByYear(true);
                break;
            default:
                break;

        }
        // Blocks are paired in step, and the loop stops as soon as either iterator runs out.
        while (iter.next() && itero.next()) {
            DataBlock bi = iter.getCurrent();
            DataBlock bo = itero.getCurrent();
            f.applyTo(bi, bo, ep.getSizeChange());
        }
        // Post-processing runs once, after every block has been filtered.
        ep.process(nxs);
        return nxs;
    }

    /**
     * Replaces each value with the mean of its own period block. This gives a seasonal pattern
     * that is the same every year.
     */
    public X11Series applyStableSeasonality() {
        X11Series outs = new X11Series(getFirstPeriod(), getCount());
        IBlockIterator bi = seriesByPeriod(false);
        IBlockIterator bo = outs.seriesByPeriod(false);
        while (bi.next() && bo.next()) {
            DataBlock bdi = bi.getCurrent();
            DataBlock bdo = bo.getCurrent();
            double tot = 0;
            for (int i = 0; i < bdi.getCount(); ++i) {
                tot += bdi.get(i);
            }
            tot /= bdi.getCount();
            for (int i = 0; i < bdo.getCount(); ++i) {
                bdo.set(i, tot);
            }
        }
        return outs;
    }

    /**
     * Returns one deviation per calendar year touched, including partial first and last years. Up
     * to five years of data (5 * freq values), or a partial first year and less than five more,
     * gives every year the same whole-series deviation.
     * Longer series use sliding five-year windows. Example: 120 monthly values from January give
     * fy = 3, fnl = 12, ll = 60, lnl = 48 and nb = 4. Windows starting at 12, 24, 36 and 48 fill
     * years 3 to 6, each centred on its year. Years 0 to 2 reuse the first sixty values, and years
     * 7 to 9 reuse the last sixty.
     */
    double[] standardDeviation(double xbar, boolean bShort) {
        int nyears = (TSPeriod.add(m_first, getCount() - 1).getYear() - m_first.getYear() + 1);
        double[] std = new double[nyears];

        // fy is the index of the first year that gets its own centred window. It is 3 unless the
        // series starts in the last period of a year, in which case it is 4.
        int fy = 4, freq = m_first.getAnnualFrequency();
        if (m_begin != freq - 1) {
            fy--;
        }
        int cc = freq * 5;
        // Falls back to a single deviation when there is not room for a sliding window beyond the
        // first five years.
        if (getCount() <= cc || m_begin != 0 && getCount() < cc + freq - m_begin) {
            int p = m_data.length;
            double et = calcStdDev(0, p, xbar);
            for (int i = 0; i < nyears; ++i) {
                std[i] = et;
            }
            return std;
        }

        // fnl is where the first centred window starts: just past the partial first year, or past
        // one extra year when the series begins in the last period.
        int fnl = (m_begin == 0 ? freq : freq - m_begin);
        if (m_begin == freq - 1) {
            fnl = freq + 1;
        }

        // ll is the start of the last window, which is cc values before the last complete year
        // ends. lnl is the start of the last centred window.
        int ll = getCount() - cc - (m_end == freq - 1 ? 0 : m_end + 1);
        int lnl = ll - (m_end == freq - 1 || m_end == 0 ? freq : 0);

        // Worked example, monthly from April with 100 values: m_begin 3 and m_end 6 give fnl 9, ll
        // 33, lnl 33 and nb 3. The windows start at 9, 21 and 33 and fill std[3] to std[5].
        int nb = (lnl - fnl) / freq + 1;
        int sp = fnl, np = cc;
        for (int i = 0; i < nb; ++i) {
            std[fy + i] = calcStdDev(sp, np, xbar);
            sp += freq;
        }
        // The leading years share one deviation over the partial first year plus five years. In
        // the April example that is 69 values, copied into std[0] to std[2].
        np = cc + (m_begin == 0 ? 0 : (freq - m_begin));
        std[fy - 1] = calcStdDev(0, np, xbar);
        for (int i = 0; i < fy; ++i) {
            std[i] = std[fy - 1];
        }
        sp = ll;
        // The trailing years share the deviation of the values from ll to the end. In the April
        // example that is 67 values in std[6], copied into std[7] and std[8].
        std[fy + nb] = calcStdDev(sp, getCount() - sp, xbar);
        int t = nyears - fy - nb - 1;
        for (int i = 0; i < t; ++i) {
            std[fy + nb + 1 + i] = std[fy + nb];
        }
        return std;

    }

    /**
     * Root mean square deviation from xbar over nnp values starting at sp. NaN values are skipped
     * and taken off the divisor, so a window of only NaN gives 0/0, which is NaN.
     */
    double calcStdDev(int sp, int nnp, double xbar) {
        double et = 0;
        int np = nnp, l = 0, j = sp;
        while (l < nnp) {
            if (!Double.isNaN(m_data[j])) {
                et += (m_data[j] - xbar) * (m_data[j] - xbar);
            } else {
                --np;
            }
            ++l;
            ++j;
        }
        return Math.sqrt(et / np);
    }

    /**
     * Turns each value into a weight by its distance from xbar against that year's deviation. It
     * is 1 at or below lb*std, falls linearly to 0 at ub*std, and is 0 beyond that. For example,
     * std 2, lb 1.5, ub 2.5 and distance 4 give (5-4)/(5-3) = 0.5.
     */
    X11Series outlierDetection(double[] std, double lb, double ub,
            double xbar, Ref<Integer> noutliers) {
        // Reset before counting, so the Ref carries only the count of zero weights from this call.
        noutliers.val = 0;
        X11Series nxs = new X11Series(m_first, m_data.length);
        IBlockIterator iteri = seriesByYear(false);
        IBlockIterator itero = nxs.seriesByYear(false);
        int y = 0;
        while (iteri.next() && itero.next()) {
            // Year blocks and std entries advance together, so std needs an entry for each year
            // block, partial years included.
            double lv = std[y] * lb, uv = std[y] * ub;
            DataBlock dbi = iteri.getCurrent();
            DataBlock dbo = itero.getCurrent();

            for (int i = 0; i < dbi.getCount(); ++i) {
                double tt = Math.abs(dbi.get(i) - xbar);
                if (tt > uv) {
                    dbo.set(i, 0);
                    ++noutliers.val;
                } else if (tt > lv) {
                    dbo.set(i, (uv - tt) / (uv - lv));
                } else {
                    dbo.set(i, 1);
                }
            }
            ++y;
        }
        return nxs;
    }

    /**
     * A zero weight in xs turns the value into NaN, so calcStdDev skips it on a later pass. Any
     * nonzero weight keeps the value.
     */
    X11Series removeOutliers(X11Series xs) {
        X11Series nxs = (X11Series) clone();
        for (int i = 0; i < getCount(); ++i) {
            if (xs.m_data[i] != 0) {
                nxs.m_data[i] = m_data[i];
            } else {
                nxs.m_data[i] = Double.NaN;
            }
        }
        return nxs;
    }

    /**
     * Builds replacement values for weighted points. A full weight of 1 gives NaN, meaning no
     * correction. Otherwise the result is the weighted value plus four full-weight neighbours from
     * the same period, divided by 4 + weight. For example, weight 0.5, value 10 and neighbours 8,
     * 9, 11 and 12 give 45/4.5 = 10.
     */
    X11Series getCorrectionForOutliers(X11Series outliers) {
        X11Series nxs = new X11Series(m_first, m_data.length);

        IBlockIterator boutlier = outliers.fullSeries();
        IBlockIterator bself = fullSeries();
        IBlockIterator bres = nxs.fullSeries();

        if (!boutlier.next() || !bself.next() || !bres.next()) {
            return nxs;
        }
        DataBlock dboutlier = boutlier.getCurrent();
        DataBlock dbself = bself.getCurrent();
        DataBlock dbres = bres.getCurrent();
        double[] avgs = periodAverages();

        for (int i = 0; i < getCount(); ++i) {
            if (dboutlier.get(i) == 1) {
                dbres.set(i, Double.NaN);
            } else {
                // Adds to the zero-filled new array, so the sum starts from the weighted own
                // value.
                dbres.add(i, dbself.get(i) * dboutlier.get(i));
                int[] pos = searchPositionsForOutlierCorrection(dboutlier, i,
                        outliers.getFrequency().toInteger());
                if (pos != null) {
                    for (int k = 0; k < 4; ++k) {
                        dbres.add(i, dbself.get(pos[k]));
                    }
                    dbres.mul(i, 1.0 / (4.0 + dboutlier.get(i)));
                } else {
                    // With fewer than four full-weight neighbours, the average for this value's
                    // place in the year is used instead, indexed from m_begin.
                    dbres.set(i, avgs[(m_begin + i) % m_first.getAnnualFrequency()]);
                }
            }
        }
        return nxs;
    }

    /**
     * Uses the correction where one exists. NaN entries, written for full-weight points, keep the
     * original value.
     */
    X11Series correctForOutliers(X11Series corrections) {
        X11Series nxs = new X11Series(m_first, m_data.length);
        IBlockIterator bcorr = corrections.fullSeries();
        IBlockIterator bself = fullSeries();
        IBlockIterator bres = nxs.fullSeries();

        if (bcorr.next() && bself.next() && bres.next()) {
            DataBlock dbcorr = bcorr.getCurrent();
            DataBlock dbself = bself.getCurrent();
            DataBlock dbres = bres.getCurrent();

            for (int i = 0; i < getCount(); ++i) {
                if (Double.isNaN(dbcorr.get(i))) {
                    dbres.set(i, dbself.get(i));
                } else {
                    dbres.set(i, dbcorr.get(i));
                }
            }
        }
        return nxs;
    }

    /**
     * Where the weight series is exactly 0, the value from xsrep is used. Otherwise this series'
     * value is kept. All three series must be compatible.
     */
    X11Series correctForOutliers(X11Series tst, X11Series xsrep) {
        if (!isCompatible(tst) || !isCompatible(xsrep)) {
            throw new X11Exception("All X11Series must have equal length, frequency "
                    + "and starting date");
        }
        double[] data = new double[getCount()];
        IBlockIterator ime = fullSeries();
        IBlockIterator it = tst.fullSeries(), ix = xsrep.fullSeries();
        if (ime.next() && it.next() && ix.next()) {
            DataBlock bdme = ime.getCurrent();
            DataBlock bit = it.getCurrent();
            DataBlock bix = ix.getCurrent();
            for (int i = 0; i < bdme.getCount(); ++i) {
                if (bit.get(i) == 0) {
                    data[i] = bix.get(i);
                } else {
                    data[i] = bdme.get(i);
                }
            }
            return new X11Series(getFirstPeriod(), data);
        } else {
            throw new X11Exception("Invalid series iterator");
        }
    }

    /**
     * Same as the series version, except a single constant replaces every zero-weight value.
     */
    X11Series correctForOutliers(X11Series tst, double val) {
        if (!isCompatible(tst)) {
            throw new X11Exception("All X11Series must have equal length, frequency "
                    + "and starting date");
        }
        double[] data = new double[getCount()];
        IBlockIterator ime = fullSeries();
        IBlockIterator it = tst.fullSeries();
        if (ime.next() && it.next()) {
            DataBlock bdme = ime.getCurrent();
            DataBlock bit = it.getCurrent();
            for (int i = 0; i < bdme.getCount(); ++i) {
                if (bit.get(i) == 0) {
                    data[i] = val;
                } else {
                    data[i] = bdme.get(i);
                }
            }
            return new X11Series(getFirstPeriod(), data);
        } else {
            throw new X11Exception("Invalid series iterator");
        }
    }

    X11Series combineTradingDayEffects(double[] regression, double[] apriori) {
        CalendarEffectTools cet = CalendarEffectTools.make(getFrequency().toInteger());
        return cet.calcCorrection(this, regression, apriori);
    }

    /**
     * Takes the RMS of the absolute gaps from b18, then recomputes it without gaps above crit
     * times that RMS. The result keeps this series' values where the gap exceeds crit times the
     * second RMS and is zero elsewhere.
     */
    X11Series excludeIrregularFromTDRegression(X11Series b18, double crit) {
        IBlockIterator bi = fullSeries();
        IBlockIterator bo = b18.fullSeries();
        if (bi.next() && bo.next()) {
            DataBlock bdi = bi.getCurrent();
            DataBlock bdo = bo.getCurrent();
            double[] tmp = new double[bdi.getCount()];
            double s2 = 0;
            for (int i = 0; i < bdi.getCount(); ++i) {
                tmp[i] = Math.abs(bdi.get(i) - bdo.get(i));
                s2 += tmp[i] * tmp[i];
            }
            double s2_1 = Math.sqrt(s2 / bdi.getCount());
            int nn = bdi.getCount();
            double tst = s2_1 * crit;
            for (int i = 0; i < bdi.getCount(); ++i) {
                if (tmp[i] > tst) {
                    s2 -= tmp[i] * tmp[i];
                    --nn;
                }
            }

            double s2_2 = Math.sqrt(s2 / nn);

            tst = s2_2 * crit;
            X11Series nxs = new X11Series(getFirstPeriod(), getCount());
            IBlockIterator bn = nxs.fullSeries();
            if (bn.next()) {
                DataBlock bdn = bn.getCurrent();
                for (int i = 0; i < bdi.getCount(); ++i) {
                    if (tmp[i] > tst) {
                        bdn.set(i, bdi.get(i));
                    }
                }
            } else {
                throw new X11Exception("Invalid series iterator");
            }
            nxs.setDescription("C14");
            return nxs;
        } else {
            throw new X11Exception("Invalid series iterator");
        }
    }

    /**
     * Where the weight in tst is 0, the value becomes xs1 + xs2 - xs3. Otherwise the clone keeps
     * this series' value. Only xs1 and xs2 are checked for compatibility.
     */
    X11Series robustFinalSeasAdjEstimation(X11Series tst, X11Series xs1,
            X11Series xs2, X11Series xs3) {
        if (!xs1.isCompatible(xs2)) {
            throw new X11Exception("The series must have the same frequency, length and starting period");
        }

        X11Series nxs = (X11Series) clone();
        IBlockIterator i1 = xs1.fullSeries();
        IBlockIterator i2 = xs2.fullSeries();
        IBlockIterator i3 = xs3.fullSeries();
        IBlockIterator it = tst.fullSeries();
        IBlockIterator io = nxs.fullSeries();
        IBlockIterator ime = fullSeries();
        if (i1.next() && i2.next() && i3.next() && it.next() && io.next() && ime.next()) {
            DataBlock d1 = i1.getCurrent();
            DataBlock d2 = i2.getCurrent();
            DataBlock d3 = i3.getCurrent();
            DataBlock dt = it.getCurrent();
            DataBlock dme = ime.getCurrent();
            DataBlock dio = io.getCurrent();
            for (int i = 0; i < d1.getCount(); ++i) {
                if (dt.get(i) == 0) {
                    dio.set(i, d1.get(i) + d2.get(i) - d3.get(i));
                } else {
                    dio.set(i, dme.get(i));
                }
            }
        }
        return nxs;
    }

    /**
     * Mean length of runs of equal sign, where zeros extend the current run. For example, 1, 2,
     * -1, 0, -3, 4 gives runs of 2, 3 and 1, for a mean of 2.
     */
    public double averageCycleLength() {
        ArrayList<Integer> al = new ArrayList<>(10);
        int tell = 1;
        double s0 = Math.signum(m_data[0]), ns;
        for (int i = 1; i < m_data.length; ++i) {
            ns = Math.signum(m_data[i]);
            if (ns == 0.0 || ns == s0) {
                ++tell;
            } else {
                al.add(tell);
                tell = 1;
                s0 = ns;
            }
        }
        al.add(tell);
        double m = 0;
        for (int i = 0; i < al.size(); ++i) {
            m += al.get(i);
        }
        m /= al.size();
        return m;
    }

    /**
     * Collects up to four positions in steps of frequency from p whose weight is exactly 1. It
     * takes two behind and two ahead first, then tops up from the other side when one side falls
     * short.
     */
    private int[] searchPositionsForOutlierCorrection(DataBlock outliers, int p,
            int frequency) {
        int lp = 0, up = 0, cp = 0, lb = p, ub = p, k = 0;
        int[] outs = new int[4];
        // Stops before going below index 0, and after two positions are found behind p.
        while (lb >= frequency && lp != 2) {
            lb -= frequency;
            if (outliers.get(lb) == 1.0) {
                ++k;
                ++lp;
                outs[cp++] = lb;
            }
        }
        while (ub < outliers.getCount() - frequency && up != 2) {
            ub += frequency;
            if (outliers.get(ub) == 1) {
                ++k;
                ++up;
                outs[cp++] = ub;
            }
        }

        // lp + up always equals k, so the top-up loops stop at four positions in total whichever
        // counter they increase.
        if (lp < 2) {
            while (ub < outliers.getCount() - frequency && k < 4) {
                ub += frequency;
                if (outliers.get(ub) == 1) {
                    ++k;
                    ++lp;
                    outs[cp++] = ub;
                }
            }
        } else if (up < 2) {
            while (lb >= frequency && k < 4) {
                lb -= frequency;
                if (outliers.get(lb) == 1.0) {
                    ++k;
                    ++up;
                    outs[cp++] = lb;
                }
            }
        }

        // Returns null unless four positions were found. The caller then uses the period average
        // instead.
        if (lp + up < 4) {
            return null;
        } else {
            return outs;
        }
    }

    int getStart() {
        return m_begin;
    }

    /**
     * The start and end setters change only the stored positions and leave the data and m_first as
     * they are.
     */
    void setStart(int value) {
        m_begin = value;
    }

    int getEnd() {
        return m_end;
    }

    void setEnd(int value) {
        m_end = value;
    }

    boolean hasMissingValues() {
        for (int i = 0; i < m_data.length; ++i) {
            if (Double.isNaN(m_data[i])) {
                return true;
            }
        }
        return false;
    }

}
