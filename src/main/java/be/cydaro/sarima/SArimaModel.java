/*
 * Wraps the flat coefficient array m_p, held by the base class, whose layout is set by the
 * specification. Each accessor computes its offset from the P, BP and Q orders. The filter getters
 * place a block of coefficients at multiples of a lag and multiply the regular block by the
 * seasonal one. The non-stationary AR is built only from differencing factors and never reads m_p.
 * doStationary and clone return new models that have their own coefficient array and their own
 * specification.
 */
package be.cydaro.sarima;

import be.cydaro.arima.AbstractArimaModel;
import be.cydaro.maths.linearfilters.BFilter;

/**
 * Seasonal ARIMA model φ(B)Φ(B^s)(1-B)^d(1-B^s)^bd y = θ(B)Θ(B^s) a, all polynomials 1 + c1·x + ...
 * The parameters are laid out [φ1..φp, Φ1..Φbp, θ1..θq, Θ1..Θbq]; the innovation variance is 1.
 */
public class SArimaModel extends AbstractArimaModel {

    private final SArimaSpecification m_spec;

    /**
     * Model with all coefficients 0.
     */
    public SArimaModel(SArimaSpecification spec) {
        super(new double[spec.getParametersCount()]);
        // The specification is copied, so later changes to the caller's specification cannot shift
        // the layout under the coefficients.
        m_spec = new SArimaSpecification(spec);
    }

    private SArimaModel(SArimaModel m, SArimaSpecification spec) {
        // The coefficients are cloned. The spec argument is stored as given, so each caller passes
        // a new specification.
        super(m.m_p.clone());
        m_spec = spec;
    }

    /**
     * @return the specification (not a copy)
     */
    public SArimaSpecification getSpecification() {
        return m_spec;
    }

    /**
     * @param lag 1-based lag
     * @return the regular AR coefficient φ(lag)
     */
    public double phi(int lag) {
        return m_p[lag - 1];
    }

    /**
     * @param lag 1-based seasonal lag
     * @return the seasonal AR coefficient Φ(lag)
     */
    public double bphi(int lag) {
        // The seasonal AR block starts after the P regular coefficients. For example, with p=2 and
        // bp=1, bphi(1) reads m_p[2].
        return m_p[m_spec.getP() + lag - 1];
    }

    /**
     * @param lag 1-based lag
     * @return the regular MA coefficient θ(lag)
     */
    public double theta(int lag) {
        return m_p[m_spec.getP() + m_spec.getBP() + lag - 1];
    }

    /**
     * @param lag 1-based seasonal lag
     * @return the seasonal MA coefficient Θ(lag)
     */
    public double btheta(int lag) {
        return m_p[m_spec.getP() + m_spec.getBP() + m_spec.getQ() + lag - 1];
    }

    /**
     * @return φ(B)
     */
    public BFilter getRegularAR() {
        return block(0, m_spec.getP(), 1);
    }

    /**
     * @return Φ written in the seasonal lag: 1 + Φ1·x + ..., x = B^s
     */
    public BFilter getSeasonalAR() {
        // Uses lag 1, so the result is a polynomial in x = B^s. getStationaryAR builds the same
        // block spread over B^s instead.
        return block(m_spec.getP(), m_spec.getBP(), 1);
    }

    @Override
    public BFilter getStationaryAR() {
        int s = m_spec.getFrequency();
        // For example, with p=1, bp=1 and s=12 this gives (1 + φ1·B)(1 + Φ1·B^12), a filter of
        // degree 13.
        return getRegularAR().times(block(m_spec.getP(), m_spec.getBP(), s));
    }

    @Override
    public BFilter getNonStationaryAR() {
        BFilter ur = new BFilter(0);
        for (int i = 0; i < m_spec.getD(); ++i) {
            // Multiplies in d factors of 1-B, then bd factors of 1-B^s. For the airline model with
            // s=12 the result is (1-B)(1-B^12).
            ur = ur.times(diff(1));
        }
        for (int i = 0; i < m_spec.getBD(); ++i) {
            ur = ur.times(diff(m_spec.getFrequency()));
        }
        return ur;
    }

    @Override
    public BFilter getMA() {
        int q0 = m_spec.getP() + m_spec.getBP();
        // q0 skips the AR coefficients to reach the MA block, so the result is θ(B)·Θ(B^s).
        return block(q0, m_spec.getQ(), 1).times(block(q0 + m_spec.getQ(), m_spec.getBQ(), m_spec.getFrequency()));
    }

    @Override
    public double getInnovationVariance() {
        return 1;
    }

    /**
     * Multiplies ur by the differencing filter.
     *
     * @return the model without differencing
     */
    @Override
    public SArimaModel doStationary(BFilter ur) {
        // The caller's ur is changed in place. The returned model keeps the same coefficients,
        // with D and BD set to 0 in a copied specification. The layout reads only P, BP, Q and BQ,
        // and those are unchanged.
        ur.mul(getNonStationaryAR());
        SArimaSpecification spec = new SArimaSpecification(m_spec);
        spec.setD(0);
        spec.setBD(0);
        return new SArimaModel(this, spec);
    }

    /**
     * Nothing to do: the polynomials always start with 1 and the variance is 1.
     */
    @Override
    public void normalize() {
    }


    @Override
    public SArimaModel clone() {
        // The specification is copied, so the clone and the original never share it.
        return new SArimaModel(this, new SArimaSpecification(m_spec));
    }

    // 1 + p[start]·x^lag + ... + p[start+n-1]·x^(n·lag)
    private BFilter block(int start, int n, int lag) {
        // For example, with n=2 and lag=12, c has length 25, with c[0]=1, c[12]=m_p[start] and
        // c[24]=m_p[start+1]; the other entries are 0. With n=0 the result is the constant 1.
        double[] c = new double[n * lag + 1];
        c[0] = 1;
        for (int i = 1; i <= n; ++i) {
            c[i * lag] = m_p[start + i - 1];
        }
        return filter(c);
    }

    // 1 - x^lag
    private static BFilter diff(int lag) {
        // For example, lag 4 gives [1, 0, 0, 0, -1].
        double[] c = new double[lag + 1];
        c[0] = 1;
        c[lag] = -1;
        return filter(c);
    }
}
