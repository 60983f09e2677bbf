package be.cydaro.x11;

import java.util.HashMap;

/**
 * Arrays stored by name. The same name replaces the earlier entry.
 */
public class LaggedData
{
	public LaggedData()
	{
		
	}
	/**
	 * Add a series
	 * @param name Name or identification for a series
	 * @param data Data
	 */
	public void add(final String name, final double[] data)
	{
		// The array is kept by reference.
		m_al.put(name, data);
	}
	
	/**
	 * Get the number of series in here
	 * @return Count of series
	 */
	public int getCount()
	{
		return m_al.size();
	}
	
	/**
	 * To get the data for a series
	 * @param name Identifier for desired series
	 * @return Found series or null
	 */
	public double[] getData(final String name)
	{
		// Returns null for an unknown name.
		return m_al.get(name);
	}


	private final HashMap<String, double[]> m_al = new HashMap<>();
}
