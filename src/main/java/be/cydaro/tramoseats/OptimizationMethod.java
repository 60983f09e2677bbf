package be.cydaro.tramoseats;

/**
 * Optimization method used for estimation.
 */
public enum OptimizationMethod {

    /**
     * Marquardt 'pure'.
     */
    Marquardt,
    /**
     * Broyden–Fletcher–Goldfarb–Shanno algorithm.
     */
    BFGS,
    TramoMarquardt
}
