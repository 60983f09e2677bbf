package be.cydaro.x11;

import be.cydaro.utilities.NbbException;

/**
 * Root-exception for all errors of the X11 package. It's just a friendly name
 * for the NbbException.
 */
public class X11Exception extends NbbException {

    private static final long serialVersionUID = 6868290080269033489L;

    public X11Exception() {
    }
    
    public X11Exception(String msg) {
        // Every message is tagged with the "X11" source.
        super("X11", msg);
    }
}
