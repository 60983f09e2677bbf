/*
 * Stores a domain of days as their integer ids, creating a Day object for each access and finding
 * a day by a linear scan of the ids.
 */
package be.cydaro.timeseries;

public class Days implements IDomain {
	private int[] m_days;
	
	Days(final int[] days, int start, int n) {
		m_days = new int[n];
		for (int i=0; i<n; i++)
			m_days[i] = days[start+i];
	}
	
	public Days() {}
	
	public Days(final Day[] days) {
		m_days = new int[days.length];
		for (int i=0; i<days.length; i++)
			m_days[i] = days[i].getId();
	}
	
	public Days(Days days) {
		// Cloning the array keeps the copy independent of later changes to the source.
		m_days = days.m_days == null ? null : days.m_days.clone();
	}
	
	@Override
	public int getSize() { return m_days == null ? 0 : m_days.length; }
	@Override
	public IPeriod get(int idx) { return new Day(m_days[idx]); }
	@Override
	public Object clone() { return new Days(this); }
	@Override
	public int search(final Day day) {
		// A default-constructed domain has no array, so its size is 0 and search finds nothing.
		if (m_days == null) { return -1; }
		for (int i=0; i<m_days.length; i++)
			if (m_days[i] == day.getId()) { return i; }
		return -1;
	}
}
