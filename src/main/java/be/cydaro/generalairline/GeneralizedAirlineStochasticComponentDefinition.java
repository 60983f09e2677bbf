/*
 * Holds the settings used to build a generalized airline model. Periodicity and parameter count
 * are fixed at construction, while the index array and the mean flag can change. getDefaultModel
 * passes periodicity, parameter count and indexes to a new model on each call.
 */
package be.cydaro.generalairline;

import be.cydaro.seasonaladjustment.arima.IStochasticComponentDefinition;

public class GeneralizedAirlineStochasticComponentDefinition implements IStochasticComponentDefinition<GeneralizedAirlineModel>, Cloneable {

    private int[] m_idx;
    private boolean m_mean;
    private final int m_freq;
    private final int m_nparams;

    public GeneralizedAirlineStochasticComponentDefinition(int freq, int nparams) {
        m_freq = freq;
        m_nparams = nparams;
    }

    public GeneralizedAirlineStochasticComponentDefinition(GeneralizedAirlineStochasticComponentDefinition def) {
        m_freq = def.m_freq;
        // The copy shares the index array; setIndexes replaces the array instead of writing into
        // it, but getIndexes gives callers the array itself.
        m_idx = def.m_idx;
        m_mean = def.m_mean;
        m_nparams = def.m_nparams;
    }

    @Override
    public boolean isMean() {
        return m_mean;
    }

    public void setMean(boolean value) {
        m_mean = value;
    }

    public int[] getIndexes() {
        return m_idx;
    }

    public void setIndexes(int[] value) {
        // null clears the indexes; otherwise a copy is kept, so later edits to the caller's array
        // do not reach this definition.
        if (value != null) {
            m_idx = value.clone();
        } else {
            m_idx = null;
        }
    }

    @Override
    public GeneralizedAirlineModel getDefaultModel() {
        return new GeneralizedAirlineModel(m_freq, m_nparams, m_idx);
    }

    @Override
    public Object clone() {
        return new GeneralizedAirlineStochasticComponentDefinition(this);
    }
}
