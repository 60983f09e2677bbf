/*
 * Computes the Ljung-Box statistic on the white noise data held by the base class, counting only
 * non-missing values in n, and sets the value, p-value and validity. When n <= K or K <= hp
 * nothing is computed and the test is marked invalid.
 */
package be.cydaro.stats;

import be.cydaro.dstats.Chi2;
import be.cydaro.dstats.ProbabilityType;

/**
 * Ljung-Box test: Q = n(n+2)·sum(r_k^2/(n-k), k=1..K), compared with a chi-square of K - hp degrees
 * of freedom (hp hyper-parameters). Set K and hp before the white noise statistics.
 */
public class LjungBoxTest extends WhiteNoiseTest {

    private int m_k = 12, m_hp;

    /**
     * @param k
     *            the number of autocorrelations
     */
    public void setK(int k) {
        m_k = k;
    }

    /**
     * @param hp
     *            the number of estimated parameters
     */
    public void setHyperParametersCount(int hp) {
        m_hp = hp;
    }

    @Override
    protected void test() {
        int n = 0;
        for (double x : m_wn.m_data)
            if (!Double.isNaN(x))
                ++n;
        // n > K keeps every n - k positive, and K > hp keeps the degrees of freedom positive.
        m_valid = n > m_k && m_k > m_hp;
        if (!m_valid)
            return;
        m_wn.prepare(m_k);
        AutoCorrelations ac = m_wn.getAutoCorrelations();
        double q = 0;
        for (int k = 1; k <= m_k; ++k) {
            double r = ac.autoCorrelation(k);
            // Example n = 100: lag 1 weighs r_1² by 1/99 and lag 12 weighs r_12² by 1/88.
            q += r * r / (n - k);
        }
        m_val = q * n * (n + 2);
        Chi2 chi = new Chi2();
        chi.setDegreesofFreedom(m_k - m_hp);
        m_pval = chi.getProbability(m_val, ProbabilityType.Upper);
    }

    @Override
    public String getCategory() {
        return "Ljung-Box";
    }
}
