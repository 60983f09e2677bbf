/*
 * Pairs a TSDomain with a Values buffer. Constructors that take data copy it, while getValues and
 * setValue work on the live buffer. extendtoDomain maps values by period offset onto another
 * domain and fills the rest with missing values. op first cuts both series to their common domain,
 * and select computes an index range and extends to that sub-domain. times(double) and exp work on
 * a copy, so they never change this series.
 */
package be.cydaro.timeseries.simplets;

import be.cydaro.data.Values;
import be.cydaro.timeseries.TSException;

import ec.timeseries.ITS;
import ec.timeseries.ITSObservation;

import java.util.Iterator;
import java.util.function.DoubleBinaryOperator;
import java.util.stream.IntStream;

/**
 * A regular time series: a domain and its values. A new series holds missing values (NaN).
 */
public class TS implements ITS<TS.Observation>
{
    /**
     * An observation of a series: a period and its value.
     */
    public static class Observation implements ITSObservation
    {
        /**
         * Built by iterator; the period and value are fixed at creation.
         */
        Observation(TSPeriod period, double value)
        {
            m_period = period;
            m_value = value;
        }

        @Override
        public TSPeriod getPeriod()
        {
            return m_period;
        }

        @Override
        public double getValue()
        {
            return m_value;
        }

        private final TSPeriod m_period;
        private final double m_value;
    }

    /**
     * A series of missing values on the domain.
     */
    public TS(TSDomain domain)
    {
        this(domain, new Values(domain.getSize()));
    }

    /**
     * n missing values from start.
     */
    public TS(TSPeriod start, int n)
    {
        this(new TSDomain(start, n));
    }

    /**
     * A series from start holding a copy of data.
     */
    public TS(TSPeriod start, double[] data)
    {
        // data is cloned, so later changes to the caller's array do not reach the series.
        this(new TSDomain(start, data.length), new Values(data.clone()));
    }

    /**
     * Copy (values, name and description).
     */
    public TS(TS ts)
    {
        // The values are copied, but the domain object is shared with ts.
        this(ts.m_domain, new Values(ts.m_values.dataCopy()));
        m_name = ts.m_name;
        m_description = ts.m_description;
    }

    /**
     * A copy of the domain, values and name of any series.
     */
    public TS(ITS<?> ts)
    {
        // Only the name of ts is copied, not its description.
        this(new TSPeriod(ts.getDomain().getStart()), ts.getValues().dataCopy());
        m_name = ts.getName();
    }

    private TS(TSDomain domain, Values values)
    {
        m_domain = domain;
        m_values = values;
    }

    @Override
    public TSDomain getDomain()
    {
        return m_domain;
    }

    /**
     * @return the live values: changes made through them change the series
     */
    @Override
    public Values getValues()
    {
        return m_values;
    }

    /**
     * @return the value at position idx
     */
    public double getValue(int idx)
    {
        return m_values.get(idx);
    }

