package be.cydaro.x11;

/**
 * This interface defines a filter. A filter can simply be viewed as a set
 * of coefficients with an applyTo method.
 * 
 */
public interface IFilter
{
	/**
	 * Length property
	 * @return Length of filter
	 */
	int getLength();
	
	/**
	 * Midpoint (center index) of filter
	 * @return index of midpoint inside array of coefficients, counting starts at 0.
	 */
	int getMidPoint();

	/**
	 * Relative start index of filter
	 * @return startindex (always negative or 0) of filter, thus the index of the first element
	 * relative to the value at the middle of the filter. -2 means that element 0 of the filter
	 * is applied to the value 2 elements before it.
	 */
	int getLower();
	
	/**
	 * Relative end index of filter
	 * @return end index (always positive or 0) of filter, thus the index of the last element
	 * relative to the value at the middle of the filter. +2 means that the last element of the filter
	 * is applied to a value that is 2 elements after the value in the middle.
	 */
	int getUpper();

	/**
	 * Coefficients
	 * @return all the coefficients as an array
	 */
	double[] getCoefficients();
	
	/**
	 * Get the n-th element of the filter (in fact coefficients[n], counting starts at 0)
	 * @param i index of required coefficient
	 * @return value at that index in the array of coefficients
	 */
	double get(final int i);
	
	/**
	 * Set the value of an element
	 * @param i index of ceofficient to be set
	 * @param value new value for this coefficient
	 */
	void set(final int i, final double value);
	
	/**
	 * Checks if this filter is symmetric
	 * @return true if filter is symmetric
	 */
	boolean isSymmetric();

	/**
	 * Apply this filter to certain input to create an output
	 * 
	 * @param X
	 *            Input block
	 * @param Y
	 *            Output block
	 * @param pos
	 *            Position in output
	 */
	public void applyTo(final DataBlock X, final DataBlock Y, final int pos);
}
