/*
 * Adapts a plain time series as a regressor. It declares the series' domain and frequency, so a
 * regressor set adopts them. data lays the series over the requested domain and returns its values
 * with every missing value set to zero. The effect stays Undefined unless set.
 */
package be.cydaro.eco.tsregression;

import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSDomain;
import be.cydaro.timeseries.simplets.TSFrequency;

import ec.seasonaladjustment.ComponentType;

public class TSVariable implements ITSVariable {

    private TS m_ts;
    private ComponentType m_effect = ComponentType.Undefined;

    /**
     * Leaves m_ts null, so the frequency is Undefined and the domain null; data and getDescription
     * need a series.
     */
    public TSVariable() {
    }

    public TSVariable(TS ts) {
        super();
        m_ts = new TS(ts);
    }
    
    public TSVariable(TSVariable var) {
        // The copy and clone share the same series object.
        m_ts = var.m_ts;
        m_effect=var.m_effect;
    }

    @Override
    public Object clone() {
        return new TSVariable(this);
    }

    public TS getTS() {
        return m_ts;
    }

    @Override
    public double[] data(TSDomain domain) {
        TS tmp = m_ts.extendtoDomain(domain);
        // Any period still missing after extending to the domain becomes 0, so it adds nothing to
        // the regression.
        tmp.getValues().setMissingValues(0d);
        return tmp.getValues().getData();
    }

    @Override
    public TSDomain getDomain() {
        if (m_ts == null) {
            return null;
        }
        return m_ts.getDomain();
    }

    @Override
    public TSFrequency getFrequency() {
        return m_ts == null ? TSFrequency.Undefined : m_ts.getDomain().getFrequency();
    }

    @Override
    public String getDescription() {
        return m_ts.getDescription();
    }

    @Override
    public ComponentType getEffect() {
        return m_effect;
    }

    public void setEffect(ComponentType value) {
        this.m_effect = value;
    }
}
