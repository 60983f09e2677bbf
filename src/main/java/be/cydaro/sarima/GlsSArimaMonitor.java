/*
 * Template for estimating a regression model with seasonal ARIMA errors. process asks initialize
 * for starting parameters and passes them, with the model, to the abstract optimize. The domain
 * and the minimizer are plain settable fields for subclasses to read. Nothing here sets them, so
 * they stay null unless a caller does. The base initialize always returns null, so by default
 * optimize receives a null start.
 */
package be.cydaro.sarima;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.arima.RegArimaModel;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.functions.ISsqFunctionMinimizer;

/**
 * Estimation of a regression model with seasonal ARIMA errors by generalized least squares:
 * holds the parameters domain and the minimizer; subclasses do the optimisation.
 */
public abstract class GlsSArimaMonitor {

    private ISArimaDomain m_domain;
    private ISsqFunctionMinimizer m_min;

    /**
     * Starting values of the ARIMA parameters.
     *
     * @param regs The model to estimate
     * @return null: the subclasses then use their defaults
     */
    public IRParametersSet initialize(RegArimaModel<SArimaModel> regs) {
        // A subclass can override this to give real start values. The base version always returns
        // null.
        return null;
    }

    /**
     * Estimates the model from the given starting parameters.
     *
     * @param regs The model to estimate
     * @param start The starting parameters
     * @return The estimation, or null when it failed
     */
    public abstract RegArimaEstimation<SArimaModel> optimize(RegArimaModel<SArimaModel> regs, IRParametersSet start);

    /**
     * Estimates the model from the parameters given by initialize.
     *
     * @param regs The model to estimate
     * @return The estimation, or null when it failed
     */
    public RegArimaEstimation<SArimaModel> process(RegArimaModel<SArimaModel> regs) {
        // initialize runs first, because its result becomes the start argument of optimize.
        return optimize(regs, initialize(regs));
    }

    /**
     * @return The domain of the parameters (may be null)
     */
    public ISArimaDomain getDomain() {
        return m_domain;
    }

    /**
     * @param value The domain of the parameters
     */
    public void setDomain(ISArimaDomain value) {
        m_domain = value;
    }

    /**
     * @return The minimizer (may be null)
     */
    public ISsqFunctionMinimizer getMinimizer() {
        return m_min;
    }

    /**
     * @param value The minimizer
     */
    public void setMinimizer(ISsqFunctionMinimizer value) {
        m_min = value;
    }

    /**
     * @return true: the exact (maximum likelihood) objective is used
     */
    public boolean isUsingML() {
        // Always true in this class. A subclass may override it.
        return true;
    }
}
