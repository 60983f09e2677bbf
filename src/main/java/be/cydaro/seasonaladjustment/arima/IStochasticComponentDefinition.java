package be.cydaro.seasonaladjustment.arima;

import be.cydaro.arima.IArimaModel;

/**
 * Interface class for details on ARIMA specification
 *
 */
public interface IStochasticComponentDefinition<M extends IArimaModel> {

    /**
     * Whether the regression model includes a mean; this drives buildModel and the mean effect.
     */
    boolean isMean();

    /**
     * The ARIMA model put into the regression model by buildModel; calc may replace it.
     */
    M getDefaultModel();
}
