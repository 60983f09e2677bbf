/*
 * Pairs a seasonal adjustment series with its regression component, whose calendar effects
 * provider is given the series domain when built from a series.
 */
package be.cydaro.seasonaladjustment;

import be.cydaro.timeseries.simplets.TS;

public abstract class BaseSAModelDefinition {
  
    private final SASeries m_series;
    
    private SARegressors m_tregs;
    
    public BaseSAModelDefinition(TS series, boolean log){
        m_series=new SASeries(series, log);
        m_tregs=new SARegressors();
        m_tregs.getCalendarEffectsProvider().setDomain(series.getDomain());
    }
    
    public BaseSAModelDefinition(SASeries series){
        m_series=series;
        m_tregs=new SARegressors();
        m_tregs.getCalendarEffectsProvider().setDomain(series.getTS().getDomain());
    }
    
    /**
     * Builds new SASeries and SARegressors from the source's and sets no domain itself.
     */
    public BaseSAModelDefinition(BaseSAModelDefinition model){
        m_series=new SASeries(model.m_series);
        m_tregs=new SARegressors(model.m_tregs);
    }
    
    public SASeries getSeries(){
        return m_series;
    }
    
    public SARegressors getRegressionComponent(){
        return m_tregs;
    }
 
    /**
     * Stores a new SARegressors built from the argument, not the argument itself.
     */
    public void setRegressionComponent(SARegressors value){
        m_tregs=new SARegressors(value);
    }
}
