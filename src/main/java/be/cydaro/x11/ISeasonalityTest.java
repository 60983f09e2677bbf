package be.cydaro.x11;

/**
 * The interface that all seasonality tests must implement.
 * 
 */
public interface ISeasonalityTest
{
	/**
	 * Each call judges the given series and returns a result object.
	 */
	SeasonalityTestResult check(final X11Series data);
}
