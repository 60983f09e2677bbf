/*
 * Pairs a finished reg-ARIMA estimation of a generalized airline model with the definition that
 * produced it, and hands that definition to the base class through getSAModelDefinition. The
 * definition is kept by reference, not copied.
 */
package be.cydaro.generalairline;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.seasonaladjustment.arima.BaseSAArimaModelDefinition;
import be.cydaro.seasonaladjustment.arima.BaseSAArimaModelEstimation;

public class GeneralizedAirlineModelEstimation extends BaseSAArimaModelEstimation<GeneralizedAirlineModel> {

    private final GeneralizedAirlineModelDefinition m_def;

    public GeneralizedAirlineModelEstimation(GeneralizedAirlineModelDefinition def, RegArimaEstimation<GeneralizedAirlineModel> e) {
        super(e);
        m_def = def;
    }

    public GeneralizedAirlineModelDefinition getDefinition() {
        return m_def;
    }

    @Override
    protected BaseSAArimaModelDefinition<GeneralizedAirlineModel> getSAModelDefinition() {
        return m_def;
    }

}
