package be.cydaro.x11;

/**
 * Statistics that can be computed for a series
 */
public class EvolutionStatistics {

    /**
     * The monthly average
     */
    public double[] getAverage() {
        return m_avg;
    }

    public void setAverage(double[] value) {
        m_avg = value;
    }

    /**
     * The monthly average of the absolute values
     */
    public double[] getAbsoluteAverage() {
        return m_absavg;
    }

    public void setAbsoluteAverage(double[] value) {
        m_absavg = value;
    }

    /**
     * Monthly standard deviation
     */
    public double[] getStdDev() {
        return m_stddev;
    }

    public void setStdDev(double[] value) {
        m_stddev = value;
    }

    /**
     * Arrays are stored and returned as given, not copied, so caller and object share them.
     */
    private double[] m_avg, m_absavg, m_stddev;
}
