/*
 * Builds the AR and MA backshift polynomials of the model from its parameter array. The
 * differencing part is fixed, and the MA part is a product of factors of degree one or two, one
 * per frequency 2πk/s. doStationary moves the differencing onto a filter given by the caller and
 * returns a copy flagged stationary, whose non-stationary AR is then the identity. Copies clone
 * the parameters but share the index table.
 */
package be.cydaro.generalairline;

import be.cydaro.arima.AbstractArimaModel;
import be.cydaro.maths.linearfilters.BFilter;

/**
 * Generalized airline model (1-B)(1-B^s) y = (1-θB)·Π_{j=0..s-1} (1 - r_j·e^{2πij/s}·B) a, with
 * innovation variance 1. The parameters are [θ, ρ_0, ..., ρ_{n-2}] (n = nparams). The factors
 * j = k and j = s-k (conjugate frequencies, k = 0..s/2) take r_j = ρ_g, with g = idx[k], or
 * g = min(k, n-2) when idx is null. With 2 parameters all r_j are one r and the model is the
 * airline model (1-θB)(1-r^s·B^s). θ starts at 0 and the moduli at 0.9.
 */
public class GeneralizedAirlineModel extends AbstractArimaModel {

    private final int m_freq;
    /**
     * Must hold at least s/2 + 1 entries, each in 0..nparams-2, because getMA reads it for every k
     * with 2k ≤ s.
     */
    private final int[] m_idx;
    private final boolean m_stationary;

    /**
     * @param freq the periodicity s
     * @param nparams the number of parameters (θ and the moduli)
     * @param idx for each k = 0..s/2, the index g of the modulus of frequency 2πk/s (may be null;
     * not copied)
     */
    public GeneralizedAirlineModel(int freq, int nparams, int[] idx) {
        // θ keeps the 0 of the new array; only the moduli are set below.
        super(new double[nparams]);
        m_freq = freq;
        m_idx = idx;
        for (int i = 1; i < nparams; ++i) {
            m_p[i] = .9;
        }
        m_stationary = false;
    }

    private GeneralizedAirlineModel(GeneralizedAirlineModel m, boolean stationary) {
        super(m.m_p.clone());
        m_freq = m.m_freq;
        m_idx = m.m_idx;
        m_stationary = stationary;
    }

    @Override
    public BFilter getStationaryAR() {
        return new BFilter(0);
    }

    /**
     * @return (1-B)(1-B^s), or 1 for the stationary model
     */
    @Override
    public BFilter getNonStationaryAR() {
        if (m_stationary) {
            return new BFilter(0);
        }
        // These are the coefficients of 1 - B - B^s + B^{s+1}. Using -= at index s keeps s = 1
        // correct: c becomes [1, -2, 1], which is (1-B)^2.
        double[] c = new double[m_freq + 2];
        c[0] = 1;
        c[1] = -1;
        c[m_freq] -= 1;
        c[m_freq + 1] = 1;
        return filter(c);
    }

    /**
     * @return (1-θB) times, for each k, 1-ρB (k = 0), 1+ρB (k = s/2) or 1-2ρcos(2πk/s)B+ρ²B²
     */
    @Override
    public BFilter getMA() {
        BFilter ma = filter(new double[]{1, -m_p[0]});
        // k runs from 0 to floor(s/2), for example 0..6 when s = 12. Counting the θ factor, the
        // total degree is 1 + s whether s is odd or even.
        for (int k = 0; 2 * k <= m_freq; ++k) {
            // Without idx, k is clamped to the last modulus. With 2 parameters every k therefore
            // reads m_p[1], which is the airline case.
            double r = m_p[1 + (m_idx == null ? Math.min(k, m_p.length - 2) : m_idx[k])];
            if (k == 0 || 2 * k == m_freq) {
                // k = 0 is the real factor at the root e^0 = 1. k = s/2, which exists only for
                // even s, is e^{iπ} = -1, hence the flipped sign.
                ma = ma.times(filter(new double[]{1, k == 0 ? -r : r}));
            } else {
                // This is the product of the conjugate factors j = k and j = s-k, that is (1 -
                // r·e^{iω}B)(1 - r·e^{-iω}B) with ω = 2πk/s.
                ma = ma.times(filter(new double[]{1, -2 * r * Math.cos(2 * Math.PI * k / m_freq), r * r}));
            }
        }
        return ma;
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
    public GeneralizedAirlineModel doStationary(BFilter ur) {
        // ur is changed in place: the caller's filter takes on (1-B)(1-B^s). If this model is
        // already stationary, ur is multiplied by the identity instead.
        ur.mul(getNonStationaryAR());
        return new GeneralizedAirlineModel(this, true);
    }

    /**
     * Nothing to do: the polynomials always start with 1 and the variance is 1.
     */
    @Override
    public void normalize() {
    }


    @Override
    public GeneralizedAirlineModel clone() {
        return new GeneralizedAirlineModel(this, m_stationary);
    }
}
