package be.cydaro.x11;

public class MobileStandardDeviations
{
	/**
	 * Fields are package-private and set directly; the getters return the arrays themselves.
	 */
	int m_year;
	//first value of mobile standard deviation
	double m_initial[];

	//last value
	double m_final[];

	//return year of first period
	public int getFirstYear(){return m_year;}
	//return first values
	public double[] getInitialValues(){return m_initial;}
	//return last values
	public double[] getFinalValues(){return m_final;}
}
