/*
 * Enumerates the period kinds, each tied to a fixed integer code, and converts between a kind and
 * its code in both directions.
 */
package be.cydaro.timeseries;

import java.util.EnumSet;

/**
 * Defines the various period kinds
 */
public enum PeriodKind
{
    /**
     * Undefined period
     */
    Undefined(0),
    /**
     * Day period
     */
    Day(1),
    /**
     * Week period
     */
    Week(2),
    /**
     * Regular period
     */
    Regular(3);

    private PeriodKind(int value)
    {
        this.value = value;
    }

    private final int value;

    public int toInteger()
    {
        return value;
    }

    /**
     * Scans every constant for a matching code; an unknown code such as 7 yields null rather than
     * an exception.
     */
    public static PeriodKind valueOf(int value)
    {
        for (PeriodKind e : EnumSet.allOf(PeriodKind.class))
        {
            if (e.toInteger() == value)
            {
                return e;
            }
        }
        return null;
    }
}
