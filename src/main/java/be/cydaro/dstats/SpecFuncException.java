/*
 * Base failure of the special functions, carrying an origin and a reason through NbbException;
 * MaxIterSpecFuncException builds on it for non-convergence.
 */
package be.cydaro.dstats;

import be.cydaro.utilities.NbbException;

/**
 * Failure of a special function.
 */
public class SpecFuncException extends NbbException {

    private static final long serialVersionUID = 2406735938457372815L;

    /**
     * @param origin
     *            the function that failed
     * @param msg
     *            the reason
     */
    public SpecFuncException(String origin, String msg) {
        super(origin, msg);
    }
}
