package be.cydaro.tramoseats;

import be.cydaro.sarima.SArimaModel;
import be.cydaro.seasonaladjustment.SASeries;
import be.cydaro.seasonaladjustment.arima.BaseSAArimaModelDefinition;
import be.cydaro.seasonaladjustment.arima.IStochasticComponentDefinition;
import be.cydaro.timeseries.simplets.TS;

/**
 * Definition of the TRAMO model
 */
public class TramoModelDefinition extends BaseSAArimaModelDefinition<SArimaModel> {

    /**
     * Constructor
     *
     * @param series    The time series to model
     * @param logtrans  If true, the model will be estimated with a preliminary log-transformation
     */
    public TramoModelDefinition(final TS series, final boolean logtrans) {
        super(series, logtrans);
        // The stochastic component is sized from the series frequency, taken as an integer.
        m_stcmp = new TramoStochasticComponentDefinition(series.getDomain().getFrequency().toInteger());
    }

    /**
     * Constructor
     *
     * @param series    The time series to model
     */
    public TramoModelDefinition(final SASeries series) {
        super(series);
        m_stcmp = new TramoStochasticComponentDefinition(series.getTS().getDomain().getFrequency().toInteger());
    }

    /**
     * Copy constructor
     *
     * @param model The object to duplicate
     */
    public TramoModelDefinition(final TramoModelDefinition model) {
        super(model);
        // Deep copy of the stochastic component, so the two definitions can be changed
        // independently.
        m_stcmp = new TramoStochasticComponentDefinition(model.m_stcmp);
    }

    /**
     * @return The stochastic component
     */
    public TramoStochasticComponentDefinition getStochasticComponent() {
        // Returns the internal instance; changes made through it affect this definition.
        return m_stcmp;
    }

    public void setStochasticComponent(final TramoStochasticComponentDefinition value) {
        // Stores a copy; later changes to value are not seen here.
        m_stcmp = new TramoStochasticComponentDefinition(value);
    }

    @Override
    protected IStochasticComponentDefinition<SArimaModel> getStochasticInterface() {
        return m_stcmp;
    }

    @Override
    public Object clone() {
        return new TramoModelDefinition(this);
    }

    private TramoStochasticComponentDefinition m_stcmp;
}
