/*
 * Adds an unobserved-components model and a mean-correction flag to the base decomposition. The
 * copy constructor copies both fields after the base state and shares the same model reference, so
 * clone returns an instance of this subclass.
 */
package be.cydaro.seasonaladjustment.arima;

import be.cydaro.seasonaladjustment.SADecomposition;
import be.cydaro.ucarima.UCModel;

/**
 * Seasonal decomposition for ARIMA-based methods
 *
 */
public class ArimaSADecomposition extends SADecomposition {

    private UCModel m_ucm;

    private boolean m_mean;

    /**
     * Leaves the model null and mean correction off until the setters are called.
     */
    public ArimaSADecomposition() {
    }

    public ArimaSADecomposition(UCModel ucm, boolean mean) {
        m_ucm = ucm;
        m_mean = mean;
    }

    public ArimaSADecomposition(ArimaSADecomposition decomp) {
        super(decomp);
        this.m_ucm = decomp.m_ucm;
        this.m_mean = decomp.m_mean;
    }

    @Override
    public Object clone() {
        return new ArimaSADecomposition(this);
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
