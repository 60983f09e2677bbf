package be.cydaro.x11;

//Interface for Easterdates

public interface IEasterEffect
{
	/**
	 * Create an X11Series representing the Easter effect
	 * 
	 * @return X11Series with flow dummy values
	 */
	X11Series calc();

	/**
	 * Getter for A property
	 * @return value of A
	 */
	double A();

	/**
	 * Getter for B property
	 * @return value of B
	 */
	double B();

	/**
	 * Series is to be handled multiplicatively
	 * @return true if multiplicatively
	 */
	boolean isMultiplicative();

	/**
	 * Set multiplicative flag
	 */
	void setMultiplicative(boolean value);

	/**
	 * Property Series: Get series for which the Easter dates should be calculated
	 * @return Series for which the effect is calculated
	 */
	X11Series getSeries();
	
	/**
	 * Set the series for which the Easter dates should be calculated
	 * @param series X11Series to calculate effect for
	 */
	void setSeries(final X11Series	series);
	
}
