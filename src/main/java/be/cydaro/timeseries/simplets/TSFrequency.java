/*
 * Each constant carries its number of periods per year, which valueOf(int) searches linearly and
 * isHigher compares, so Undefined (0) ranks below every other frequency.
 */
package be.cydaro.timeseries.simplets;

/**
 * Frequency of a regular series; the integer code is the number of periods in a year.
 */
public enum TSFrequency
{
    Undefined(0),
    Yearly(1),
    HalfYearly(2),
    QuadriMonthly(3),
    Quarterly(4),
    BiMonthly(6),
    Monthly(12);

    private final int m_value;

    private TSFrequency(int value)
    {
        m_value = value;
    }

    /**
     * @return the number of periods in a year (0 for Undefined)
     */
    public int toInteger()
    {
        return m_value;
    }

    /**
     * @return the frequency with the given number of periods in a year, or null
     */
    public static TSFrequency valueOf(int value)
    {
        // Overloads the enum's valueOf(String); a count with no constant, such as 5, gives null
        // rather than an exception.
        for (TSFrequency f : values())
        {
            if (f.m_value == value)
            {
                return f;
            }
        }
        return null;
    }

    /**
     * @return true if this frequency has more periods in a year than other
     */
    public boolean isHigher(TSFrequency other)
    {
        return m_value > other.m_value;
    }
}
