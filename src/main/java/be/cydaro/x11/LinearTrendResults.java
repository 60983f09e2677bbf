package be.cydaro.x11;

/**
 * Simple class to hold the results of calculating the linear trend.
 * 
 */
public class LinearTrendResults
{
	/**
	 * Fit is A + B * i, with i counting from 0.
	 */
	public double B;
	public double A;
	public double stdB;
	public double stdA;
	public double F;
}
