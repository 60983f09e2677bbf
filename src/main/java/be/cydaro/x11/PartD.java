/*
 * Runs the D stage of the decomposition. It reads the execution parameters and the B/C stage
 * tables. It then builds tables D1 through D18 in a fixed order, each derived from earlier ones
 * through the normalizer, moving-average filters and end-point processors. Each table is stored in
 * the results with a label, together with the I/C ratios, RMS tables and seasonality tests. Both
 * constructors create the result holder. Only the one-argument constructor sets the parameters,
 * and setStepCResults must be called before run because C20 is always read.
 */
package be.cydaro.x11;

import java.util.List;

class PartD{

    /**
     * Supplies data, filters, normalizer and flags; stays null after the no-argument constructor,
     * yet run dereferences it on its first step.
     */
    ExecutionParameters m_params;
    /**
     * B/C stage tables read by run: C20 always, C19 under trading-day regression, C18 for D18.
     */
    StepBCResults m_cres;
    StepDResults m_res;

    public PartD(final ExecutionParameters ep){
	m_params=ep;
	m_res=new StepDResults();
    }

    public PartD(){
	m_res=new StepDResults();
    }

    public void setStepCResults(StepBCResults bc){
	m_cres=bc;
    }

    /**
     * Steps must keep this order because each table is computed from tables produced above it, and
     * some objects (iep, mtb, st, m7) are reused by later steps.
     */
    public void run(){
	// D1
	X11Series D1 = m_params.getNormalizer().normalize(m_params.isTradingDayRegression()?m_cres.table("C19"):m_params.getData(), m_cres.table("C20"));
	m_res.add("D1", D1, "Adjusted original series");
	// D2
	ReducedEndPoints ep = new ReducedEndPoints(m_params.getTrendCycleFilter().getMidPoint());
	X11Series D2 = D1.applyFilter(m_params.getTrendCycleFilter(), FilterApplication.FA_Series, ep);
	m_res.add("D2", D2, "Trend-Cycle Moving average");
	// D4
	X11Series D4 = m_params.getNormalizer().normalize(D1, m_params.getTrendCycleFilter().getMidPoint(), D2, 0);
	m_res.add("D4", D4, "Modified SI component");
	// D5a
	X11Series D5a = null;
	// Counts years by integer division: 57 monthly values give 57/12 = 4, so stable seasonality is
	// used; 60 values give 5, so the seasonal filter runs per period.
	if(D4.getCount() / D4.getFrequency().toInteger() >= 5){
	    // Shorter filters, two less than the seasonal filter's length, supply the asymmetric
	    // weights used near the series ends.
	    List<IFilter> fc2 = FilterFactory.makeFilterChain(m_params.getSeasonalityFilter().getLength()-2);
	    ASymmetricEndPoints aep = new ASymmetricEndPoints(D4, fc2);
	    D5a=D4.applyFilter(m_params.getSeasonalityFilter(), FilterApplication.FA_Period, aep);
	}else{
		D5a=D4.applyStableSeasonality();
	}
	m_res.add("D5a", D5a, "Provisional Seasonal coefficients");
	//D5b
	IEndPointProcessor iep = null;
	// A seasonal filter of length 17 selects year-copying end points, any other length selects
	// observation-copying; iep is reused for D10ter.
	if(m_params.getSeasonalityFilter().getLength() == 17)
	    iep = new CopyYearEndPoints(m_params.getTrendCycleFilter().getMidPoint());
	else
	    iep = new CopyObservationEndPoints(m_params.getTrendCycleFilter().getMidPoint());
	X11Series D5b = D5a.applyFilter(m_params.getTrendCycleFilter(), FilterApplication.FA_Series, iep);
	m_res.add("D5b", D5b, "Moving getAverage()");
	// D5
	CopyYearEndPoints yep = new CopyYearEndPoints(m_params.getTrendCycleFilter().getMidPoint());
	X11Series D5 = m_params.getNormalizer().normalize(D5a, D5b);
	D5 = D5.expand(m_params.getTrendCycleFilter().getMidPoint(), yep);
	m_res.add("D5", D5, "Seasonal Coefficients");
	// D6
	X11Series D6 = m_params.getNormalizer().normalize(D1, D5);
	m_res.add("D6", D6, "Series corrected for seasonal variations");
	// The growth computer is centred on 1.0 for multiplicative and 0.0 for additive models; this
	// toolbox also serves the RMS computations and both trend estimations.
	ModelToolBox mtb = new ModelToolBox();
	mtb.setNormalizer(m_params.getNormalizer());
	if(m_params.isMultiplicative()){
	    mtb.setGrowthComputer(new MultiplicativeGrowthComputer());
	    mtb.getGrowthComputer().setXBar(1.0);
	}else{
	    mtb.setGrowthComputer(new AdditiveGrowthComputer());
	    mtb.getGrowthComputer().setXBar(0.0);
	}
	mtb.setFilterSelector(new ComplexFilterSelector());
	// D7a, D7b et D7
	HendersonFilter hf = (HendersonFilter)m_params.getHendersonFilter();
	// In automatic mode a trend estimate on D6 gives the I/C ratio, from which the selector picks
	// the Henderson filter; otherwise the configured filter is kept.
	if(m_params.isAutoHenderson()){
	    TrendCycleEstimation tce = D6.estimateTrendCycle(hf,mtb,new String[]{"D7a","D7b"});
	    m_res.m_ic=tce.getI()/tce.getTC();
	    hf = mtb.getFilterSelector().select(m_res.getICRatio(),m_params.getFrequency());
	}
	// The Henderson end-filter chain depends on filter length, midpoint, the X11 flag and
	// frequency, and is rebuilt for D12.
	List<IFilter> fc4 = FilterFactory.hendersonFilterChain(hf.getLength(), hf.getMidPoint(), m_params.isX11(), m_params.getFrequency());
	ASymmetricEndPointsFull faep = new ASymmetricEndPointsFull(D6,fc4);
	X11Series D7 = D6.applyFilter(hf,FilterApplication.FA_Series, faep);
	StringBuilder msg = new StringBuilder();
	msg.append("Trend-Cycle component. A Henderson filter of length ")
		.append(hf.getLength()).append(" was chosen.");
	if(m_params.isAutoHenderson()){
	    msg.append(" The I/C ratio was ")
		    .append(m_res.getICRatio());
	}else{
	    msg.append("(User defined. No automatic choice)");
	}
	m_res.add("D7", D7, msg.toString());
	// D8
	X11Series D8 = m_params.getNormalizer().normalize(m_params.isTradingDayRegression()?m_cres.table("C19"):m_params.getData(), D7);
	m_res.add("D8", D8, "Final values for the unmodified SI component");
	// Seasonality test
	// Stable seasonality
	StableSeasonalityTest st = new StableSeasonalityTest();
	// The three seasonality tests all run on D8; the evolutive test uses the same neutral value as
	// the growth computer.
	m_res.m_sr= st.check(D8);
	m_res.m_kwr=KruskalWallisTest.compute(D8);
	EvolutiveSeasonalityTest es = new EvolutiveSeasonalityTest();
	es.setXBar(m_params.isMultiplicative()?1.0:0.0);
	m_res.m_est=es.check(D8);
	// D9bis
	X11Series D9bis = m_params.getNormalizer().normalize(D1, D7);
	m_res.add("D9bis", D9bis, "Final modified SI component");
	// D9
	X11Series D9 = D9bis.difference(D8, m_params.getDelta());
	m_res.add("D9", D9, "Final replacement values for SI component outliers");
	// D9A1
	IFilter m7 = FilterFactory.makeStableFilter(7, true);
	X11Series D9A1 = D9bis.applyFilter(m7, FilterApplication.FA_Period, new NullEndPoints());
	m_res.add("D9A1", D9A1, "Seasonal coefficients");
	// D9A2
	X11Series D9A2 = m_params.getNormalizer().normalize(D9bis, D9A1);
	m_res.add("D9A2", D9A2, "Irregular component");
	// RMS table
	m_res.m_rms= RMSComputer.compute(D9A1, D9A2, mtb.getGrowthComputer());
	// RMS globale
	X11Series D9bisShrink= D9bis.shrinkToCompleteLast();
	X11Series D9A1bis = null;
	// The global RMS repeats the seasonal/irregular split on the shrunk series, falling back to
	// stable seasonality under five years.
	if(D9bisShrink.getCount() / D9bisShrink.getFrequency().toInteger() < 5){
		D9A1bis = D9bisShrink.applyStableSeasonality();
	} else {
		D9A1bis = D9bisShrink.applyFilter(m7, FilterApplication.FA_Period, new NullEndPoints());
	}
	X11Series D9A2bis = m_params.getNormalizer().normalize(D9bisShrink, D9A1bis);
	m_res.m_globalrms = RMSComputer.compute(D9A1bis, D9A2bis, mtb.getGrowthComputer());
	double grms = m_res.getGlobalMSRTable().getGlobalRMS();
	// D10bis
	IFilter d9f = null;
	List<IFilter> d9fc=null;
	X11Series D10bis = null;
	if(D9bis.getCount() / D9bis.getFrequency().toInteger() < 5){
		D10bis = D9bis.applyStableSeasonality();
	} else {
		if(!m_params.isUserDefinedFilter()){
			d9f = FilterFactory.filterForGlobalMSR(grms);
			m_res.m_rmsrounds++;
			// When no filter matches the global RMS, one year of observations is dropped and the
			// RMS recomputed while more than five years remain; with 8 years this retries at most
			// three times (7, 6, 5). Each failed round increments m_rmsrounds.
			if(d9f == null){
			    int minyear = D9bisShrink.getCount()/D9bisShrink.getFrequency().toInteger();
			    while(minyear >5){
				    --minyear;
				    D9bisShrink = D9bisShrink.shrink(0, D9bisShrink.getFrequency().toInteger());
				    D9A1bis = D9bisShrink.applyFilter(m7, FilterApplication.FA_Period, new NullEndPoints());
				    D9A2bis = m_params.getNormalizer().normalize(D9bisShrink, D9A1bis);
				    RMSTable globrmstab= RMSComputer.compute(D9A1bis, D9A2bis, mtb.getGrowthComputer());
				    grms=globrmstab.getGlobalRMS();
				    d9f = FilterFactory.filterForGlobalMSR(grms);
				    if(d9f != null)
					    break;
				    m_res.m_rmsrounds++;
			    }
			    if(d9f != null)
				    d9fc = FilterFactory.filterChainForGlobalMSR(grms);
			    else{
				    d9f=FilterFactory.s3x5();
				    d9fc=FilterFactory.makeFilterChain(d9f.getLength()-2);
			    }
			} else{
				d9fc = FilterFactory.makeFilterChain(d9f.getLength() - 2);
			}
		} else {
			d9f=m_params.getSeasonalityFilter();
			d9fc=FilterFactory.makeFilterChain(d9f.getLength()-2);
		}
		// Records the RMS value from the last attempt, which may come from a shrunk series.
		m_res.m_globrms=grms;
		ASymmetricEndPoints d9ae = new ASymmetricEndPoints(D9bis,d9fc);
		D10bis = D9bis.applyFilter(d9f, FilterApplication.FA_Period, d9ae);
	}
	m_res.add("D10bis", D10bis, "Provisional Seasonal Coefficients");
	// D10ter
	X11Series D10ter=D10bis.applyFilter(m_params.getTrendCycleFilter(), FilterApplication.FA_Series, iep);
	m_res.add("D10ter", D10ter, "Moving getAverage()");
	// D10
	X11Series D10 = m_params.getNormalizer().normalize(D10bis, D10ter);
	m_res.add("D10", D10, "Final Seasonal Coefficients");
	// D10A
	X11Series D10A = SeasonalFactorPrevision.forecast(D10);
	m_res.add("D10A", D10A, "Forecasted seasonal coefficients (one year)");
	// D11
	X11Series D11 = m_params.getNormalizer().normalize(m_params.isTradingDayRegression()?m_cres.table("C19"):m_params.getData(), D10);
	m_res.add("D11", D11, "Series corrected for final seasonal coefficients and trading day (if choosen)");
	// Tests on differentiated series
	// D11diff
	X11Series D11diff = D11.differentiate(m_params.getFrequency()/4);
	m_res.add("D11diff", D11diff, "Differentiated series");
	m_res.m_diffst= st.check(D11diff);
	// Counts the values beyond three years of data: 100 monthly values give 100 - 36 = 64. When
	// the series holds three years or less, num is not positive and this test is skipped.
	int num = D11diff.getCount() - 3*D11diff.getFrequency().toInteger();
	if(num > 0){
	    X11Series D11diff3l = D11diff.shrink(num, 0);
	    m_res.m_diff3st=st.check(D11diff3l);
	}
	// D11A
	if(D11.getNCompleteYears() >= 5 && m_params.isAdjustingAnnualTotals()){
	    X11Series D11A = AnnualTotalsAdjustment.adjust(m_params.getData(), D11);
	    m_res.add("D11A", D11A, "Final seasonally adjusted series with annual totals adjustment");
	}
	// D11bis
	X11Series D11bis = m_params.getNormalizer().normalize(D1, D10);
	m_res.add("D11bis", D11bis, "Modified Seasonally adjusted series");
	// D12a, D12b, D12
	hf = (HendersonFilter)m_params.getHendersonFilter();
	if(m_params.isAutoHenderson()){
	    TrendCycleEstimation tce = D11bis.estimateTrendCycle(hf,mtb,new String[]{"D12a","D12b"});
	    m_res.m_gic=tce.getI()/tce.getTC();
	    hf = mtb.getFilterSelector().select(m_res.getGlobalICRatio(), m_params.getFrequency());
	}else{
	    IFilter shf = FilterFactory.hendersonTrendFilter(m_params.getFrequency());
	    TrendCycleEstimation tce = D11bis.estimateTrendCycle(shf, mtb, null);
	    m_res.m_gic = tce.getI()/tce.getTC();
	}
	fc4 = FilterFactory.hendersonFilterChain(hf.getLength(), hf.getMidPoint(), m_params.isX11(), m_params.getFrequency());
	faep = new ASymmetricEndPointsFull(D11bis,fc4);
	X11Series D12 = D11bis.applyFilter(hf,FilterApplication.FA_Series, faep);
	StringBuilder b7msg=new StringBuilder();
	b7msg.append("Trend-Cycle component. A Henderson filter of length ")
		.append(hf.getLength()).append(" was chosen.");
	if(m_params.isAutoHenderson()){
	    b7msg.append(" The I/C ratio was ")
		    .append(m_res.getGlobalICRatio());
	}else{
	    b7msg.append("User defined. No automatic choice");
	}
	m_res.add("D12", D12, b7msg.toString());
	// D13
	X11Series D13 = m_params.getNormalizer().normalize(D11, D12);
	m_res.add("D13", D13, "Final Irregular component");
	// D16
	X11Series D16=m_params.getNormalizer().normalize(m_params.getRawData(), D11);
	m_res.add("D16", D16, "Combined seasonal and calendar effects");
	// D18
	
	if(!m_params.isX11()&&m_params.isTradingDayRegression()){
	    X11Series D18 = (X11Series) m_cres.table("C18").clone();
	    m_res.add("D18", D18, "Combined calendar effects");
	}
    }



    public StepDResults getResults(){
	return m_res;
    }

    /**
     * Flushes both the own results and the B/C results received from outside.
     */
    public void flush(){
	if(m_res != null)
	    m_res.flush();
	if(m_cres != null)
	   m_cres.flush();
    }
}
