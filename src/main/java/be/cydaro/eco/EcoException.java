/*
 * Exception for regression code; the no-argument and message constructors tag errors with the
 * origin "Regression", while the third passes its message and cause straight through.
 */
package be.cydaro.eco;

import be.cydaro.utilities.NbbException;

public class EcoException extends NbbException {

    private static final long serialVersionUID = -4153626303926617998L;
    public static final String EmptyVar="err_vempty";
    public static final String LDet="det_err";
    private static final String g_origin="Regression";

    public EcoException(){
        super(g_origin);
    }

    public EcoException(String msg){
        super(g_origin, msg);
    }

    public EcoException(String message, Exception innerException){
        super(message, innerException);
    }
}
