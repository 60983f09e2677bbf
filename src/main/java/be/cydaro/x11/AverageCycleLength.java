/*
 * Wraps an array of cycle lengths read by position (0 adjusted series, 1 irregular, 2 trend-cycle,
 * 3 smoothed adjusted series); the array is kept as given.
 */
package be.cydaro.x11;

public class AverageCycleLength {
    double[] m_cyclelength;

    public AverageCycleLength(double[] cl) {
        m_cyclelength = cl;
    }

    public double getAdjustedSeries() {
        return m_cyclelength[0];
    }

    public double getIrregular() {
        return m_cyclelength[1];
    }

    public double getTrendCycle() {
        return m_cyclelength[2];
    }

    public double getSmoothedAdjustedSeries() {
        return m_cyclelength[3];
    }
    
}
