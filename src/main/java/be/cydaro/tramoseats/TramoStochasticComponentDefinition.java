/*
 * Holds the SARIMA specification and mean flag for the stochastic part of a Tramo model, and
 * getDefaultModel builds a SArimaModel from that specification. The frequency constructor starts
 * from an airline specification with mean. The empty constructor leaves the specification null and
 * the mean false, so the copy constructor and getDefaultModel need a specification set first.
 */
package be.cydaro.tramoseats;

import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.seasonaladjustment.arima.IStochasticComponentDefinition;

public class TramoStochasticComponentDefinition implements
        IStochasticComponentDefinition<SArimaModel> {

    private boolean m_mean;
    private SArimaSpecification m_spec;

    public TramoStochasticComponentDefinition() {
    }

    public TramoStochasticComponentDefinition(TramoStochasticComponentDefinition stcmp) {
        // The specification is copied rather than shared with stcmp.
        m_spec = new SArimaSpecification(stcmp.m_spec);
        m_mean = stcmp.m_mean;
    }

    public TramoStochasticComponentDefinition(int freq) {
        m_spec = new SArimaSpecification(freq);
        m_spec.airline();
        m_mean = true;
    }

    /**
     * @return the m_mean
     */
    @Override
    public boolean isMean() {
        return m_mean;
    }

    /**
     * @param value the m_mean to set
     */
    public void setMean(boolean value) {
        this.m_mean = value;
    }

    /**
     * @return the m_spec
     */
    public SArimaSpecification getSpecification() {
        // Returns the held object itself, so changes through it alter this definition.
        return m_spec;
    }

    /**
     * @param value the m_spec to set
     */
    public void setSpecification(SArimaSpecification value) {
        // Stores a copy, so later changes to value do not reach this definition.
        this.m_spec = new SArimaSpecification(value);
    }

    @Override
    public SArimaModel getDefaultModel() {
        return new SArimaModel(m_spec);
    }
}