    /**
     * Sets the value at position idx.
     */
    public void setValue(int idx, double value)
    {
        m_values.getData()[idx] = value;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    /**
     * @param name
     *            the name of the series
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * @return the description of the series
     */
    public String getDescription()
    {
        return m_description;
    }

    /**
     * @param description
     *            the description of the series
     */
    public void setDescription(String description)
    {
        m_description = description;
    }

    /**
     * @return the sub-series chosen by the selector: From keeps the periods that begin on or after
     *         d0, To those that end on or before d1, Between both; First/Last the first/last n
     */
    public TS select(IPeriodSelector sel)
    {
        PeriodSelectorType kind = sel.getKind();
        // [i0, i1) is the range kept; None empties it, and First and Last cut it by count.
        int n = m_domain.getSize(), i0 = 0, i1 = n;
        if (kind == PeriodSelectorType.None)
        {
            i1 = 0;
        }
        else if (kind == PeriodSelectorType.First)
        {
            i1 = Math.min(n, sel.getN());
        }
        else if (kind == PeriodSelectorType.Last)
        {
            i0 = Math.max(0, n - sel.getN());
        }
        if (kind == PeriodSelectorType.From || kind == PeriodSelectorType.Between)
        {
            // Drops leading periods that start before d0, so a period that holds d0 but begins
            // earlier is left out. Example: monthly January to December with d0 = 15 March gives
            // i0 = 3, so the result starts in April.
            while (i0 < n && m_domain.get(i0).getFirstDay().isBefore(sel.getD0()))
            {
                ++i0;
            }
        }
        if (kind == PeriodSelectorType.To || kind == PeriodSelectorType.Between)
        {
            // Drops trailing periods that end after d1. The test i1 > i0 stops at an empty range,
            // and the length is clamped at 0.
            while (i1 > i0 && sel.getD1().isBefore(m_domain.get(i1 - 1).getLastDay()))
            {
                --i1;
            }
        }
        return extendtoDomain(new TSDomain(m_domain.get(i0), Math.max(0, i1 - i0)));
    }

    /**
     * @return the series on another domain of the same frequency: values copied where the
     *         domains overlap, missing elsewhere
     * @throws TSException
     *             (ts_err_freq) if the frequencies differ
     */
    public TS extendtoDomain(TSDomain domain)
    {
        TS rslt = new TS(domain);
        // shift is the offset of the new start in this series. Example: this series starts in
        // January with 12 values and the domain starts in March with 12. Then shift = 2, x[0..9] =
        // y[2..11], and x[10] and x[11] stay missing. A negative shift makes i start at -shift.
        int shift = domain.get(0).minus(m_domain.get(0));
        double[] x = rslt.m_values.getData(), y = m_values.getData();
        for (int i = Math.max(0, -shift); i < x.length && i + shift < y.length; ++i)
        {
            x[i] = y[i + shift];
        }
        return rslt;
    }

    /**
     * @return this + ts on the common domain
     */
    public TS plus(TS ts)
    {
        return op(ts, (a, b) -> a + b);
    }

    /**
     * @return this - ts on the common domain
     */
    public TS minus(TS ts)
    {
        return op(ts, (a, b) -> a - b);
    }

    /**
     * @return this * ts on the common domain
     */
    public TS times(TS ts)
    {
        return op(ts, (a, b) -> a * b);
    }

    /**
     * @return this / ts on the common domain
     */
    public TS div(TS ts)
    {
        return op(ts, (a, b) -> a / b);
    }

    /**
     * @return a new series of the values times d
     */
    public TS times(double d)
    {
        // The copy keeps the name and description; this series is left as it is.
        TS rslt = new TS(this);
        rslt.m_values.mul(d);
        return rslt;
    }

    /**
     * @return a new series of the exponentials of the values
     */
    public TS exp()
    {
        TS rslt = new TS(this);
        rslt.m_values.exp();
        return rslt;
    }

    @Override
    public Iterator<Observation> iterator()
    {
        // Observations are made lazily, one per index, with the value read when the iterator
        // reaches it.
        return IntStream.range(0, m_domain.getSize()).mapToObj(i -> new Observation(m_domain.get(i), getValue(i)))
                .iterator();
    }

    private TS op(TS ts, DoubleBinaryOperator f)
    {
        // Both series are cut to the intersection, so their positions line up and the result has
        // that domain. A NaN in either series gives NaN.
        TSDomain d = m_domain.intersection(ts.m_domain);
        TS rslt = extendtoDomain(d);
        double[] x = rslt.m_values.getData(), y = ts.extendtoDomain(d).m_values.getData();
        for (int i = 0; i < x.length; ++i)
        {
            // Division follows IEEE rules: dividing by 0 gives an infinity or NaN, not an
            // exception.
            x[i] = f.applyAsDouble(x[i], y[i]);
        }
        return rslt;
    }

    private final TSDomain m_domain;
    private final Values m_values;
    private String m_name, m_description;
}
