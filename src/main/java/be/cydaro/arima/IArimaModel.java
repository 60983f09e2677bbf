/*
 * Interface for an ARIMA model that is both a linear model and parametric, exposing AR and MA
 * polynomials, stationary and non-stationary AR parts, their counts, pi and psi weights, cloning
 * and normalization.
 */
package be.cydaro.arima;

import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.linearfilters.RBFilter;

/**
 * Classical ARIMA model
 */
public interface IArimaModel extends ILinearModel, IParametric {

    IArimaModel doStationary(BFilter nstar);

    BFilter getAR();

    BFilter getStationaryAR();

    BFilter getNonStationaryAR();

    BFilter getMA();

    RBFilter getPiWeights();

    RBFilter getPsiWeights();

    int getARCount();

    int getMACount();

    int getNonStationaryARCount();

    int getStationaryARCount();

    @Override
    Object clone();
    
    void normalize();
}
