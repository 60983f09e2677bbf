/*
 * Holds the orders of a seasonal ARMA model: regular AR and MA orders limited to 0..3, seasonal
 * ones limited to 0..1, plus a frequency that is never range-checked. The order setters reject
 * out-of-range values with an ArimaException before touching the field, so a failed call keeps the
 * old order. Equality compares all five fields, and the text form adds the seasonal pair only for
 * frequencies above 1.
 */
package be.cydaro.sarima;

public class SArmaSpecification {

    private int m_frequency;
    private int m_P;
    private int m_Q;
    private int m_BP;
    private int m_BQ;

    public SArmaSpecification() {
    }

    public SArmaSpecification(int freq) {
	m_frequency = freq;
    }

    public SArmaSpecification(SArmaSpecification spec) {
	m_frequency = spec.m_frequency;
	m_P = spec.m_P;
	m_Q = spec.m_Q;
	m_BP = spec.m_BP;
	m_BQ = spec.m_BQ;
    }

    /**
     * Replaces only the frequency; any orders already set stay as they are.
     */
    public void initialize(int freq) {
	m_frequency = freq;
    }

    @Override
    public boolean equals(Object obj) {
	if (obj == this) {
	    return true;
	}
	if (obj instanceof SArmaSpecification) {
	    SArmaSpecification other = (SArmaSpecification) obj;
	    return (other.m_frequency == m_frequency)
		    && (other.m_P == m_P) && (other.m_Q == m_Q)
		    && (other.m_BP == m_BP) && (other.m_BQ == m_BQ);
	}
	return false;
    }

    @Override
    public int hashCode() {
	// Plain sum of the five fields, so (1,0)(0,1) at frequency 12 gives 14, the same as (0,1)(1,0)
	// at 12; equal specifications always hash alike.
	return m_frequency + m_P + m_Q + m_BP + m_BQ;
    }

    public int getFrequency() {
	return m_frequency;
    }

    public void setFrequency(int value) {
	m_frequency = value;
    }

    public int getP() {
	return m_P;
    }

    public void setP(int value) throws be.cydaro.arima.ArimaException {
	if (value < 0 || value > 3) {
	    throw new be.cydaro.arima.ArimaException("sarima_err_out");
	}
	m_P = value;
    }

    public int getQ() {
	return m_Q;
    }

    public void setQ(int value) throws be.cydaro.arima.ArimaException {
	if (value < 0 || value > 3) {
	    throw new be.cydaro.arima.ArimaException("sarima_err_out");
	}
	m_Q = value;
    }

    public int getBP() {
	return m_BP;
    }

    public void setBP(int value) throws be.cydaro.arima.ArimaException {
	if (value < 0 || value > 1) {
	    throw new be.cydaro.arima.ArimaException("sarima_err_out");
	}
	m_BP = value;
    }

    public int getBQ() {
	return m_BQ;
    }

    public void setBQ(int value) throws be.cydaro.arima.ArimaException {
	if (value < 0 || value > 1) {
	    throw new be.cydaro.arima.ArimaException("sarima_err_out");
	}
	m_BQ = value;
    }

    /**
     * Frequency is excluded, so (1,1)(0,1) counts 3.
     */
    public int getParametersCount() {
	return m_P + m_BP + m_Q + m_BQ;
    }

    @Override
    public String toString() {
	StringBuffer builder = new StringBuffer();
	builder.append('(');
	builder.append(m_P).append(',');
	builder.append(m_Q).append(')');

	// With P=1, Q=1, BP=0, BQ=1 this yields (1,1)(0,1) at frequency 12 but just (1,1) at frequency
	// 1.
	if (getFrequency() > 1) {
	    builder.append('(');
	    builder.append(m_BP).append(',');
	    builder.append(m_BQ).append(')');
	}
	return builder.toString();
    }
}
