package be.cydaro.tramoseats;

import be.cydaro.timeseries.simplets.TSFrequency;

import java.io.Serializable;

/**
 * Options associated to the forecasts computed by TRAMO
 */
public class TramoForecastOption implements Serializable, Cloneable {
    private static final long serialVersionUID = -1517951416025218545L;

    /**
     * Defaut ctor
     */
    public TramoForecastOption() {
        // setDefault overrides the field initializer, so m_LogN starts as false, not true.
        setDefault();
    }

    /**
     * Copy constructor
     *
     * @param f The object to duplicate
     */
    public TramoForecastOption(final TramoForecastOption f) {
        // Copies every field; the initializer of m_LogN is overwritten here too.
        m_NPred = f.m_NPred;
        m_LogN = f.m_LogN;
        m_UseDefault = f.m_UseDefault;
    }

    @Override
    public Object clone() {
        return new TramoForecastOption(this);
    }

    public void setDefault() {
        m_NPred = 0;
        m_LogN = false;
        m_UseDefault = false;
    }

    /**
     * @return Number of desired predictions
     */
    public int getNPred() {
        return m_NPred;
    }

    public void setNPred(final int value) {
        m_NPred = value;
    }

    /**
     * @return If true, log/level check for forecasting is performed.
     */
    public boolean isLogN() {
        return m_LogN;
    }

    public void setLogN(final boolean value) {
        m_LogN = value;
    }

    /**
     * @return If true, the default number of forecasts (depending on the frequency) is used
     */
    public boolean isUsingDefault() {
        return m_UseDefault;
    }

    public void useDefault(final boolean value) {
        m_UseDefault = value;
    }

    /**
     * Get the number of forecastes that will be computed
     *
     * @param freq The frequency of the time series to forecast
     * @return The number of forecasts
     */
    public int forecastsCount(final TSFrequency freq) {
        // When the default is used, m_NPred is ignored. Annual series get 4 forecasts and others
        // get two years of periods, e.g. 24 for frequency 12 and 8 for frequency 4.
        if (m_UseDefault) {
            int ifreq = freq.toInteger();
            if (ifreq == 1) {
                return 4;
            } else {
                return 2 * ifreq;
            }
        } else {
            return m_NPred;
        }
    }

    private int m_NPred;
    private boolean m_LogN = true;
    private boolean m_UseDefault;
}
