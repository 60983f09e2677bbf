/*
 * A regression-based decomposition of a given type that also carries an unobserved-components
 * model and a mean-correction flag. The copy constructor copies both fields after the base state
 * and shares the model reference, so clone returns this subclass.
 */
package be.cydaro.seasonaladjustment.arima;

import be.cydaro.seasonaladjustment.RegSADecomposition;
import be.cydaro.ucarima.UCModel;

import ec.seasonaladjustment.DecompositionType;

/**
 * Seasonal decomposition for ARIMA-based methods with regression
 *
 */
public class RegArimaSADecomposition extends RegSADecomposition {

    private UCModel m_ucm;

    private boolean m_mean;

    /**
     * Leaves the model null and mean correction off until the setters are called.
     */
    public RegArimaSADecomposition(DecompositionType type) {
        super(type);
    }

    public RegArimaSADecomposition(DecompositionType type, UCModel ucm, boolean mean) {
        super(type);
        m_ucm = ucm;
        m_mean = mean;
    }

    public RegArimaSADecomposition(RegArimaSADecomposition decomp) {
        super(decomp);
        this.m_ucm = decomp.m_ucm;
        this.m_mean = decomp.m_mean;
    }

    @Override
    public Object clone() {
        return new RegArimaSADecomposition(this);
    }

    public boolean isMeanCorrected() {
        return m_mean;
    }

    public void setMeanCorrection(boolean mean) {
        this.m_mean = mean;
    }

    public UCModel getUCModel() {
        return m_ucm;
    }

    public void setUCModel(UCModel value) {
        m_ucm = value;
    }
}
