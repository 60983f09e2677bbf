/*
 * Collects the regression variables of a seasonal-adjustment model: user-specific regressors,
 * calendar effects from a calendar-effects provider, and a list of outliers. The calendar effects
 * are trading days, leap year and Easter. regressors() turns these into data columns on a given
 * domain, and getRegressorsCount() adds up the counts of each kind from the same settings.
 */
package be.cydaro.seasonaladjustment;

import be.cydaro.eco.tsregression.TSOutlier;
import be.cydaro.eco.tsregression.TSRegressors;
import be.cydaro.timeseries.simplets.CalendarEffectsProvider;
import be.cydaro.timeseries.simplets.TSDomain;

import ec.data.IDataSet;
import ec.seasonaladjustment.CalendarEffectType;
import ec.seasonaladjustment.ICalendarEffectsProvider;
import ec.timeseries.ITS;

import java.util.ArrayList;
import java.util.List;

public class SARegressors implements Cloneable{
    
    public SARegressors() {
	m_regs = new TSRegressors();
	m_outliers = new ArrayList<>();
	m_provider = new CalendarEffectsProvider();
    }
    
    /**
     * The provider is cloned and the outlier list copied, but the TSOutlier objects themselves are
     * shared with the source.
     */
    public SARegressors(SARegressors regs) {
        m_regs = new TSRegressors(regs.m_regs);
        m_provider=(ICalendarEffectsProvider)regs.m_provider.clone();
        m_td=regs.m_td;
        m_leap=regs.m_leap;
        m_easter=regs.m_easter;
	m_outliers = new ArrayList<>(regs.m_outliers);
    }

    /**
     * Turns off trading days, leap year and Easter while keeping the provider, specific regressors
     * and outliers.
     */
    public void clearCalendarEffects() {
	m_td = CalendarEffectType.None;
	m_leap = false;
	m_easter = false;
    }

    public TSRegressors getSpecificRegressors() {
	return m_regs;
    }

    public void setSpecificRegressors(TSRegressors value) {
	m_regs = value;
    }

    /**
     * The calendar effects provider.
     */
    public ICalendarEffectsProvider getCalendarEffectsProvider() {
	return m_provider;
    }

    public void setCalendarEffectsProvider(ICalendarEffectsProvider value) {
	this.m_provider = value;
    }

    public CalendarEffectType getTradingDaysEffect() {
	return m_td;
    }

    public void setTradingDaysEffect(CalendarEffectType value) {
	m_td = value;
    }

    public boolean hasLeapYearEffect() {
	return m_leap;
    }

    public void setLeapYearEffect(boolean value) {
	m_leap = value;
    }

    public boolean hasEasterEffect() {
	return m_easter;
    }

    public boolean hasTradingDaysEffect() {
	return m_td != CalendarEffectType.None;
    }

    public void setEasterEffect(boolean value) {
	m_easter = value;
    }


    /**
     * Outliers.
     */
    public List<TSOutlier> getOutliers() {
	// Returns the live list, so callers can edit outliers directly; setOutliers instead stores a
	// copy of the given list.
	return m_outliers;
    }

    public boolean hasOutliers() {
	return m_outliers.isEmpty() == false;
    }

    public int getTDRegsCount(){
	return m_provider.regCount(m_td, false);
    }
    
    public void setOutliers(List<TSOutlier> value) {
	m_outliers = new ArrayList<>(value);
    }

    public void clearOutliers() {
	m_outliers.clear();
    }


    /**
     * Regressors data
     */
    public List<double[]> regressors(TSDomain domain) {
	// The domain is set first because the trading-day and Easter series below are fetched from the
	// provider without a domain argument.
	m_provider.setDomain(domain);
	// Column order is fixed: specific regressors, trading-day series, Easter, then one column per
	// outlier.
	List<double[]> regs = new ArrayList<>();
	double[][] r = m_regs.data(domain);
	if (r != null) {
	    for (int i = 0; i < r.length; ++i) {
		regs.add(r[i]);
	    }
	}
	List<ITS<?>> ce = m_provider.tradingDays(m_td, m_leap);
	if (ce != null) {
	    for (ITS<?> s : ce) {
		regs.add(data(s));
	    }
	}
	if (m_easter) {
	    regs.add(data(m_provider.easter()));
	}
	for (TSOutlier o : m_outliers) {
	    double[] x = o.data(domain);
	    regs.add(x);
	}
	return regs;
    }

    public int getSpecificRegressorsCount(){
	return m_regs.getCount();
    }
    
    public boolean hasSpecificRegressors(){
	return m_regs.getCount() > 0;
    }
    
    public TSOutlier outlier(int idx){
	return m_outliers.get(idx);
    }
    
    public int getOutliersCount(){
	return m_outliers.size();
    }
    
    public int getRegressorsCount() {
	// Sums specific regressors and outliers, one for Easter, one for leap year, and the provider's
	// trading-day count taken without leap year, e.g. 2 + 1 + 1 + 1 + 6 = 11.
	int n = m_regs.getCount() + m_outliers.size();
	if (m_easter)
	    ++n;
	if (m_leap)
	    ++n;
	n += getTDRegsCount();
	return n;
    }
    
    /**
     * Copies as many values as the series' domain holds into a new array, one column of the
     * regression matrix.
     */
    private double[] data(ITS<?> s){
        IDataSet val = s.getValues();
        double[] x = new double[s.getDomain().getCount()];
        for (int i = 0; i < x.length; ++i) {
            x[i] = val.get(i);
        }
        return x;
    }
    private CalendarEffectType m_td=CalendarEffectType.None;
    private boolean m_leap;
    private boolean m_easter;
    private TSRegressors m_regs;
    private List<TSOutlier> m_outliers;
    private ICalendarEffectsProvider m_provider;
    
    @Override
    public Object clone() {
        return new SARegressors(this);
    }
}
