/*
 * Computes skewness and kurtosis of a series as soon as the base statistics are set.
 * Autocorrelations of the data and of their squares are built only when first asked for, then
 * cached in fields. init discards both caches, and prepare creates both before setting their lag
 * limit.
 */
package be.cydaro.stats;

import ec.data.IDataSet;

public class WhiteNoiseStatistics extends BasicStatistics {
	private AutoCorrelations m_ac;
	private AutoCorrelations m_ac2;
	private double m_sk, m_kr; // Skewness and kurtosis
	
	public WhiteNoiseStatistics() {}

	public WhiteNoiseStatistics(final double[] data, boolean checkmissings) {
		super(data, checkmissings);
		calcMoments();
	}

	public WhiteNoiseStatistics(final IDataSet data) {
		super(data);
		calcMoments();
	}

	@Override
	public void init(final IDataSet data) {
		super.init(data);
		// Dropping both caches makes the next getter rebuild correlations from the new data rather
		// than return those of the old set.
		m_ac = null;
		m_ac2 = null;
		calcMoments();
	}
	
	public AutoCorrelations getAutoCorrelations() {
		if (m_ac == null) { m_ac = new AutoCorrelations(this); }
		return m_ac;
	}
	public AutoCorrelations getAutoCorrelationsOnSquares() {
		calcAC2();
		return m_ac2;
	}
	public double getSkewness() { return m_sk; }
	public double getKurtosis() { return m_kr; }

	/**
	 * Builds any missing correlation object before setKMax, so the plain and squared correlations
	 * share the same lag limit k.
	 */
	public void prepare(int k) {
		if (m_ac == null) { m_ac = new AutoCorrelations(this); }
		calcAC2();
		m_ac.setKMax(k);
		m_ac2.setKMax(k);
	}
	
	private void calcAC2() {
		if (m_ac2 != null) { return; }
		// recompute square
		double[] d2 = new double[m_data.length];
		for (int i=0; i<d2.length; i++) {
			double cur = m_data[i];
			if (!Double.isNaN(cur)) { 
				d2[i] = cur*cur;
			}
			else {
				d2[i] = Double.NaN;
			}
			d2[i] = m_data[i] * m_data[i];
		}
		m_ac2 = new AutoCorrelations(d2, hasMissingValues());
		m_ac2.setCorrectedForMean(true);
	}

	/**
	 * Skewness is the third central moment over n*stdev^3 (n the non-missing values); kurtosis is
	 * the fourth over n*stdev^4, so it is not reduced by 3.
	 */
	protected void calcMoments() {
		double stdev = getStdev();
		double avg  = getAverage();
		int n = m_data.length, nobs = 0;
		m_sk = 0;
		m_kr = 0;
		
		double stdev3 = stdev*stdev*stdev;
		
		for (int i=0; i<n; i++) {
			double cur = m_data[i];
			if (!Double.isNaN(cur)) {
				double m3 = (cur-avg)*(cur-avg)*(cur-avg);
				m_sk += m3;
				m_kr += m3*(cur-avg);
				++nobs;
			}
		}
		// nobs counts only non-NaN values, so with none both sums stay 0 and the divisions give
		// NaN.
		m_sk /= stdev3*nobs;
		m_kr /= stdev3*stdev*nobs;
	}
}
