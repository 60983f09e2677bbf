/*
 * Turns the definition's series into a regression model with ARIMA errors. A subclass supplies,
 * through getStochasticInterface, the starting ARIMA model and whether a mean is estimated. The
 * regression component supplies the regressors evaluated over the series domain. The model's y is
 * the series data array, and missing positions are passed to it separately.
 */
package be.cydaro.seasonaladjustment.arima;

import be.cydaro.arima.IArimaModel;
import be.cydaro.arima.RegArimaModel;
import be.cydaro.seasonaladjustment.BaseSAModelDefinition;
import be.cydaro.seasonaladjustment.SASeries;
import be.cydaro.timeseries.simplets.TS;

import java.util.List;

/**
 * Base class for ARIMA-based regression model with stochastic components
 *
 */
public abstract class BaseSAArimaModelDefinition<M extends IArimaModel> extends BaseSAModelDefinition {

    public BaseSAArimaModelDefinition(TS series, boolean log) {
        super(series, log);
    }

    public BaseSAArimaModelDefinition(SASeries series) {
        super(series);
    }

    public BaseSAArimaModelDefinition(BaseSAArimaModelDefinition<M> model) {
        super(model);
    }

    public RegArimaModel<M> buildModel() {
        RegArimaModel<M> model = new RegArimaModel<>(getStochasticInterface().getDefaultModel(), getSeries().getTS().getValues().getData());
        model.setMeanCorrection(getStochasticInterface().isMean());
        model.setMissings(getSeries().getMissings());
        List<double[]> regs = getRegressionComponent().regressors(getSeries().getTS().getDomain());
        // Regressors are added in the order the regression component returns them, and that order
        // fixes their column indices in the model.
        for (double[] r : regs) {
            model.addX(r);
        }
        return model;
    }

    protected abstract IStochasticComponentDefinition<M> getStochasticInterface();

}
