/*
 * Derives every view of an ARIMA model from four things a subclass supplies: the stationary AR,
 * the non-stationary AR, the MA and the innovation variance. The full AR is recomputed as their
 * product on each call, and the ψ/π weights, spectrum and ACGF are built on demand from it;
 * nothing is cached. The free parameters live in m_p, which the parameter accessors read and write
 * in place.
 */
package be.cydaro.arima;

import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.functions.ParametersSet;
import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.linearfilters.IRFilter;
import be.cydaro.maths.linearfilters.RBFilter;
import be.cydaro.maths.linearfilters.Utilities;
import be.cydaro.maths.polynomials.Polynomial;

/**
 * Base of the ARIMA models. A subclass gives the stationary AR, the non-stationary AR, the MA
 * (polynomials 1 + c1·B + ...) and the innovation variance; the full AR, the weights, the ACGF,
 * the spectrum and the stationarity and invertibility tests are derived here.
 */
public abstract class AbstractArimaModel implements IArimaModel {

    /**
     * The free parameters of the model.
     */
    protected final double[] m_p;

    /**
     * @param p the parameters (not copied)
     */
    protected AbstractArimaModel(double[] p) {
        m_p = p;
    }

    /**
     * @param c coefficients of B^0..B^d
     * @return the filter wrapping c (no copy)
     */
    protected static BFilter filter(double[] c) {
        return BFilter.promote(Polynomial.promote(c));
    }

    /**
     * @return stationary AR times non-stationary AR
     */
    @Override
    public BFilter getAR() {
        // Recomputed on every call; its degree is the sum of both degrees, so an AR(1) times 1-B
        // gives getARCount() = 2.
        return getStationaryAR().times(getNonStationaryAR());
    }

    @Override
    public int getARCount() {
        // Counts are filter lengths minus one, that is, polynomial degrees; a constant filter
        // counts 0.
        return getAR().getLength() - 1;
    }

    @Override
    public int getMACount() {
        return getMA().getLength() - 1;
    }

    @Override
    public int getNonStationaryARCount() {
        return getNonStationaryAR().getLength() - 1;
    }

    @Override
    public int getStationaryARCount() {
        return getStationaryAR().getLength() - 1;
    }

    /**
     * @return MA/AR, whose weights are the ψ weights
     */
    @Override
    public RBFilter getPsiWeights() {
        return new RBFilter(getMA(), getAR());
    }

    /**
     * @return AR/MA, whose weights are the π weights
     */
    @Override
    public RBFilter getPiWeights() {
        return new RBFilter(getAR(), getMA());
    }

    @Override
    public IRFilter getFilter() {
        // The model's filter is the ψ filter MA/AR, mapping innovations to the series.
        return getPsiWeights();
    }

    /**
     * @return true when there is no differencing and the AR roots lie outside the unit circle
     */
    @Override
    public boolean isStationary() {
        // Any differencing makes the model non-stationary, whatever its stationary AR is.
        return getNonStationaryARCount() == 0 && stable(getStationaryAR());
    }

    /**
     * @return true when the MA roots lie outside the unit circle
     */
    @Override
    public boolean isInvertible() {
        return stable(getMA());
    }

    @Override
    public boolean isNull() {
        return getInnovationVariance() == 0;
    }

    @Override
    public Spectrum getSpectrum() {
        return new Spectrum(getAR(), getMA(), getInnovationVariance());
    }

    /**
     * @throws ArimaException ("acgf_err_st") when the model is not stationary
     */
    @Override
    public ACGF getACGF() {
        // Past this check there is no differencing, so the stationary AR alone is the full AR.
        if (!isStationary()) {
            throw new ArimaException("acgf_err_st");
        }
        return new ACGF(getStationaryAR(), getMA(), getInnovationVariance());
    }

    @Override
    public int getParametersCount() {
        return m_p.length;
    }

    @Override
    public double getParameter(int n) {
        return m_p[n];
    }

    @Override
    public void setParameter(int n, double value) {
        m_p[n] = value;
    }

    @Override
    public IRParametersSet getParameters() {
        return new ParametersSet(m_p);
    }

    @Override
    public void setParameters(IRParametersSet value) {
        // Reads exactly getParametersCount() values into m_p, so value must hold at least that
        // many.
        for (int i = 0; i < m_p.length; ++i) {
            m_p[i] = value.get(i);
        }
    }

    @Override
    public IParametric exemplar() {
        return (IParametric) clone();
    }

    @Override
    public abstract Object clone();

    private static boolean stable(BFilter f) {
        // A length-1 filter has no roots and counts as stable without calling the stability check.
        return f.getLength() == 1 || Utilities.checkStability(Polynomial.promote(f.getCoefficients()));
    }
}
