/*
 * Interface for a cloneable linear time series model exposing its filter, stationarity,
 * invertibility, innovation variance, spectrum and ACGF.
 */
package be.cydaro.arima;

import be.cydaro.maths.linearfilters.IRFilter;

/**
 * Linear time series model
 */
public interface ILinearModel extends Cloneable {

    IRFilter getFilter();

    boolean isStationary();

    boolean isInvertible();

    boolean isNull();

    double getInnovationVariance();

    Spectrum getSpectrum();

    ACGF getACGF();
}
