/*
 * Holds the statistics a white-noise test works on, and setting them runs the subclass's test at
 * once so its results follow each new value.
 */
package be.cydaro.stats;

public abstract class WhiteNoiseTest extends TestStatistic {
	WhiteNoiseStatistics m_wn;
	
	protected WhiteNoiseTest() {
	}
	protected abstract void test(); // to be implemented by subclasses

	public WhiteNoiseStatistics getWhiteNoise() {
		return m_wn;
	}
	public void setWhiteNoise(final WhiteNoiseStatistics value) {
		m_wn = value;
		test();
	}
	
	public abstract String getCategory();
}
