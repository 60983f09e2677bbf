/*
 * Builds the symmetric weights of the Wiener-Kolmogorov filter of each component of an
 * unobserved-components model and caches them per component. The weights are obtained as
 * autocovariances of an auxiliary ARMA and cut off where they become negligible. BurmanEstimates
 * uses the number of weights as the reach of each filter.
 */
package be.cydaro.ucarima;

import be.cydaro.arima.ACGF;
import be.cydaro.arima.IArimaModel;
import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.linearfilters.RBFilter;
import be.cydaro.maths.polynomials.Polynomial;

import java.util.Arrays;

/**
 * Wiener-Kolmogorov filters of the components of a UC model: for component c, the ACGF of c over
 * that of the model, σc²θc(B)θc(F)φ-c(B)φ-c(F) / (σ²θ(B)θ(F)), where φ-c is the AR of the
 * model divided by that of c. Its weights are the autocovariances of the ARMA with AR θ and MA
 * θc·φ-c (the MA of the model must be invertible).
 */
public class InfiniteWKEstimators {

    private final UCModel m_ucm;
    private final double[][] m_w;

    /**
     * @param ucm the model
     */
    public InfiniteWKEstimators(UCModel ucm) {
        m_ucm = ucm;
        m_w = new double[ucm.getComponentsCount()][];
    }

    /**
     * @return the model
     */
    public UCModel getUCModel() {
        return m_ucm;
    }

    /**
     * @param cmp the component
     * @return the weights ν0..νL of the symmetric filter (ν-k = νk), cut where they fall below
     * 1e-13·|ν0|
     */
    public double[] filter(int cmp) {
        if (m_w[cmp] == null) {
            IArimaModel m = m_ucm.getModel(), c = m_ucm.getComponent(cmp);
            // φ-c as a power series, computed from the constant term (stable for these roots)
            double[] q = new RBFilter(m.getAR(), c.getAR()).getWeights(m.getARCount() - c.getARCount() + 1);
            ACGF acgf = new ACGF(m.getMA(), c.getMA().times(BFilter.promote(Polynomial.promote(q))),
                    c.getInnovationVariance() / m.getInnovationVariance());
            double[] w;
            int l = 64;
            // at most 2^20 lags: an MA root of modulus 0.999 at lag 12 needs about 360,000
            do {
                // l starts at 128 and doubles while any weight in the upper half is still
                // significant. If the last significant weight is at lag 100, l = 128 gives last(w,
                // 64) = 100 ≥ 64, so l becomes 256. Nothing from lag 128 on is significant there,
                // so the loop stops and 101 weights are kept.
                l *= 2;
                w = acgf.coefficients(l);
            } while (l < 1 << 20 && last(w, l / 2) >= l / 2);
            // At least ν0 is kept, even when every weight is negligible.
            m_w[cmp] = Arrays.copyOf(w, Math.max(1, last(w, 0) + 1));
        }
        return m_w[cmp];
    }

    // last index from i0 where |w| > 1e-13·|w0| (i0 - 1 if none)
    private static int last(double[] w, int i0) {
        int l = w.length - 1;
        while (l >= i0 && Math.abs(w[l]) <= 1e-13 * Math.abs(w[0])) {
            --l;
        }
        return l;
    }
}
