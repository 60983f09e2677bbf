/*
 * Spreads a low-frequency series over a grid m_conv times longer, so that a state-space filter
 * sees each value only at the last slot of its block and sees missing values everywhere else. For
 * example, with m_conv = 4, position 3 returns element 0 and position 7 returns element 1, while
 * positions 0, 1, 2 and 4 report NaN and count as missing.
 */
package be.cydaro.benchmarking;

import be.cydaro.maths.matrices.RC;
import be.cydaro.ssf.ISsfData;

/**
* Expanded data model.
*/
public class ExpandedData implements ISsfData {

	/**
	* Creates a new instance of the ExpandedData class.
	*/
	public ExpandedData(RC data, RC a0, int conv) {
		m_data = data;
		m_a0 = a0;
		m_conv = conv;
	}
	
	public ExpandedData(ExpandedData data) {
		m_a0 = data.m_a0;
		m_data = data.m_data;
		m_conv = data.m_conv;
	}
	
	@Override
	public Object clone() {
		return new ExpandedData(this);
	}
	
	@Override
	public boolean hasMissingValues() {
		return true;
	}
	
	@Override
	public boolean hasData() {
		return true;
	}
	
	@Override
	public boolean isMissing(int t) {
		if (((t + 1) % m_conv) != 0) {
			return true;
		}
		int tc = t / m_conv;
		// Past the end of the source, or where the source holds NaN, the position also counts as
		// missing.
		return (tc >= m_data.getLength() || Double.isNaN(m_data.get(tc)));
	}
	
	@Override
	public int getCount() {
		return m_data.getLength() * m_conv;
	}
	
	@Override
	public int getObsCount() {
		// Counts only the non-NaN source elements, not the expanded positions.
		int n = 0;
		for (int i = 0; i < m_data.getLength(); i++) {
			if (!Double.isNaN(m_data.get(i)))
				++n;
		}
		return n;
	}
	
	@Override
	public double get(int n) {
		if (((n + 1) % m_conv) != 0) {
			return Double.NaN;
		}
		int nc = n / m_conv;
		return (nc >= m_data.getLength()) ? Double.NaN : m_data.get(nc);
	}
	
	@Override
	public double[] getInitialState() {
		// An empty a0 yields null rather than an empty array.
		if (m_a0.getLength() == 0)
			return null;
		double[] a0 = new double[m_a0.getLength()];
		m_a0.copyTo(a0, 0);
		return a0;
	}
	
	private final RC m_data;
	private final RC m_a0;
	private final int m_conv;
}
