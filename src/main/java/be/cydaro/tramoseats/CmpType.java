package be.cydaro.tramoseats;

/**
 * Model-based decomposition
 *
 */
public enum CmpType
{
    /**
     * Trend */
    Trend(-2),
    /**
     * Cycle */
    Cycle(-1),
    /**
     * Joint trend-cycle */
    TrendCycle(0),
    /**
     * Seasonal component */
    Seasonal(1),
    /**
     * Transitory component */
    Transitory(2),
    /**
     * Irregular component */
    Irregular(3),
    /**
     * Seasonally adjusted series */
    SeasonallyAdjusted(4),
    /**
     * Transitory component + irregular component */
    TransitoryIrregular(5);

    private final int value;

    private CmpType(int value)
    {
        this.value = value;
    }
    /**
     * Integer code from the declaration: Trend -2, Cycle -1, TrendCycle 0, up to
     * TransitoryIrregular 5.
     */
    public int toInteger()
    {
        return value;
    }


}
