/*
 * A domain stores only a frequency, the integer id of its first period and a count; every period
 * is recomputed as id m_beg + i, so get, the iterator and search are plain arithmetic and no
 * TSPeriod is held. Positions run from 0 to size - 1, and intersection and equals compare these
 * three fields directly.
 */
package be.cydaro.timeseries.simplets;

import be.cydaro.timeseries.Day;
import be.cydaro.timeseries.TSException;

import ec.timeseries.ITSDomain;

import java.util.Iterator;
import java.util.stream.IntStream;

/**
 * Consecutive periods of one frequency: a first period and a length. Immutable.
 */
public class TSDomain implements ITSDomain<TSPeriod>
{
    /**
     * @param start
     *            first period (not kept: later changes to it do not reach the domain)
     * @param n
     *            number of periods
     */
    public TSDomain(TSPeriod start, int n)
    {
        this(start.getFrequency(), start.getId(), n);
    }

    /**
     * Same start and length as d.
     */
    public TSDomain(ITSDomain<?> d)
    {
        this(new TSPeriod(d.getStart()), d.getCount());
    }

    /**
     * @param f
     *            frequency
     * @param year
     *            year of the first period
     * @param place
     *            0-based place of the first period in its year
     * @param n
     *            number of periods
     */
    public TSDomain(TSFrequency f, int year, int place, int n)
    {
        this(new TSPeriod(f, year, place), n);
    }

    private TSDomain(TSFrequency f, int beg, int n)
    {
        m_freq = f;
        m_beg = beg;
        m_n = n;
    }

    /**
     * @return the frequency
     */
    public TSFrequency getFrequency()
    {
        return m_freq;
    }

    /**
     * @return the number of periods
     */
    public int getSize()
    {
        return m_n;
    }

    @Override
    public int getCount()
    {
        return m_n;
    }

    /**
     * @return a new period (position i) on each call, which the caller may change
     */
    @Override
    public TSPeriod get(int i)
    {
        return new TSPeriod(m_freq, m_beg + i);
    }

    @Override
    public TSPeriod getStart()
    {
        return get(0);
    }

    /**
     * @return the position of p in the domain; -1 if it is outside or of another frequency
     */
    public int search(TSPeriod p)
    {
        int i = p.getId() - m_beg;
        // A period of another frequency gives -1 even when its id would fall inside the range.
        return p.getFrequency() == m_freq && i >= 0 && i < m_n ? i : -1;
    }

    /**
     * @return the position of the period that contains d, or -1
     */
    public int search(Day d)
    {
        // A period of the domain's frequency is moved to the one containing d, then located like
        // any other period.
        TSPeriod p = new TSPeriod(m_freq);
        p.set(d);
        return search(p);
    }

    /**
     * @return the periods common to both domains (size 0 when they do not overlap)
     * @throws TSException
     *             (ts_err_freq) if the frequencies differ
     */
    public TSDomain intersection(TSDomain d)
    {
        if (d.m_freq != m_freq)
        {
            throw new TSException(TSException.IncompatibleFreq);
        }
        // Ranges are half-open [beg, beg + n): [10, 22) and [15, 30) give beg = 15, end = 22, so 7
        // periods; disjoint ranges give end < beg, clamped to size 0.
        int beg = Math.max(m_beg, d.m_beg), end = Math.min(m_beg + m_n, d.m_beg + d.m_n);
        return new TSDomain(m_freq, beg, Math.max(0, end - beg));
    }

    @Override
    public Iterator<TSPeriod> iterator()
    {
        // Periods are built lazily, one new TSPeriod per step.
        return IntStream.range(0, m_n).mapToObj(this::get).iterator();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof TSDomain))
        {
            return false;
        }
        TSDomain d = (TSDomain) obj;
        return d.m_freq == m_freq && d.m_beg == m_beg && d.m_n == m_n;
    }

    @Override
    public int hashCode()
    {
        // The frequency is left out of the hash; equal domains still hash alike because equals
        // also needs equal m_beg and m_n.
        return 31 * m_beg + m_n;
    }

    private final TSFrequency m_freq;
    /**
     * Id of the first period (see TSPeriod).
     */
    private final int m_beg;
    private final int m_n;
}
