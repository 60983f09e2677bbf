package be.cydaro.x11;

/**
 * Abstract base class for easter effects
 */
public abstract class EasterEffect extends BaseEasterEffect implements IEasterEffect {
    /**
     * Applies any internal calendar/dates as need be
     * 
     * @param xs Series to adapt
     */
    protected EasterEffect(X11Series xs, boolean multi) {
        setSeries(xs);
        setMultiplicative(multi);
    }

    /**
     * Recompute internal calendar/dates
     */
    public abstract void calcAB();

    /**
     * Computes easter effect
     * 
     * @param year Year of computation ; 0 is first year of series
     * @return easter effect
     */
    public abstract double march(int year);

    /**
     * Calculator for regression matrix
     */
    public abstract void calcXY();

    /**
     * Computes easter effect
     * 
     * @param year Year of computation ; 0 is first year of series
     * @return easter effect for second part of easter
     */
    public abstract double april(int year);

    /**
     * Calculate easter effects
     * 
     * @return A series with easter effect
     */
    @Override
    public X11Series calc() {
        // Each call starts from fresh X and Y arrays of m_ny slots, allocated before calcXY and
        // calcAB run.
        m_X = new double[m_ny];
        m_Y = new double[m_ny];
        calcXY();
        calcAB();

        X11Series result = new X11Series(m_series.getFirstPeriod(), m_series.getCount());

        IBlockIterator bi = result.seriesByYear(false);
        // With m_dfy set the first year block is skipped, so year 0 of the effects lands in the
        // second block.
        if (m_dfy)
            bi.next();
        // Stops at whichever runs out first, the year blocks or m_ny.
        for (int i = 0; bi.next() && i < m_ny; ++i) {
            DataBlock db = bi.getCurrent();
            // Only positions 2 and 3 of each year are written; every other position keeps the
            // value of the freshly built series.
            db.set(2, march(i)); // march effect
            db.set(3, april(i)); // April effect
        }

        return result;
    }

    /**
     * The regression matrix
     */
    protected double[] m_X, m_Y;
}
