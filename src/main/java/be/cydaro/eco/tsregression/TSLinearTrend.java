/*
 * Generates a linear trend regressor. For any requested domain, each period gets its signed offset
 * in periods from a fixed start day, measured at the domain's own frequency. It declares no
 * frequency and no domain, so it can join any regressor set and be evaluated on any domain.
 */
package be.cydaro.eco.tsregression;

import be.cydaro.timeseries.Day;
import be.cydaro.timeseries.simplets.TSDomain;
import be.cydaro.timeseries.simplets.TSFrequency;
import be.cydaro.timeseries.simplets.TSPeriod;

import ec.seasonaladjustment.ComponentType;

public class TSLinearTrend implements ITSVariable {

    private final Day m_start;

    public TSLinearTrend(Day start) {
        m_start = new Day(start);
    }

    @Override
    public Object clone() {
        return new TSLinearTrend(m_start);
    }

    @Override
    public TSFrequency getFrequency() {
        return TSFrequency.Undefined;
    }

    @Override
    public String getDescription() {
        return "Trend";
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
        // q is the offset of the domain's first period from the period that holds the start day;
        // for example, a monthly domain beginning two months after it yields 2, 3, 4 and so on.
        int q = domain.get(0).minus(start);
        double[] rslt = new double[domain.getSize()];
        for (int i = 0; i < rslt.length; i++) {
            rslt[i] = q++;
        }
        return rslt;
    }

}
