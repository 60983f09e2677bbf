/*
 * Extends a GLS forecast with the settings needed to report forecasts on the original scale:
 * whether the model worked on logs, whether the lognormal mean correction applies, and a unit
 * multiplier.
 */
package be.cydaro.seasonaladjustment;

import be.cydaro.eco.GlsForecast;

public class SAForecast extends GlsForecast {
    public SAForecast() {
    }

    public SAForecast(GlsForecast f) {
        super(f);
    }

    public SAForecast(SAForecast f) {
        super(f);
        m_log=f.m_log;
        m_logc=f.m_logc;
        m_unit=f.m_unit;
    }

    public boolean isLogTransformed() {
	return m_log;
    }

    public void setLogTransformed(boolean value) {
	m_log = value;
    }

    public boolean isLogCorrectionEnabled() {
	return m_logc;
    }

    public void setLogCorrectionEnabled(boolean value) {
	m_logc = value;
    }

    public double getUnit() {
	return m_unit;
    }

    public void setUnit(double value) {
	m_unit = value;
    }

    /**
     * With logs and correction the lognormal mean is used, e.g. forecast 0 with stdev 0.2 gives
     * exp(0.02) ≈ 1.0202, then the result is scaled by the unit.
     */
    public double finalForecast(int idx) {
	double f = forecast(idx);
	if (m_log) {
	    f = Math.exp(f);
	    if (m_logc) {
		double ser = forecastStdev(idx);
		f *= Math.exp(ser * ser / 2.0);
	    }
	}
	return f * m_unit;
    }

    public double finalForecastStdev(int idx) {
	double ser = forecastStdev(idx);
	if (m_log) {
	    double m = forecast(idx);
	    return expStdev(ser, m) * m_unit;
	} else
	    return ser * m_unit;
    }

    /**
     * Standard deviation of a lognormal variable whose logarithm has mean m and standard deviation
     * ser.
     */
    static double expStdev(double ser, double m) {
	double lser = m + .5 * ser * ser;
	return Math.exp(lser) * Math.sqrt(Math.exp(ser * ser) - 1);
    }

    static double expMean(double ser, double m, boolean lcorr) {
	m = Math.exp(m);
	if (lcorr)
	    m *= Math.exp(ser * ser / 2);
	return m;
    }

    private boolean m_log = false;
    private boolean m_logc = false;
    private double m_unit = 1.0;

}
