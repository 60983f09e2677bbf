/*
 * Holds a trading-day regression result: seven weekday entries, sums of squares, degrees of
 * freedom and a leap-year effect, all filled through setters; CalendarEffect reads it through
 * getCoefficients and getLeapYearEffect.
 */
package be.cydaro.x11;

public class CalendarRegression {

    public CalendarRegression() {
        m_entries = new RegressionEntry[7];
    }

    public RegressionEntry get(final int idx) {
        return m_entries[idx];
    }

    public void set(final int idx, final RegressionEntry value) {
        m_entries[idx] = value;
    }

    public double getSSRegression() {
        return m_ssregression;
    }

    public void setSSRegression(final double value) {
        m_ssregression = value;
    }

    public double getSSError() {
        return m_sserror;
    }

    public void setSSError(final double value) {
        m_sserror = value;
    }

    /**
     * Computed as (SSR / df1) / (SSE / df2); for example SSR 12, SSE 30, df1 6 and df2 60 give 4.
     */
    public double getFValue() {
        return m_ssregression * m_df2 / (m_sserror * m_df1);
    }

    public int getDF1() {
        return m_df1;
    }

    public void setDF1(final int value) {
        m_df1 = value;
    }

    public int getDF2() {
        return m_df2;
    }

    public void setDF2(final int value) {
        m_df2 = value;
    }

    /**
     * All seven entries must have been set, otherwise reading a null entry fails.
     */
    public double[] getCoefficients() {
        final double[] c = new double[7];
        for (int i = 0; i < m_entries.length; ++i) {
            c[i] = m_entries[i].getCoefficient();
        }
        return c;
    }

    public double getLeapYearEffect() {
        return m_lpy;
    }

    public void setLeapYearEffect(final double value) {
        m_lpy = value;
    }
    private final RegressionEntry[] m_entries;
    private double m_ssregression, m_sserror;
    private int m_df1 = 6;
    private int m_df2;
    private double m_lpy;
}
