package be.cydaro.x11;

/**
 * This class holds the results from running the Kruskal-Wallis test. After running the test, the results can be
 * gotten with the appropriate properties.
 * 
 */
public class KruskalWallisResult
{
	/**
	 * Filled by KruskalWallisTest.compute; m_df is the frequency minus 1.
	 */
	double m_kw;
	double m_p;
	int m_df;

	public double getKW() { return m_kw; }
	public double getProbability() { return m_p; }
	public int getDF() { return m_df; }
}
