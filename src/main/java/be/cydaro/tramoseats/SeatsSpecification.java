package be.cydaro.tramoseats;

/**
 * Options of Seats: how the components are estimated and whether the multiplicative bias is
 * corrected.
 */
public class SeatsSpecification {

    /**
     * Wiener-Kolmogorov (default) or Kalman smoother estimation of the components.
     */
    public ComponentsEstimationMethod method = ComponentsEstimationMethod.WienerKolmogorov;

    /**
     * true (default) to correct the bias of the components of a multiplicative decomposition.
     */
    public boolean biasCorrection = true;
}
