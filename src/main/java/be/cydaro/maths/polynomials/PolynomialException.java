/*
 * A PolynomialException is an NbbException that always carries the origin "Polynomial", and its
 * message is the error code.
 */
package be.cydaro.maths.polynomials;

import be.cydaro.utilities.NbbException;

/**
 * Error in a polynomial operation (the message is a code such as "p_err_div").
 */
public class PolynomialException extends NbbException {

    /**
     * Fixed serialization identifier for this exception class.
     */
    private static final long serialVersionUID = 4128530364180528411L;
    /**
     * Passed to NbbException as the origin of every instance.
     */
    private static final String g_origin = "Polynomial";

    /**
     * @param msg
     *            error code
     */
    public PolynomialException(String msg) {
        super(g_origin, msg);
    }
}
