/*
 * Defines a seasonal ARIMA setup whose stochastic part is a generalized airline model. It adds a
 * stochastic component definition to the series handling of the base definition. The component is
 * built from the series' periodicity with 2 parameters and is handed to the base class through
 * getStochasticInterface, so replacing it through the setter changes what the base class receives.
 */
package be.cydaro.generalairline;

import be.cydaro.seasonaladjustment.SASeries;
import be.cydaro.seasonaladjustment.arima.BaseSAArimaModelDefinition;
import be.cydaro.seasonaladjustment.arima.IStochasticComponentDefinition;
import be.cydaro.timeseries.simplets.TS;

public class GeneralizedAirlineModelDefinition extends BaseSAArimaModelDefinition<GeneralizedAirlineModel> {

    private GeneralizedAirlineStochasticComponentDefinition m_stcmp;

    public GeneralizedAirlineModelDefinition(TS series, boolean log) {
        super(series, log);
        m_stcmp = new GeneralizedAirlineStochasticComponentDefinition(series.getDomain().getFrequency().toInteger(), 2);
    }

    public GeneralizedAirlineModelDefinition(SASeries series) {
        super(series);
        m_stcmp = new GeneralizedAirlineStochasticComponentDefinition(getSeries().getTS().getDomain().getFrequency().toInteger(), 2);
    }

    public GeneralizedAirlineModelDefinition(GeneralizedAirlineModelDefinition def) {
        super(def);
        // The component is cloned, but that clone shares its index array with the source.
        m_stcmp = (GeneralizedAirlineStochasticComponentDefinition) def.m_stcmp.clone();
    }

    @Override
    protected IStochasticComponentDefinition<GeneralizedAirlineModel> getStochasticInterface() {
        return m_stcmp;
    }

    public GeneralizedAirlineStochasticComponentDefinition getStochasticComponent() {
        return m_stcmp;
    }

    public void setStochasticComponent(GeneralizedAirlineStochasticComponentDefinition value) {
        // Stored as given without cloning, so later changes made through the caller's reference
        // show up here.
        m_stcmp = value;
    }

}
