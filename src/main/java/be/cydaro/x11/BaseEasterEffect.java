/*
 * Holds shared Easter-correction state and derives from the series the first year and the number
 * of years to use.
 */
package be.cydaro.x11;

/**
 * Common state of the Easter effect corrections.
 */
public class BaseEasterEffect {

    public double A() {
        return m_a;
    }

    public double B() {
        return m_b;
    }

    public boolean isMultiplicative() {
        return m_bMulti;
    }

    public void setMultiplicative(boolean value) {
        m_bMulti = value;
    }

    public X11Series getSeries() {
        return m_series;
    }

    public void setSeries(X11Series value) {
        m_series = value;
        m_ny = m_series.getNYears();
        m_firstyear = m_series.getFirstPeriod().getYear();
        // A start index above 3 drops the first year and sets m_dfy, and an end index below 3
        // drops the last; e.g. 10 years starting at index 5 leave 9 years from the next year.
        if (m_series.getStart()>3){
            --m_ny;
            ++m_firstyear;
            m_dfy=true;
        }
        if (m_series.getEnd() <3){
            --m_ny;
        }
    }

    protected double m_a = 0;
    protected double m_b = 0;
    protected boolean m_bMulti = true;
    protected int m_firstyear, m_ny;
    protected boolean m_dfy=false;

    protected X11Series m_series;
}
