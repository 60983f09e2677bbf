/*
 * Evaluates the ARIMA spectrum at a frequency from the frequency responses of the full AR and MA
 * filters and from the innovation variance.
 */
package be.cydaro.arima;

import be.cydaro.maths.linearfilters.BFilter;

/**
 * (Pseudo-)spectrum of an ARIMA model: var·|MA(e^-iw)|²/|AR(e^-iw)|².
 */
public class Spectrum {

    private final BFilter m_ar, m_ma;
    private final double m_var;

    /**
     * @param ar the full AR filter
     * @param ma the MA filter
     * @param var the innovation variance
     */
    public Spectrum(BFilter ar, BFilter ma, double var) {
        m_ar = ar;
        m_ma = ma;
        m_var = var;
    }

    /**
     * @param w frequency in radians
     * @return the spectrum at w (infinite at the unit roots of the AR)
     */
    public double get(double w) {
        double n = m_ma.frequencyResponse(w).abs(), d = m_ar.frequencyResponse(w).abs();
        // At an AR unit root d is 0, for example AR = 1-B at w = 0, and the division yields
        // infinity.
        return m_var * n * n / (d * d);
    }
}
