package be.cydaro.sarima;

import be.cydaro.arima.ArimaException;

/**
 * Orders of a seasonal ARIMA model: the SARMA orders plus the regular (0..2) and seasonal (0..1)
 * differencing orders.
 */
public class SArimaSpecification extends SArmaSpecification {

    private int m_D;
    private int m_BD;

    public SArimaSpecification() {
    }

    public SArimaSpecification(int freq) {
        super(freq);
    }

    public SArimaSpecification(SArimaSpecification spec) {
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
        setP(0);
        setD(1);
        setQ(1);
        setBP(0);
        setBD(1);
        setBQ(1);
    }

    public int getD() {
        return m_D;
    }

    public void setD(int value) {
        if (value < 0 || value > 2) {
            throw new ArimaException("sarima_err_out");
        }
        m_D = value;
    }

    public int getBD() {
        return m_BD;
    }

    public void setBD(int value) {
        if (value < 0 || value > 1) {
            throw new ArimaException("sarima_err_out");
        }
        m_BD = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SArimaSpecification && super.equals(obj)
                && ((SArimaSpecification) obj).m_D == m_D && ((SArimaSpecification) obj).m_BD == m_BD;
    }

    @Override
    public int hashCode() {
        return super.hashCode() + m_D + m_BD;
    }
}
