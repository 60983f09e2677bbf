package be.cydaro.x11;

/**
 * Interface to process end points for the series, e.g. by inflating the series at the ends prior to
 * moving average calculations.
 */
public interface IEndPointProcessor 
{
	/**
	 * Create the output series based on the input series
	 * @param input In input on which endpoint processing will occur.
	 * @return An output that can serve as it (maybe inflated)
	 */
	X11Series create(X11Series input);
	
	/**
	 * Process the end points by copying/inflating values
	 * @param output
	 */
	public void process( X11Series output );
	
	/**
	 * Number of points added to the series
	 * @return Size change, can be negative
	 */
	public int getSizeChange();
}
