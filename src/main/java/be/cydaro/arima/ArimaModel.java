/*
 * Holds an ARIMA model as three fixed filters and a variance, with an empty parameter array, so
 * getParametersCount() is 0.
 */
package be.cydaro.arima;

import be.cydaro.maths.linearfilters.BFilter;

/**
 * General ARIMA model φ(B)δ(B) y = θ(B) a, var(a) = σ², given by its polynomials; it has no
 * free parameters. A model with σ² = 0 is the null model.
 */
public class ArimaModel extends AbstractArimaModel {

    private BFilter m_ar, m_delta, m_ma;
    private double m_var;

    /**
     * @param ar the stationary AR φ
     * @param delta the non-stationary AR δ (unit roots)
     * @param ma the MA θ
     * @param var the innovation variance σ²
     */
    public ArimaModel(BFilter ar, BFilter delta, BFilter ma, double var) {
        super(new double[0]);
        m_ar = ar;
        m_delta = delta;
        m_ma = ma;
        m_var = var;
    }

    @Override
    public BFilter getStationaryAR() {
        return m_ar;
    }

    @Override
    public BFilter getNonStationaryAR() {
        return m_delta;
    }

    @Override
    public BFilter getMA() {
        return m_ma;
    }

    @Override
    public double getInnovationVariance() {
        return m_var;
    }

    /**
     * Multiplies ur by δ.
     *
     * @return the model without δ
     */
    @Override
    public ArimaModel doStationary(BFilter ur) {
        // The caller's ur is changed in place and ends up multiplied by δ, so one call yields both
        // the differencing, in ur, and the stationary model that is returned.
        ur.mul(m_delta);
        return new ArimaModel(m_ar, new BFilter(0), m_ma, m_var);
    }

    /**
     * Scales the polynomials so that they start with 1, the variance taking up the factors.
     */
    @Override
    public void normalize() {
        double a = m_ar.getCoefficients()[0], d = m_delta.getCoefficients()[0], m = m_ma.getCoefficients()[0];
        // Dividing φ by a, δ by d and θ by m turns φδy = θa into φ'δ'y = (m/(ad))θ'a, so the
        // variance gains m²/(a²d²). For example, a = 2, d = 1 and m = 3 give var·9/4.
        m_var *= m * m / (a * a * d * d);
        m_ar = scale(m_ar, a);
        m_delta = scale(m_delta, d);
        m_ma = scale(m_ma, m);
    }

    private static BFilter scale(BFilter f, double c) {
        // Works on a copy, so the old filter's coefficients are left unchanged.
        double[] x = f.getCoefficients().clone();
        for (int i = 0; i < x.length; ++i) {
            x[i] /= c;
        }
        return filter(x);
    }


    @Override
    public ArimaModel clone() {
        return new ArimaModel(new BFilter(m_ar), new BFilter(m_delta), new BFilter(m_ma), m_var);
    }
}
