package be.cydaro.x11;

/**
 * Pseudo-delegate for calculating Y values for adding
 * or subtracting.
 *
 */
interface ICalcYValue
{
	/**
	 * Combines two input values with the running result and the weight w.
	 */
	double calc( double v1, double v2, double result, double w);
}
