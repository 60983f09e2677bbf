/*
 * Generates a polynomial trend regressor. Each period of the requested domain gets its integer
 * offset from a fixed start day raised to m_power. Like the linear trend, it has an undefined
 * frequency and no domain, so it fits any regressor set.
 */
package be.cydaro.eco.tsregression;

import be.cydaro.timeseries.Day;
import be.cydaro.timeseries.simplets.TSDomain;
import be.cydaro.timeseries.simplets.TSFrequency;
import be.cydaro.timeseries.simplets.TSPeriod;

import ec.seasonaladjustment.ComponentType;

public class TSPTrend implements ITSVariable {

    private final int m_power;
    private final Day m_start;

    public TSPTrend(Day start, int power) {
        m_start = new Day(start);
        m_power = power;
    }

    @Override
    public Object clone() {
        return new TSPTrend(m_start, m_power);
    }

    @Override
    public TSFrequency getFrequency() {
        return TSFrequency.Undefined;
    }

    @Override
    public String getDescription() {
        return "Polynomial Trend (power=" + m_power + ")";
    }

    @Override
    public TSDomain getDomain() {
        return null;
    }

    @Override
    public ComponentType getEffect() {
        return ComponentType.Trend;
    }

    @Override
    public double[] data(TSDomain domain) {
        TSPeriod start=new TSPeriod(domain.getFrequency());
        start.set(m_start);
        double[] rslt = new double[domain.getSize()];
        // The offset of the domain's first period from the period holding the start day, counted
        // at the domain's frequency.
        int q = domain.get(0).minus(start);
        for (int i = 0; i < rslt.length; i++) {
            int cur = q++;
            int t = cur;
            // Repeated int multiplication: power 3 and offset -2 give -8. A power of 0 or 1 leaves
            // the offset unchanged because the loop does not run. Products beyond the int range
            // wrap before they are stored as double.
            for (int j = 1; j < m_power; j++) {
                cur *= t;
            }
            rslt[i] = cur;
        }
        return rslt;
    }

}
