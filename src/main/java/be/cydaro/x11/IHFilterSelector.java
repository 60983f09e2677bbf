package be.cydaro.x11;

/**
 * Interface to select optimal Henderson filter
 *
 */
public interface IHFilterSelector
{
	/**
	 * Select a Henderson filter on basis of the I/C ratio
	 * @param ic I/C ratio, used to determine smoothness
	 * @param frequency Frequency of the series
	 * @return Relevant henderson filter
	 */
	HendersonFilter select(double ic, int frequency);
}
