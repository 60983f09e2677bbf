package be.cydaro.tramoseats;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.seasonaladjustment.arima.BaseSAArimaModelDefinition;
import be.cydaro.seasonaladjustment.arima.BaseSAArimaModelEstimation;

/**
 * Estimate the TRAMO model.
 */
public class TramoModelEstimation extends BaseSAArimaModelEstimation<SArimaModel> {
    /**
     * Constructor
     *
     * @param def The definition of the TRAMO  model
     */
    public TramoModelEstimation(final TramoModelDefinition def) {
        m_def = new TramoModelDefinition(def);
        // Copies the definition and estimates at once; later changes to def do not affect this
        // object.
        calc(null);
    }

    /**
     * Constructor
     *
     * @param def The definition of the TRAMO  model
     * @param e The estimation results.
     */
    TramoModelEstimation(final TramoModelDefinition def, final RegArimaEstimation<SArimaModel> e) {
        // Wraps existing results without re-estimating.
        super(e);
        m_def = new TramoModelDefinition(def);
    }

    /**
     * Constructor
     *
     * @param def The definition of the TRAMO  model
     * @param arima The estimated ARIMA model
     */
    TramoModelEstimation(final TramoModelDefinition def, final SArimaModel arima) {
        m_def = new TramoModelDefinition(def);
        calc(arima);
    }

    /**
     * @return The definition of the model
     */
    public TramoModelDefinition getDefinition() {
        return m_def;
    }

    @Override
    protected BaseSAArimaModelDefinition<SArimaModel> getSAModelDefinition() {
        return m_def;
    }

    /**
     * @return The data corrected for the estimated outlier effects
     */
    protected double[] getCleanData() {
        int noutliers = m_def.getRegressionComponent().getOutliersCount();
        // Without outliers, the model's own array is returned, not a copy, so callers must not
        // modify it.
        if (noutliers == 0) {
            return getEstimation().getModel().getY();
        }
        double[] y = getEstimation().getModel().getY().clone();
        // Outlier regressors are contiguous from outpos(). Each one is removed as coefficient
        // times regressor; e.g. c = 2 and x = [0, 1, 1] subtract 0, 2, 2.
        int idx = outpos();
        double[] x;
        double c;
        for (int i = 0; i < noutliers; ++i, ++idx) {
            x = getEstimation().getModel().X(idx);
            c = getEstimation().XEstimation(idx).getValue();
            for (int j = 0; j < x.length; ++j) {
                y[j] -= c * x[j];
            }
        }

        return y;
    }

    private final TramoModelDefinition m_def;
}
