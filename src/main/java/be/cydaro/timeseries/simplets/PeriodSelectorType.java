/*
 * Lists the selector kinds, each paired with a fixed integer code that toInteger exposes and
 * valueOf(int) maps back.
 */
package be.cydaro.timeseries.simplets;

import java.util.EnumSet;

/**
 * This enumeration is the type of the period selector.
 */
public enum PeriodSelectorType
{
    None(0),
    All(1),
    From(2),
    To(3),
    Between(4),
    Last(5),
    First(6);
    
    private final int value;

    private PeriodSelectorType(int value)
    {
        this.value = value;
    }

    public int toInteger()
    {
        return value;
    }

    public static PeriodSelectorType valueOf(int value)
    {
        for (PeriodSelectorType type: EnumSet.allOf(PeriodSelectorType.class))
        {
            if (type.toInteger() == value)
            {
                return type;
            }
        }
        // A code matching no constant yields null instead of an exception.
        return null;
    }
}
