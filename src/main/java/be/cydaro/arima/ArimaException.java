/*
 * Exception for the ARIMA classes, always tagged with the origin "Arima" passed to NbbException,
 * optionally with an error code such as the one getACGF raises.
 */
package be.cydaro.arima;

import be.cydaro.utilities.NbbException;

/**
 * Exception raised by the ARIMA classes (unchecked).
 */
public class ArimaException extends NbbException {

    private static final long serialVersionUID = 4427137251093717342L;
    private static final String g_origin = "Arima";

    /**
     * Exception with the ARIMA origin and no message.
     */
    public ArimaException() {
        super(g_origin);
    }

    /**
     * @param msg the error code, e.g. "acgf_err_st"
     */
    public ArimaException(String msg) {
        super(g_origin, msg);
    }
}
