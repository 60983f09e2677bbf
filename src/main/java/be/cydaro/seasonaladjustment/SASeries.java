/*
 * Prepares a series for seasonal adjustment: values are rescaled by a power of 1000 into a
 * workable range, and positions returned by RegModel.cleanMissings are kept. A log transform is
 * applied when requested and every value is positive. The scale exponent and log flag are stored
 * so results can be mapped back, for instance through getUnit().
 */
package be.cydaro.seasonaladjustment;

import be.cydaro.eco.RegModel;
import be.cydaro.timeseries.simplets.TS;

public class SASeries {
	private TS m_series;
	private int[] m_missings;
	private int m_k;
	private boolean m_log;

	public SASeries() {
	}

	public SASeries(SASeries s) {
		if (s.m_series != null)
			m_series = new TS(s.m_series);
		m_k = s.m_k;
		m_log = s.m_log;
		m_missings = s.m_missings;
	}

	public SASeries(TS ts, boolean blog) {
		set(ts, blog);
	}

	public void set(TS ts, boolean blog) {
		double[] s = ts.getValues().dataCopy();
		m_k = checkUnits(s);
		m_missings = RegModel.cleanMissings(s);
		// Any value at or below zero cancels the requested log transform, since its logarithm is
		// undefined.
		if (blog) {
			for (int i = 0; i < s.length; ++i) {
				if (s[i] <= 0) {
					blog = false;
					break;
				}
			}
		}
		m_log = blog;
		if (m_log) {
			for (int i = 0; i < s.length; ++i) {
				s[i] = Math.log(s[i]);
			}
		}
		m_series = new TS(ts.getDomain().get(0), s);
		m_series.setDescription(ts.getDescription());
	}

	/**
	 * Transforms the stored values in place only when not yet logged; setLog(boolean) changes just
	 * the flag.
	 */
	public void setLog() {
		if (!m_log) {
			m_log = true;
			m_series.getValues().log();
		}
	}

	/**
	 * Returns exponent k and rescales y in place by 1000^k, skipping NaNs; e.g. magnitudes 2e9 to
	 * 5e9 give k = -3 and values 2 to 5, while data with max below 1e8 and min above 1e-6 keeps k
	 * = 0.
	 */
	public static int checkUnits(double[] y) {
		int i0 = 0;
		while (i0 < y.length - 1 && Double.isNaN(y[i0]))
			++i0;
		double ymin = Math.abs(y[i0]);
		double ymax = ymin;

		for (int i = i0 + 1; i < y.length; ++i) {
			if (!Double.isNaN(y[i])) {
				double ycur = Math.abs(y[i]);
				if (ycur < ymin)
					ymin = ycur;
				else if (ycur > ymax)
					ymax = ycur;
			}
		}
		int k = 0;
		if ((ymax < 1e8 && ymin > 1e-6) || ymax == 0) {
			return k;
		}

		while (ymin > 1e3) {
			--k;
			ymin /= 1e3;
		}
		while (ymax < 1e-1) {
			++k;
			ymax *= 1e3;
		}

		if (k != 0) {
			double u = 1;
			for (int i = 0; i < k; ++i)
				u *= 1e3;
			for (int i = k; i < 0; ++i)
				u /= 1e3;
			for (int i = 0; i < y.length; ++i) {
				if (!Double.isNaN(y[i]))
					y[i] *= u;
			}
		}
		return k;
	}

	/**
	 * Inverse of the checkUnits factor, e.g. k = -3 gives 1e9 and k = 2 gives 1e-6.
	 */
	public double getUnit() {
		double v = 1;
		if (m_k > 0) {
			for (int i = 0; i < m_k; ++i)
				v /= 1e3;
		} else if (m_k < 0) {
			for (int i = 0; i < -m_k; ++i)
				v *= 1e3;
		}
		return v;
	}

	public TS getTS() {
		return m_series;
	}

	public void setTS(TS value) {
		m_series = value;
	}

	public boolean isLog() {
		return m_log;
	}

	public void setLog(boolean value) {
		m_log = value;
	}

	public int getLogScalingFactor() {
		return m_k;
	}

	public void setLogScalingFactor(int value) {
		m_k = value;
	}

	public int[] getMissings() {
		return m_missings;
	}

	public void setMissings(int[] value) {
		m_missings = value;
	}

	public int getMissingsCount() {
		return m_missings == null ? 0 : m_missings.length;
	}
}
