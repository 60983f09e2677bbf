package be.cydaro.tramoseats;

/**
 * Method to compute model-based components
 *
 */
public enum ComponentsEstimationMethod
{
    /**
     * Wiener-Kolmogorov approach */
    WienerKolmogorov,
    /**
     * State-space approach */
    Kalman
}
