/*
 * Pairs a domain with a Values buffer of the same size. The getters return the live buffer, and
 * setValue writes into its backing array, so every change shows through getValues.
 */
package be.cydaro.timeseries;

import be.cydaro.data.Values;

/**
 * A series on any domain (days, weeks, ...). A new series holds missing values (NaN).
 */
public class GeneralTS implements ITS
{
    /**
     * @param domain
     *            the domain of the series
     */
    public GeneralTS(IDomain domain)
    {
        m_domain = domain;
        m_values = new Values(domain.getSize());
    }

    @Override
    public IDomain getDomain()
    {
        return m_domain;
    }

    /**
     * @return the live values of the series
     */
    @Override
    public Values getValues()
    {
        return m_values;
    }

    @Override
    public double getValue(int idx)
    {
        return m_values.get(idx);
    }

    @Override
    public void setValue(int idx, double value)
    {
        // idx is checked only by the array index itself.
        m_values.getData()[idx] = value;
    }

    private final IDomain m_domain;
    private final Values m_values;
}
