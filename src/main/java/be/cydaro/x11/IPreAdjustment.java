package be.cydaro.x11;

/**
 * run works on the series supplied through setData.
 */
public interface IPreAdjustment
{
	public X11Series run();


	//prop for X11Series passed to this class
	public X11Series getData();
	public void setData(final X11Series value);	
}
