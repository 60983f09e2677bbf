package be.cydaro.x11;

import be.cydaro.maths.matrices.Matrix;

/**
 * Interface for X-Regression
 * 
 * 
 */
public interface IXRegression
{
	/**
	 * Get the regression matrix (ie the X in Y=B*X....)
	 * @return Regression matrix for Y=B*X
	 */
	Matrix getRegressionMatrix();
	
	/**
	 * Property to retrieve the dependent variable.
	 * @return Y
	 */
	double[] getY();
	
	/**
	 * Result of the modeling as a regression
	 * @return result
	 */
	CalendarRegression result();
}
