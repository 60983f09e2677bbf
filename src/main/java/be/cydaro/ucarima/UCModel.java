/*
 * Bundles an aggregate ARIMA model with an indexed array of component models and gives read access
 * to both, without checking or combining them.
 */
package be.cydaro.ucarima;

import be.cydaro.arima.IArimaModel;

/**
 * Unobserved components ARIMA model: an aggregate model whose pseudo-spectrum is the sum of those
 * of its components (in SA use 0 = trend, 1 = seasonal, 2 = irregular). An absent component is a
 * model whose isNull() is true.
 */
public class UCModel {

    private final IArimaModel m_model;
    private final IArimaModel[] m_cmps;

    /**
     * @param model the aggregate model
     * @param cmps the components (not copied)
     */
    public UCModel(IArimaModel model, IArimaModel... cmps) {
        m_model = model;
        m_cmps = cmps;
    }

    /**
     * @return the aggregate model
     */
    public IArimaModel getModel() {
        return m_model;
    }

    /**
     * @return the number of components
     */
    public int getComponentsCount() {
        // Calling the constructor with no components gives an empty array. The count is then 0 and
        // any getComponent call throws an ArrayIndexOutOfBoundsException.
        return m_cmps.length;
    }

    /**
     * @param i index of the component
     * @return the component
     */
    public IArimaModel getComponent(int i) {
        return m_cmps[i];
    }
}
