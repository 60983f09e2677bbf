/*
 * Exception for this package, with static message keys for its failure sites. The no-argument and
 * message constructors tag the exception with the origin "TRAMO" through the base class.
 */
package be.cydaro.tramoseats;

import be.cydaro.utilities.NbbException;

public class TramoException extends NbbException {
    private static final long serialVersionUID = -4803100238603234348L;

    // ATIP branch
    static final String ATIP_E = "ATIP_E";
    static final String ATIP_MANY = "ATIP_MANY";
    static final String ATIP_ITER = "ATIP_ITER";
    // espdif
    static final String ESPDIF_E = "ESPDIF_E";
    // seats
    static final String SEATS_KF = "SEATS_KF";
    // hp
    static final String HP_E = "HP_E";

    /**
     * Passed as the first base-class argument by the first two constructors.
     */
    private static final String g_origin = "TRAMO";

    public TramoException() {
        super(g_origin);
    }

    public TramoException(final String msg) {
        super(g_origin, msg);
    }

    public TramoException(final String message, final Exception innerException) {
        super(message, innerException);
    }
}
