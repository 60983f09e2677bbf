/*
 * Holds user settings for calendar regressors: trading days, leap year, Easter with its duration,
 * and a national calendar name. The no-argument constructor applies setDefault, which switches
 * every effect off, and clone goes through the copy constructor, which copies each field in turn.
 */
package be.cydaro.tramoseats;

import java.io.Serializable;

/**
 * Options for the generation of user-defined calendar effect regressors
 *
 */
public class CalendarEffectOption implements Serializable, Cloneable {
    private static final long serialVersionUID = -635724335732528746L;
    
    private TramoChoice m_LeapYearEffect;
    /**
     * Trading Days options
     */
    private TradingDaysOption m_TradingDaysEffect;
    private TramoChoice m_EasterEffect;
    /**
     * Duration of the Easter effect; setDefault sets it to 6.
     */
    private int m_EasterEffectDuration;
    /**
     * String associated to the national calendar
     */
    private String m_NationalCalendar;

    /**
     * Default constructor
     */
    public CalendarEffectOption() {
        setDefault();
    }

    /**
     * Copy constructor
     *
     * @param ce
     */
    public CalendarEffectOption(CalendarEffectOption ce) {
        // Copies field by field without applying defaults, so the new object mirrors ce; a null ce
        // throws NullPointerException.
        m_TradingDaysEffect = ce.m_TradingDaysEffect;
        m_LeapYearEffect = ce.m_LeapYearEffect;
        m_EasterEffect = ce.m_EasterEffect;
        m_EasterEffectDuration = ce.m_EasterEffectDuration;
        m_NationalCalendar = ce.m_NationalCalendar;
    }

    @Override
    public Object clone() {
        // Builds the copy through the copy constructor instead of Object.clone, so no
        // CloneNotSupportedException can arise.
        return new CalendarEffectOption(this);
    }

    public TradingDaysOption getTradingDaysEffect() {
        return m_TradingDaysEffect;
    }

    public void setTradingDaysEffect(TradingDaysOption value) {
        m_TradingDaysEffect = value;
    }

    public TramoChoice getLeapYearEffect() {
        return m_LeapYearEffect;
    }

    public void setLeapYearEffect(TramoChoice value) {
        m_LeapYearEffect = value;
    }

    public TramoChoice getEasterEffect() {
        return m_EasterEffect;
    }

    public void setEasterEffect(TramoChoice value) {
        m_EasterEffect = value;
    }

    public int getEasterEffectDuration() {
        return m_EasterEffectDuration;
    }

    public void setEasterEffectDuration(int value) {
        m_EasterEffectDuration = value;
    }

    public String getNationalCalendar() {
        return m_NationalCalendar;
    }

    public void setNationalCalendar(String value) {
        m_NationalCalendar = value;
    }

    /**
     * Resets all five fields; the national calendar becomes an empty string rather than null.
     */
    public void setDefault() {
        m_TradingDaysEffect = TradingDaysOption.None;
        m_LeapYearEffect = TramoChoice.No;
        m_EasterEffect = TramoChoice.No;
        m_EasterEffectDuration = 6;
        m_NationalCalendar = "";
    }
}
