/*
 * Turns an outlier pattern, placed relative to an anchor period, into a regressor. data rebases
 * the outlier's position on the first period of the requested domain, then has a clone of the
 * outlier fill the column, so the stored outlier keeps its position. Its frequency comes from the
 * anchor period, and it declares no domain.
 */
package be.cydaro.eco.tsregression;

import be.cydaro.eco.IOutlier;
import be.cydaro.timeseries.TSException;
import be.cydaro.timeseries.simplets.TSDomain;
import be.cydaro.timeseries.simplets.TSFrequency;
import be.cydaro.timeseries.simplets.TSPeriod;

import ec.seasonaladjustment.ComponentType;

public class TSOutlier implements ITSVariable {

    private TSPeriod m_start;
    private IOutlier m_o;

    public TSOutlier() {
    }

    /**
     * Unlike the two-argument constructor and the setters, this copy shares the start period and
     * outlier objects with the source instead of cloning them.
     */
    public TSOutlier(TSOutlier o) {
        m_o = o.m_o;
        m_start = o.m_start;
    }

    public TSOutlier(TSPeriod start, IOutlier o) {
        m_start = (TSPeriod) start.clone();
        m_o = (IOutlier) o.clone();
    }

    @Override
    public Object clone() {
        return new TSOutlier(this);
    }

    public TSPeriod getStart() {
        return m_start;
    }

    public void setStart(TSPeriod value) {
        m_start = (TSPeriod) value.clone();
    }

    public IOutlier getOutlier() {
        return m_o;
    }

    public void setOutlier(IOutlier value) {
        m_o = (IOutlier) value.clone();
    }

    @Override
    public String getDescription() {
        StringBuilder buffer = new StringBuilder();
        // A copy of the start, moved by the outlier's position, so the description shows the
        // outlier's own period without changing m_start.
        TSPeriod o = new TSPeriod(m_start);
        o.move(m_o.getPosition());
        buffer.append(m_o.getCode())
                .append(" [").append(o.toString()).append(']');
        return buffer.toString();
    }

    @Override
    public ComponentType getEffect() {
        return m_o.getEffect();
    }

    @Override
    public TSDomain getDomain() {
        return null;
    }

    @Override
    public TSFrequency getFrequency() {
        return m_start == null ? TSFrequency.Undefined : m_start.getFrequency();
    }

    @Override
    public double[] data(TSDomain domain) {
        double[] rslt = new double[domain.getSize()];
        int curpos = m_o.getPosition();
        int diff = 0;
        try {
            // If the start is period 0, the position is 5 and the domain begins at period 2, then
            // diff is 2 and the outlier lands at index 3 of the result.
            diff = domain.get(0).minus(m_start);
        } catch (TSException e) {
            // The checked TSException is wrapped because data declares no checked exception.
            throw new RuntimeException(e);
        }
        IOutlier o = (IOutlier) m_o.clone();
        o.setPosition(curpos - diff);
        o.fill(rslt);
        return rslt;
    }

}
