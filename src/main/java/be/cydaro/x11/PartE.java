/*
 * Builds the E stage tables from the D and B/C results. These are outlier-corrected raw, adjusted
 * and irregular series, annual total reports and period-to-period evolutions. setBCResults and
 * setDResults must be called before run. Missing D10, D11, D12, D13 or C17 raises an X11Exception.
 * E7 and E11 are produced only outside X11 mode.
 */
package be.cydaro.x11;

class PartE{

    ExecutionParameters m_params;
    StepBCResults m_cres;
    StepDResults m_dres;
    StepEResults m_res;

    public PartE(final ExecutionParameters ep){
	m_params=ep;
	m_res=new StepEResults();
    }

    public PartE(){
	m_res=new StepEResults();
    }

    public void run(){

	X11Series tD10 = m_dres.table("D10");
	X11Series tD12 = m_dres.table("D12");
	X11Series tD13 = m_dres.table("D13");
	// C16 is read only under trading-day regression and decides which denormalize overload builds
	// E1.
	X11Series tC16 = m_params.isTradingDayRegression() ? m_cres.table("C16") : null;
	X11Series tC17 = m_cres.table("C17");
	X11Series tA1  = m_params.getRawData();
	X11Series tD11 = m_dres.table("D11");

	if(tD10 == null || tD12 == null || tC17 == null || tD11 == null || tD13 == null){
	    throw new X11Exception("Unable to recover D10, D11, D12, D13, or C17");
	}

	// E1
	X11Series E1= tC16 != null
			? m_params.getNormalizer().denormalize(m_params.getData(), tD12, tD10, tC16, tC17)
			: m_params.getNormalizer().denormalize(m_params.getData(), tD12, tD10, tC17);
	m_res.add("E1", E1, "Raw Series corrected for most important outliers");
	// E2
	X11Series E2 = tD11.correctForOutliers(tC17, tD12);
	m_res.add("E2", E2, "Final seasonally adjusted Series corrected for most important outliers");
	// E3
	X11Series E3 = tD13.correctForOutliers(tC17, m_params.isMultiplicative()?1.0:0.0);
	m_res.add("E3", E3, "Final irregular component corrected for most important outliers");
	// Annual totals reports
	TotalReporter tr = TotalReporter.make(m_params.isMultiplicative());
	// Compares annual totals of the raw series with D11, then of E1 with E2.
	m_res.m_atr1=tr.totalReport(tA1, tD11);
	m_res.m_atr2=tr.totalReport(E1, E2);
	// E5
	X11Series E5 = m_params.getGrowthComputer().seriesEvolution(tA1);
	m_res.add("E5", E5, "Raw Series evolution by period");
	// E6
	X11Series E6 = m_params.getGrowthComputer().seriesEvolution(tD11);
	m_res.add("E6", E6, "Final seasonally adjusted Series evolution by period");
	// E7
	if(!m_params.isX11()){
	    X11Series E7 = m_params.getGrowthComputer().seriesEvolution(tD12);
	    m_res.add("E7", E7, "Final Trend-cycle Series evolution by period");
	    // E11
	    X11Series E11 = null;
	    // Multiplicative models get a robust estimate from C17, D12, raw data and E1; additive
	    // ones reuse a clone of D11.
	    if(m_params.isMultiplicative()){
		E11 = E2.robustFinalSeasAdjEstimation(tC17, tD12, tA1, E1);
	    }else{
		E11=(X11Series)tD11.clone();
	    }
	    m_res.add("E11", E11, "Robust estimation of final seasonally adjusted series");
	}
    }

    public StepEResults getResults(){
	return m_res;
    }

    public void setBCResults(StepBCResults bc){
	m_cres=bc;
    }

    public void setDResults(StepDResults d){
	m_dres = d;
    }
    
    /**
     * Flushes only its own results; the D and B/C results are just released, not flushed.
     */
    public void flush(){
	if(m_res!=null)
	    m_res.flush();
	if(m_cres != null)
	    m_cres=null;
	if(m_dres != null)
	    m_dres=null;
    }
}
