package be.cydaro.ssf;

import be.cydaro.utilities.NbbException;

/**
 * Exception specific class to the state space form algorithms.
 */
public class SsfException extends NbbException {
    /**
     * Non-stationary filter failure during non-stationary state initialization.
     */
    public static final String NonStationary = "arima_st";

    /**
     * Non-stochastic filter failure because of top-left original covariance block
     * is 0, and this has to be filled in.
     */
    public final static String NonStochastic = "stoch_err";
    /**
     * Composite filter failure during filter initialization.
     */
    public static final String InvalidCompositeItem = "composite_err";
    /**
     * Invalid filter failure during Ainf initialization.
     */
    public static final String DiffuseInitialization = "dinit_err";
    /**
     * Invalid fast Filter setup.
     */
    public static final String InvalidFastFilter = "fastssf_err";
    /**
     * Invalid object type during model copying
     */
    public static final String InvalidType = "ssftype_err";

    private static final long serialVersionUID = 1250258357705694991L;
    /**
     * Origin label given to the base class by the first two constructors. The three-argument
     * constructor does not use it.
     */
    private static final String g_origin = "State space form";
    
    /**
     * Default constructor with simple id.
     */
    public SsfException() {
        super(g_origin);
    }
    /**
     * Constructor taking origin and id on input.
     * @param msg the error message.
     */
    public SsfException(String msg) {
        super(g_origin, msg);
    }
    /**
     * Constructor taking a message and an inner exception.
     * @param message the error message.
     * @param innerException the inner exception.
     */
    public SsfException(String message, Exception innerException) {
        super(message, innerException);
    }
}
