/*
 * Unchecked exception that carries an origin string next to the message. The origin can be read
 * and replaced after construction.
 */
package be.cydaro.utilities;

public class NbbException extends RuntimeException {

    public NbbException(String origin, String msg) {
        super(msg);
        m_origin = origin;
    }

    /**
     * The message stays null here.
     */
    public NbbException(String origin) {
        m_origin = origin;
    }

    /**
     * With no arguments, the origin is "Unknown".
     */
    public NbbException() {
        m_origin = "Unknown";
    }

    /**
     * This overload sets no origin, so getOrigin returns null.
     */
    public NbbException(String message, Exception innerException) {
        super(message, innerException);
    }     
    
    private static final long serialVersionUID = -7034957058169051509L;
    private String m_origin;

    public String getOrigin() {
        return m_origin;
    }
    
    public void setOrigin(String origin){
        m_origin=origin;
    }
}
