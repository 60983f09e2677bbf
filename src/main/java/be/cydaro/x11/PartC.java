/*
 * Computes the final part C tables from the part B results and the parameters, storing each under
 * its label in its own StepBCResults. setStepBResults must be called before run, because run reads
 * B19, B20 and B16 or B18 from that holder. The steps mirror part B: corrected series C1, trend
 * C2, SI C4, seasonal C5, Henderson trend C7, second seasonal C10, adjusted series C11 and
 * irregular C13. Then comes an optional trading-day regression on C13, final outlier weights C17
 * and corrections C20. flush releases these results and drops the reference to part B.
 */
package be.cydaro.x11;

import be.cydaro.utilities.Ref;

import java.util.List;

/**
 * PART C Final estimation of outliers and calendar effects. The main input of
 * module C is the irregular component corrections from part B (B20), and, when
 * trading day regression is selected, part B's raw series corrected for trading
 * day effects (B19). A summary measure of the ratio of the Irregular component
 * to the Trend-Cycle, the I/C ratio, is used to select the Henderson moving
 * average to estimate the final Trend-Cycle.
 */
class PartC {
    ExecutionParameters m_params;
    StepBCResults m_res;
    /**
     * Part B holder set by setStepBResults; tables are read from it by label.
     */
    StepBCResults m_bres;

    public PartC(ExecutionParameters ep) {
        m_params = ep;
        m_res = new StepBCResults("Step C : Final estimation of outliers and calendar effects");
    }

    public PartC() {
        m_res = new StepBCResults("Step C : Final estimation of outliers and calendar effects");
    }

