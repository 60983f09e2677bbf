package be.cydaro.x11;

/**
 * Pseudo-delegate for calculating Y values for adding
 * or subtracting.
 *
 */
interface ICalcYValue
{
	/**
	 * Combines the observation val of a period with its mean day count meanday, its day count
	 * ndays and the reference value xbar.
	 */
	double calc( double meanday, double val, double xbar, double ndays);
}
