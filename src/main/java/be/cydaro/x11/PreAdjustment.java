/*
 * Passes a series through untouched: setData stores it, getData returns the same reference and run
 * returns a clone of it.
 */
package be.cydaro.x11;

/**
 * Pre-adjustment step without any prior correction: it hands the raw series on unchanged.
 */
public class PreAdjustment implements IPreAdjustment {

    /**
     * @return A copy of the series given to setData
     */
    @Override
    public X11Series run() {
        return (X11Series) m_data.clone();
    }

    /**
     * @return The raw series
     */
    @Override
    public X11Series getData() {
        return m_data;
    }

    /**
     * @param value The raw series on which run works
     */
    @Override
    public void setData(final X11Series value) {
        m_data = value;
    }

    /**
     * Null until setData is called.
     */
    protected X11Series m_data;
}
