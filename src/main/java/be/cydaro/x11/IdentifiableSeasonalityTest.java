package be.cydaro.x11;

/**
 * Evaluates the results of an arbitrary seasonal test.
 */

public class IdentifiableSeasonalityTest
{
	/**
	 * Statistics and probabilities for check(). The no-argument constructor leaves them all 0.
	 */
	private double m_fs;
	private double m_fm;
	private double m_pfs;
	private double m_pfm;
	private double m_pkw;
	
	public IdentifiableSeasonalityTest()
	{
		
	}
	
	public IdentifiableSeasonalityTest(double FS, double probFS, double FM, double probFM, double probKW)
	{
		m_fs = FS;
		m_fm = FM;
		m_pfs = probFS;
		m_pfm = probFM;
		m_pkw = probKW;
	}
	
	// based on the probability and the calculated statistic value, return the ISR flag

	public ISR_VALUE check()
	{
		// Se = None only if prob. > acceptance level
		if(m_pfs >= m_thfs)
			return ISR_VALUE.ISR_NONE;
		// True when moving seasonality is significant: the FM probability is below its acceptance level.
		final boolean resfm = m_pfm < m_thfm;
		
		// Example: FS = 14, FM = 2 gives T1 = 0.5, T2 ≈ 0.43 and T ≈ 0.68. FS = 0 makes these
		// infinite or NaN.
		final double T1 = 7/m_fs;
		final double T2 = (3*m_fm)/m_fs; 
		if (resfm)
		{
			// The combined T is tested only when resfm holds.
			double T = Math.sqrt((T1+T2)/2);
			if (T >= 1)	return ISR_VALUE.ISR_NONE;
		}
	
		// Either ratio alone reaching 1 downgrades the result, even when the combined T is below
		// 1.
		if (T1 >= 1|| T2 >= 1) 
			return ISR_VALUE.ISR_PROBNONE; 
		if (m_pkw >= m_thkw) 
				return ISR_VALUE.ISR_PROBNONE;
		
		return ISR_VALUE.ISR_IDENT;
	}
	
	public ISR_VALUE check(double FS, double probFS, double FM, double probFM, double probKW)
    {
		m_fs = FS;
		m_fm = FM;
		m_pfs = probFS;
		m_pfm = probFM;
		m_pkw = probKW;
		
		return check();
    }
	
	public double getFSAcceptanceLevel() { return m_thfs; }
	public void setFSAcceptanceLevel(double value) { m_thfs = value; }
	
	public double getFMAcceptanceLevel() { return m_thfm; }
	public void setFMAcceptanceLevel(double value) { m_thfm = value; }
	
	public double getKWAcceptanceLevel() { return m_thkw; }
	public void setKWAcceptanceLevel(double value) { m_thkw = value; }
	
	/**
	 * Default acceptance levels, used until a setter changes them.
	 */
	private double m_thfs = 0.001;
	private double m_thfm = 0.05;
	private double m_thkw = 0.001;
}
