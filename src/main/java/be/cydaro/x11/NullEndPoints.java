package be.cydaro.x11;

/**
 * End-point processor that leaves the series unchanged
 *  
 *
 */
public class NullEndPoints implements IEndPointProcessor {
	
    /* (non-Javadoc)
     * @see be.cydaro.x11.IEndPointProcessor#create(be.cydaro.x11.X11Series)
     */
    @Override
    public X11Series create(X11Series xs) {
        // Same start and length as xs, with no values copied from xs. process does nothing, and
        // the size change is 0, so the length stays the same.
        return new X11Series(xs.getFirstPeriod(), xs.getCount());
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.IEndPointProcessor#process(be.cydaro.x11.X11Series)
     */
    @Override
    public void process(X11Series xs) {
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.IEndPointProcessor#getSizeChange()
     */
    @Override
    public int getSizeChange() {
        return 0;
    }
}
