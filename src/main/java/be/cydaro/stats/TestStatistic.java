/*
 * Base for tests: subclasses set m_val, m_pval and m_valid. Until they do, the value and p-value
 * are NaN and the test is not valid.
 */
package be.cydaro.stats;

/**
 * A test statistic: its value, its p-value and whether the test could be computed.
 */
public abstract class TestStatistic {

    protected double m_val = Double.NaN, m_pval = Double.NaN;
    protected boolean m_valid;

    /**
     * @return the value of the statistic
     */
    public double getValue() {
        return m_val;
    }

    /**
     * @return the probability of a value at least as large under the null hypothesis
     */
    public double getPValue() {
        return m_pval;
    }

    /**
     * @return true if the test could be computed
     */
    public boolean isValid() {
        return m_valid;
    }
}
