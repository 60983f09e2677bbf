/*
 * A mutable, serializable holder of seven settings: the regular orders p, d, q, the seasonal
 * orders bp, bd, bq (the second triple of the default) and the mean flag. Setters store values as
 * given, and the copy constructor copies every field, so the two objects are independent
 * afterwards.
 */
package be.cydaro.tramoseats;

import java.io.Serializable;

/**
 * Orders of the ARIMA part of a Tramo model and its mean; the default is the airline model
 * (0,1,1)(0,1,1) with a mean.
 */
public class ArimaSpecification implements Serializable {

    /**
     * Changing this value makes earlier serialized specifications unreadable.
     */
    private static final long serialVersionUID = 2958732153071641723L;

    private int m_p, m_d, m_q, m_bp, m_bd, m_bq;
    private boolean m_mean;

    public ArimaSpecification() {
        // The no-argument constructor starts from the airline orders rather than from all-zero
        // orders.
        setDefault();
    }

    public ArimaSpecification(ArimaSpecification spec) {
        m_p = spec.m_p;
        m_d = spec.m_d;
        m_q = spec.m_q;
        m_bp = spec.m_bp;
        m_bd = spec.m_bd;
        m_bq = spec.m_bq;
        m_mean = spec.m_mean;
    }

    /**
     * Airline model with a mean.
     */
    public void setDefault() {
        m_p = 0;
        m_d = 1;
        m_q = 1;
        m_bp = 0;
        m_bd = 1;
        m_bq = 1;
        m_mean = true;
    }

    public int getP() {
        return m_p;
    }

    public void setP(int value) {
        m_p = value;
    }

    public int getD() {
        return m_d;
    }

    public void setD(int value) {
        m_d = value;
    }

    public int getQ() {
        return m_q;
    }

    public void setQ(int value) {
        m_q = value;
    }

    public int getBP() {
        return m_bp;
    }

    public void setBP(int value) {
        m_bp = value;
    }

    public int getBD() {
        return m_bd;
    }

    public void setBD(int value) {
        m_bd = value;
    }

    public int getBQ() {
        return m_bq;
    }

    public void setBQ(int value) {
        m_bq = value;
    }

    public boolean isMean() {
        return m_mean;
    }

    public void setMean(boolean value) {
        m_mean = value;
    }
}
