package be.cydaro.x11;

/**
 * Interface for correcting outliers
 */
public interface IOutlierCorrector
{
	/**
	 * Calculate the corrected series
	 * @param original Series to correct
	 * @param outliers Series of outliers
	 * @return Corrected series
	 */
	X11Series correct(X11Series original, X11Series outliers);
	
	/**
	 * The value given to setXBar is returned here.
	 */
	double getXBar();
	
	void setXBar(final double value);
}
