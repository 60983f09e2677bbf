/*
 * A mutable, serializable set of outlier-search settings with no logic beyond isNone; the copy
 * constructor duplicates all six fields. The span is half-open, and a default object covers every
 * position but searches nothing until a type is switched on.
 */
package be.cydaro.tramoseats;

import java.io.Serializable;

/**
 * Options of the automatic outlier detection: the searched types (additive outlier, level shift,
 * displacement outlier), the critical |t| value and the span of positions searched. By default no
 * type is searched.
 */
public class OutliersDetectionOption implements Serializable {

    /**
     * Changing this value makes earlier serialized options unreadable.
     */
    private static final long serialVersionUID = -5418563259147218645L;

    private boolean m_ao, m_ls, m_do;
    private double m_cv;
    private int m_start, m_end;

    public OutliersDetectionOption() {
        setDefault();
    }

    public OutliersDetectionOption(OutliersDetectionOption od) {
        m_ao = od.m_ao;
        m_ls = od.m_ls;
        m_do = od.m_do;
        m_cv = od.m_cv;
        m_start = od.m_start;
        m_end = od.m_end;
    }

    /**
     * No outlier type, critical value 3.5, the whole series.
     */
    public void setDefault() {
        m_ao = false;
        m_ls = false;
        m_do = false;
        m_cv = 3.5;
        m_start = 0;
        m_end = Integer.MAX_VALUE;
    }

    /**
     * @return True when no outlier type is searched
     */
    public boolean isNone() {
        // True for a default object, since setDefault turns all three types off; switching on any
        // single type makes it false.
        return !(m_ao || m_ls || m_do);
    }

    public boolean isAO() {
        return m_ao;
    }

    public void setAO(boolean value) {
        m_ao = value;
    }

    public boolean isLS() {
        return m_ls;
    }

    public void setLS(boolean value) {
        m_ls = value;
    }

    public boolean isDO() {
        return m_do;
    }

    public void setDO(boolean value) {
        m_do = value;
    }

    /**
     * @return The critical |t| value of the outliers
     */
    public double getCriticalValue() {
        return m_cv;
    }

    public void setCriticalValue(double value) {
        m_cv = value;
    }

    /**
     * @return The first position (0-based) searched
     */
    public int getSpanStart() {
        return m_start;
    }

    /**
     * @return The position after the last one searched
     */
    public int getSpanEnd() {
        return m_end;
    }

    /**
     * Positions start to end - 1 are searched (clipped to the series).
     */
    public void setSpan(int start, int end) {
        // Stored as given: nothing here checks that start is non-negative or below end.
        m_start = start;
        m_end = end;
    }
}