    public void run() {
       ASymmetricEndPoints aep;
        X11Series xsStart;
        // With regression, the raw series already corrected for trading days is the starting
        // point; otherwise the data is.
        if ( m_params.isTradingDayRegression())
            xsStart=m_bres.table("B19");
        else
            xsStart= m_params.getData();
        X11Series B20= m_bres.table("B20");
        X11Series C1 = m_params.getNormalizer().normalize(xsStart, B20);
        m_res.add("C1", C1, "Series corrected for a priori adjustments, trading day effects and outliers");

        // C2: preliminary estimate of the trend-cycle
        
        ReducedEndPoints ep=new ReducedEndPoints(m_params.getTrendCycleFilter().getMidPoint());

        // Same reduced-end treatment as B2, for the centred trend filter.
        X11Series C2 = C1.applyFilter(m_params.getTrendCycleFilter(), FilterApplication.FA_Series, ep);

        m_res.add("C2", C2, "Preliminary estimation of Trend-Cycle");

        // C4 : estimate SI
        X11Series C4 = m_params.getNormalizer().normalize(C1,
                m_params.getTrendCycleFilter().getMidPoint(), C2, 0);

        m_res.add("C4", C4, "Preliminary estimation of modified SI component");

        // C5 : calculate seasonal factors

        IEndPointProcessor iep;
        // Same rule as in part B: seasonal length 17 copies whole years at the ends, and other
        // lengths copy observations.
        if (m_params.getSeasonalityFilter().getLength()==17)
             iep=new CopyYearEndPoints(m_params.getTrendCycleFilter().getMidPoint());
        else
             iep=new CopyObservationEndPoints(m_params.getTrendCycleFilter().getMidPoint());
        X11Series C5a=null;
        // Five or more full years are needed for the moving seasonal filter; shorter series fall
        // back to stable seasonality.
        if (C4.getCount() / C4.getFrequency().toInteger() >= 5) {
            List<IFilter> fc2 = FilterFactory.makeFilterChain(m_params.getSeasonalityFilter().getLength() - 2);
            aep=new ASymmetricEndPoints(C4, fc2);
            C5a=C4.applyFilter(m_params.getSeasonalityFilter(), FilterApplication.FA_Period, aep);
        }
        else
            C5a=C4.applyStableSeasonality();
        m_res.add("C5a", C5a, "Provisional Seasonal Coefficients");

        X11Series C5b = C5a.applyFilter(m_params.getTrendCycleFilter(), FilterApplication.FA_Series, iep);
        m_res.add("C5b", C5b, "Moving getAverage()");

        // C5 is expanded with the trend midpoint and year copying, the same way as B5.
        CopyYearEndPoints yep = new CopyYearEndPoints(m_params.getTrendCycleFilter().getMidPoint()); 
        X11Series C5 = m_params.getNormalizer().normalize(C5a, C5b);
        C5=C5.expand(m_params.getTrendCycleFilter().getMidPoint(), yep);
        m_res.add("C5", C5, "Seasonal Coefficients");

        X11Series C6 = m_params.getNormalizer().normalize(C1, C5);
        m_res.add("C6", C6, "Series corrected for provisional seasonal variations");

        // C7 select Henderson 
        ModelToolBox mtb = new ModelToolBox();
        mtb.setNormalizer(m_params.getNormalizer());
        mtb.setGrowthComputer(m_params.getGrowthComputer());
        // Part C selects the filter with ComplexFilterSelector and passes labels C7a and C7b to
        // the trial estimate, where part B passes null.
        mtb.setFilterSelector(new ComplexFilterSelector());
        HendersonFilter hf = (HendersonFilter) m_params.getHendersonFilter();

        if (m_params.isAutoHenderson()) {
            TrendCycleEstimation tce = C6.estimateTrendCycle(hf, mtb, new String[]{"C7a", "C7b"});
            m_res.m_ic = tce.getI() / tce.getTC();
            hf = mtb.getFilterSelector().select(m_res.getICRatio(), m_params.getFrequency());
        }

        List<IFilter> fc4 = FilterFactory.hendersonFilterChain(hf.getLength(), hf.getMidPoint(), m_params.isX11(), m_params.getFrequency());

        ASymmetricEndPointsFull faep = new ASymmetricEndPointsFull(C6, fc4);

        X11Series C7 = C6.applyFilter(hf, FilterApplication.FA_Series, faep);
        StringBuilder msg = new StringBuilder();
        msg.append("Trend-Cycle component. A Henderson filter of length ").append(hf.getLength()).append(" was chosen.");

        if (m_params.isAutoHenderson()) {
            msg.append(" The I/C ratio was ").append(m_res.getICRatio());
        } else {
            msg.append("(User defined. No automatic choice)");
        }
        String b7msg = msg.toString();

        m_res.add("C7", C7, b7msg);

        X11Series C9 = m_params.getNormalizer().normalize(C1, C7);
        m_res.add("C9", C9, "Modified SI component");

        X11Series C10a=null;
        // The second seasonal filter sizes its end-point chain at its own length minus 2.
        if (C9.getCount() / C9.getFrequency().toInteger() >= 5) {
            List<IFilter> fc5=FilterFactory.makeFilterChain(m_params.getSeasonalityFilter2().getLength()-2);
            aep=new ASymmetricEndPoints(C9, fc5);
            C10a=C9.applyFilter(m_params.getSeasonalityFilter2(), FilterApplication.FA_Period, aep);
        }
        else
            C10a=C9.applyStableSeasonality();
        m_res.add("C10a", C10a, "Provisional Seasonal Coefficients");
        X11Series C10b = C10a.applyFilter(m_params.getTrendCycleFilter(), FilterApplication.FA_Series, iep);
        m_res.add("C10b", C10b, "Moving getAverage() on 12 terms");
        
        X11Series C10 = m_params.getNormalizer().normalize(C10a, C10b);
        
      
        m_res.add("C10", C10, "Seasonal Coefficients");
        // C11 adjusts the original data, not the corrected series C1.
        X11Series C11 = m_params.getNormalizer().normalize(m_params.getData(), C10);
        m_res.add("C11", C11, "Provisional Seasonaly adjusted series");

        X11Series C13 = m_params.getNormalizer().normalize(C11, C7);
        m_res.add("C13", C13, "Irregular component");
        
        // next is C13, or C16bis when regression runs; the outlier steps below work on it.
        X11Series next = C13;
        X11Series C16=null;
        
        if (m_params.isTradingDayRegression()) {
            X11Series aptab;
            // With a priori trading day coefficients in a multiplicative model, the combined part B
            // table B18 is used. Otherwise the regression table B16 is used.
            if (m_params.hasAprioriTD() && m_params.isMultiplicative())
                aptab=m_bres.table("B18");
            else
                aptab=m_bres.table("B16");
            X11Series C14 = C13.excludeIrregularFromTDRegression(aptab, 2.5);
            m_res.add("C14", C14, "Irregular component values excluded from trading day regression");

            CalendarEffect ce = new CalendarEffect(m_params.getFrequency());
            if (m_params.hasAprioriTD()) {
                ce.setAprioriCoefficients(m_params.getAprioriTD());
            }
            ce.setMultiplicativeModel(m_params.isMultiplicative());
            // The final trading-day effect is estimated from C13 with the excluded values from
            // C14.
            X11Series C16bis = ce.computeFinalTradingDayEffect(C13, C14);
            m_res.m_tdreg=ce.getTDRegression();
            m_res.add("C16bis", C16bis, "Irregular component corrected for trading day effects as computed by regression");
            C16= ce.getTable("C16");
            m_res.add("C16", C16, "Adjustment coefficients for trading days effects");
            next=C16bis;
        }

        MobileStandardDeviations msd1 = new MobileStandardDeviations();
        msd1.m_year = next.getFirstPeriod().getYear();
        msd1.m_initial = next.standardDeviation(m_params.getXBar(), false);
        m_res.addMobileStdDev("C16", msd1);
        // Out-parameter for the outlier count, reset before the second detection.
        Ref<Integer> noutliers = new Ref<>(0);
        
        
        X11Series C16tris = next.outlierDetection(msd1.getInitialValues(), m_params.getLowerThreshold(),
                m_params.getUpperThreshold(), m_params.getXBar(), noutliers);
        // When outliers were found, the deviations are recomputed without them and the weights are
        // detected again.
        if (noutliers.val!=0) {
            X11Series C16q = next.removeOutliers(C16tris);
            msd1.m_final = C16q.standardDeviation(m_params.getXBar(),false);
            noutliers.val=0;
            C16tris = next.outlierDetection(msd1.getFinalValues(), m_params.getLowerThreshold(),
                    m_params.getUpperThreshold(), m_params.getXBar(), noutliers);
        }

        X11Series C17 = C16tris;
        m_res.add("C17", C17, "Final weights for Irregular Component");
        // C18 and C19 are produced only when trading-day regression is on.
        if (m_params.isTradingDayRegression()) {

           
           X11Series C18;

            // Inside this block regression is already known to be on, so the choice rests on the
            // multiplicative flag.
            if (m_params.isMultiplicative() && m_params.isTradingDayRegression()) {

                C18=C13.combineTradingDayEffects(
                        m_res.getTDRegression().getCoefficients(), m_params.getAprioriTD());

            } else {
                C18= C16;
            }
            m_res.add("C18", C18, "Combined trading day coefficients");
            
            X11Series C19 = m_params.getNormalizer().normalize(m_params.getRawData(), C18);
            m_res.add("C19", C19, "Original Series corrected for trading day effects");

           
        }
        // The outlier corrector turns the final weights C17 and next into the corrections C20.
        X11Series C20 = m_params.getOutlierCorrector().correct(next, C17);
        m_res.add("C20", C20, "Corrections for outliers for Irregular Component");

    }

    public StepBCResults getResults() {
        return m_res;
    }

    /**
     * Must be called before run; run reads B19, B20, B16 and B18 from this holder.
     */
    public void setStepBResults(StepBCResults bc) {
        m_bres = bc;
    }

    /**
     * Flushes this part's results and drops the part B reference without flushing it.
     */
    public void flush(){
        if (m_res != null)
            m_res.flush();
        if (m_bres !=null)
            m_bres=null;
    }
}
