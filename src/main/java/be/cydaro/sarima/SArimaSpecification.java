/*
 * Extends the SARMA orders with two bounded differencing orders. The setters throw an
 * ArimaException on values out of range, so getD always returns 0..2 and getBD always returns
 * 0..1.
 */
package be.cydaro.sarima;

import be.cydaro.arima.ArimaException;

/**
 * Orders of a seasonal ARIMA model: the SARMA orders plus the regular (0..2) and seasonal (0..1)
 * differencing orders.
 */
public class SArimaSpecification extends SArmaSpecification {

    private int m_D;
    private int m_BD;

    /**
     * Creates an empty specification (no orders).
     */
    public SArimaSpecification() {
    }

    /**
     * Creates an empty specification for a frequency.
     * @param freq the frequency
     */
    public SArimaSpecification(int freq) {
        super(freq);
    }

    /**
     * Copy constructor.
     * @param spec the specification copied
     */
    public SArimaSpecification(SArimaSpecification spec) {
        // Overload resolution matters here. Only a reference of static type SArimaSpecification
        // reaches this constructor and keeps D and BD. The same object passed as an
        // SArmaSpecification goes to the constructor below, and its differencing is reset to 0.
        super(spec);
        m_D = spec.m_D;
        m_BD = spec.m_BD;
    }

    /**
     * Copies the SARMA orders and the frequency; no differencing.
     */
    public SArimaSpecification(SArmaSpecification spec) {
        super(spec);
    }

    /**
     * Sets the airline orders (0,1,1)(0,1,1).
     */
    public void airline() {
        // Every order goes through its setter. The frequency is left unchanged.
        setP(0);
        setD(1);
        setQ(1);
        setBP(0);
        setBD(1);
        setBQ(1);
    }

    /**
     * @return the regular differencing order
     */
    public int getD() {
        return m_D;
    }

    /**
     * @param value the regular differencing order (0..2)
     */
    public void setD(int value) {
        if (value < 0 || value > 2) {
            throw new ArimaException("sarima_err_out");
        }
        m_D = value;
    }

    /**
     * @return the seasonal differencing order
     */
    public int getBD() {
        return m_BD;
    }

    /**
     * @param value the seasonal differencing order (0..1)
     */
    public void setBD(int value) {
        if (value < 0 || value > 1) {
            throw new ArimaException("sarima_err_out");
        }
        m_BD = value;
    }
}
