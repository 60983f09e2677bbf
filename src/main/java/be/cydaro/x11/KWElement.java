package be.cydaro.x11;

import java.util.ArrayList;

/**
 * Helper class for KruskalWallis test
 * 
 */
class KWElement
{
	/**
	 * One entry per observation with this value, so a period index can repeat.
	 */
	public ArrayList<Integer> m_list = new ArrayList<Integer>(10);

	public KWElement()
	{
	}
};
