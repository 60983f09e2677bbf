package be.cydaro.timeseries;

import java.util.EnumSet;

/**
 * This enum describes the various aggregation modes used in time series.
 * 
 */
public enum TSAggregationType
{
	/**
	 * Undefined aggregation
	 */
	None(0),
	/**
	 * Flow aggregation
	 */
	Sum(1),
	/**
	 * Average aggregation
	 */
	Average(2),
	/**
	 * Begin of period aggregation
	 */
	First(3),
	/**
	 * End of period aggregation
	 */
	Last(4),
	/**
	 * Aggregation mode returning the minimum value of the low-frequency period
	 */
	Min(5),
	/**
	 * Aggregation mode returning the maximum value of the low-frequency period
	 */
	Max(6);

	private TSAggregationType(int value)
	{
		this.value = value;
	}

	private final int value;

	public int toInteger()
	{
		return value;
	}

	/**
	 * Inverse of toInteger: scans every constant and returns the one with that code. Returns null
	 * for an unknown code, so callers must check before use.
	 */
	public static TSAggregationType valueOf(int value)
	{
		for (TSAggregationType e : EnumSet.allOf(TSAggregationType.class))
		{
			if (e.toInteger() == value)
			{
				return e;
			}
		}
		return null;
	}
}
