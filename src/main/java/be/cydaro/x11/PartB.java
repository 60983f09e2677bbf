/*
 * Runs the preliminary pass of an X11-style decomposition. It builds a chain of tables from the
 * series in ExecutionParameters, each one computed from earlier ones and stored under its label in
 * a StepBCResults. The steps go in a fixed order: a trend-cycle estimate B2, SI ratios B3,
 * seasonal filtering and outlier weighting, a Henderson trend B7, and a second seasonal pass that
 * gives the adjusted series B11 and the irregular B13. When trading-day regression is on, a
 * CalendarEffect corrects the irregular before the last outlier weights B17 and corrections B20
 * are made. run reads every input from m_params, so it needs the constructor that takes
 * ExecutionParameters.
 */
package be.cydaro.x11;

import be.cydaro.utilities.Ref;

import java.util.List;

class PartB {
    /**
     * Source of the data, filters, normalizer, thresholds and option flags; run only reads it
     * through getters.
     */
    ExecutionParameters m_params;
    /**
     * Holds each table under its label, plus the stable-seasonality result, the mobile standard
     * deviations, the I/C ratio and the trading-day regression.
     */
    StepBCResults m_res;

    public PartB(ExecutionParameters ep) {
        m_params = ep;
        m_res = new StepBCResults("Step B : Preliminary estimation of outliers and calendar effects");
    }

    /**
     * Creates only the result holder and leaves m_params unset.
     */
    public PartB() {
        m_res = new StepBCResults("Step B : Preliminary estimation of outliers and calendar effects");
    }
    
    
    public void run() {
        ASymmetricEndPoints aep;
        m_res.add("B1", m_params.getData(), "Original series");
        
        // The trend filter is centred, so the first and last midpoint observations lack
        // neighbours; ReducedEndPoints handles those ends.
        ReducedEndPoints ep=new ReducedEndPoints(m_params.getTrendCycleFilter().getMidPoint());

        X11Series B2 = m_params.getData().applyFilter(m_params.getTrendCycleFilter(), 
                FilterApplication.FA_Series, ep);
        m_res.add("B2", B2, "Preliminary Trend-Cycle Estimation");

        // The normalizer removes the trend B2 from the data, leaving the unmodified SI ratios.
        X11Series B3 = m_params.getNormalizer().normalize(m_params.getData(),
                m_params.getTrendCycleFilter().getMidPoint(), B2, 0);
        m_res.add("B3", B3, "Unmodified SI ratios");

        StableSeasonalityTest sst = new StableSeasonalityTest();

        // The stable-seasonality test result on the SI ratios is kept on the result holder.
        m_res.m_sr = sst.check(B3);

        // The end-point chain is sized at the seasonal filter length minus 2; for example, a
        // filter of length 5 gives makeFilterChain(3).
        List<IFilter> fc2 = FilterFactory.makeFilterChain(m_params.getSeasonalityFilter().getLength() - 2);
        aep=new ASymmetricEndPoints(B3, fc2);
        X11Series B4a = null;
        // Integer division counts full years: 50 monthly points give 50 / 12 = 4, which is below
        // 5, so stable seasonality replaces the moving seasonal filter.
        if (B3.getCount() / B3.getFrequency().toInteger() >= 5 ){
            B4a = B3.applyFilter(m_params.getSeasonalityFilter(), FilterApplication.FA_Period, aep);
        }
        else {
            B4a=B3.applyStableSeasonality();
        }
        
        m_res.add("B4a", B4a, "Provisional Seasonal factors");
               IEndPointProcessor iep;
               // A seasonal filter of length 17 selects year copying at the ends; any other length
               // copies observations. iep is reused for B5b, B9b and B10b.
               if (m_params.getSeasonalityFilter().getLength()==17)
                   iep=new CopyYearEndPoints(m_params.getTrendCycleFilter().getMidPoint());
               else
                   iep=new CopyObservationEndPoints(m_params.getTrendCycleFilter().getMidPoint());
        X11Series B4b = B4a.applyFilter(m_params.getTrendCycleFilter(), FilterApplication.FA_Series, iep);
        m_res.add("B4b", B4b, "Moving getAverage()");

        // Normalizing the provisional factors by their moving average centres them.
        X11Series B4c = m_params.getNormalizer().normalize(B4a, B4b);
        m_res.add("B4c", B4c, "Normalized Seasonal factors");

        // Removing the normalized factors from the SI ratios leaves the provisional irregular.
        X11Series B4d = m_params.getNormalizer().normalize(B3, B4c);
        m_res.add("B4d", B4d, "Provisional Irregular Component");

        // Yearly standard deviations of the irregular, anchored at its first year; this pass uses
        // true as the flag, while the B9 and B16 passes use false.
        MobileStandardDeviations msd1 = new MobileStandardDeviations();
        msd1.m_year = B4d.getFirstPeriod().getYear();
        msd1.m_initial = B4d.standardDeviation(m_params.getXBar(), true);
        m_res.addMobileStdDev("B4", msd1);
        // Out-parameter through which outlierDetection reports the outlier count; it is reset to 0
        // before each detection.
        Ref<Integer> noutliers = new Ref<>(0);

        X11Series B4f = B4d.outlierDetection(msd1.getInitialValues(), m_params.getLowerThreshold(),
                m_params.getUpperThreshold(), m_params.getXBar(), noutliers);
        // When outliers were found, the deviations are recomputed without them and detection is
        // repeated against those final values.
        if (noutliers.val!=0) {
            X11Series B4dbis = B4d.removeOutliers(B4f);
            msd1.m_final = B4dbis.standardDeviation(m_params.getXBar(), true);
            noutliers.val=0;
            B4f = B4d.outlierDetection(msd1.getFinalValues(), m_params.getLowerThreshold(),
                    m_params.getUpperThreshold(), m_params.getXBar(), noutliers);
        }
        m_res.add("B4f", B4f, "Irregular component weights");
        // The weights B4f give replacement values, which then correct the SI ratios into B4g.
        X11Series B4 = B3.getCorrectionForOutliers(B4f);
        m_res.add("B4", B4, "Replacement values for SI component");
        X11Series B4g = B3.correctForOutliers(B4);
        m_res.add("B4g", B4g, "Corrected SI component");
        // Second seasonal filter, with the same five-full-year rule.
        List<IFilter> fc3 = FilterFactory.makeFilterChain(m_params.getSeasonalityFilter2().getLength() - 2);
        X11Series B5a =null ;
        if ( B4g.getCount() / B4g.getFrequency().toInteger()>= 5){
            aep=new ASymmetricEndPoints(B4g, fc3);
            B5a = B4g.applyFilter(m_params.getSeasonalityFilter2(), FilterApplication.FA_Period, aep);
        }
        else {
            B5a=B4g.applyStableSeasonality();
        }
        m_res.add("B5a", B5a, "Provisional Seasonal factors");
        X11Series B5b = B5a.applyFilter(m_params.getTrendCycleFilter(), FilterApplication.FA_Series, iep);
        m_res.add("B5b", B5b, "Moving getAverage()");

        X11Series B5 = m_params.getNormalizer().normalize(B5a, B5b);
        
        // B5 goes through expand with the trend filter's midpoint and a year-copying end-point
        // processor before it is stored and used to adjust the data.
        CopyYearEndPoints yep=new CopyYearEndPoints(m_params.getTrendCycleFilter().getMidPoint());
        B5 = B5.expand(m_params.getTrendCycleFilter().getMidPoint(), yep);
        m_res.add("B5", B5, "Seasonal Coefficients");
        
        // Removing the seasonal coefficients from the data gives the preliminary seasonally
        // adjusted series.
        X11Series B6 = m_params.getNormalizer().normalize(m_params.getData(), B5);
        m_res.add("B6", B6, "Series corrected for seasonal variations");

        ModelToolBox mtb = new ModelToolBox();
        mtb.setNormalizer(m_params.getNormalizer());
        mtb.setGrowthComputer(m_params.getGrowthComputer());
        // Part B uses SimpleFilterSelector; part C uses ComplexFilterSelector.
        mtb.setFilterSelector(new SimpleFilterSelector());

        // The cast needs getHendersonFilter to return a HendersonFilter, or a ClassCastException
        // is thrown.
        HendersonFilter hf = (HendersonFilter) m_params.getHendersonFilter();
        // In automatic mode, a trial trend from the configured filter gives the ratio of irregular
        // to trend-cycle, and the selector picks a filter from that ratio and the frequency.
        if (m_params.isAutoHenderson()) {
            TrendCycleEstimation tce = B6.estimateTrendCycle(m_params.getHendersonFilter(), mtb, null);
            m_res.m_ic = tce.getI() / tce.getTC();
            hf = mtb.getFilterSelector().select(m_res.getICRatio(), m_params.getFrequency());
        }

        // The chain for asymmetric ends depends on the chosen length, midpoint, X11 flag and
        // frequency.
        List<IFilter> fc4 = FilterFactory.hendersonFilterChain(hf.getLength(), hf.getMidPoint(), m_params.isX11(), m_params.getFrequency());

        ASymmetricEndPointsFull faep = new ASymmetricEndPointsFull(B6, fc4);

        X11Series B7 = B6.applyFilter(hf, FilterApplication.FA_Series, faep);

        // The label records the filter length, plus either the I/C ratio or a note that the user
        // chose it.
        StringBuilder builder = new StringBuilder();
        builder.append("Trend-Cycle component. A Henderson filter of length ").append(hf.getLength()).append(" was chosen.");
        if (m_params.isAutoHenderson()) {
            builder.append(" The I/C ratio was ").append(m_res.getICRatio());
        } else {
            builder.append("(User defined. No automatic choice)");
        }
        String b7msg = builder.toString();

        m_res.add("B7", B7, b7msg);

        // Removing the Henderson trend B7 from the data gives the SI component for the second
        // seasonal pass.
        X11Series B8 = m_params.getNormalizer().normalize(m_params.getData(), B7);
        
        m_res.add("B8", B8, "Unmodified SI component");

        X11Series B9a=null;

        // Third seasonal filter; fc5 also serves B10a.
        List<IFilter> fc5 = FilterFactory.makeFilterChain(m_params.getSeasonalityFilter3().getLength() - 2);
        if (B8.getCount() / B8.getFrequency().toInteger() >= 5){
            aep=new ASymmetricEndPoints(B8, fc5);
            B9a = B8.applyFilter(m_params.getSeasonalityFilter3(), FilterApplication.FA_Period, aep);
        }
        else {
            B9a=B8.applyStableSeasonality();
        }
        m_res.add("B9a", B9a, "Provisional Seasonal factors");
        
        X11Series B9b = B9a.applyFilter(m_params.getTrendCycleFilter(), FilterApplication.FA_Series, iep);
        m_res.add("B9b", B9b, "Moving getAverage()");
        X11Series B9c = m_params.getNormalizer().normalize(B9a, B9b);
        m_res.add("B9c", B9c, "Normalized seasonal factors");

        X11Series B9d = m_params.getNormalizer().normalize(B8, B9c);
        m_res.add("B9d", B9d, "Provisional Irregular Component");

        MobileStandardDeviations msd2 = new MobileStandardDeviations();
        msd2.m_year = B9d.getFirstPeriod().getYear();
        msd2.m_initial = B9d.standardDeviation(m_params.getXBar(), false);
        m_res.addMobileStdDev("B9", msd2);
        
        // Reset so the count holds only this detection.
        noutliers.val=0;
        X11Series B9f = B9d.outlierDetection(msd2.getInitialValues(), m_params.getLowerThreshold(),
                m_params.getUpperThreshold(), m_params.getXBar(), noutliers);
        if (noutliers.val!=0) {
            X11Series B9dbis = B9d.removeOutliers(B9f);
            msd2.m_final = B9dbis.standardDeviation(m_params.getXBar(), false);
            noutliers.val = 0;
            B9f = B9d.outlierDetection(msd2.getFinalValues(), m_params.getLowerThreshold(),
                    m_params.getUpperThreshold(), m_params.getXBar(), noutliers);
        }
        m_res.add("B9f", B9f, "Irregular component weights");

        X11Series B9 = B8.getCorrectionForOutliers(B9f);
        m_res.add("B9", B9, "Replacement values for SI component");

        X11Series B9g = B8.correctForOutliers(B9);
        m_res.add("B9g", B9g, "Corrected SI component");

        // Built before the length test but used only by the filter branch.
        aep=new ASymmetricEndPoints(B9g, fc5);
        X11Series B10a=null;
        if (B9g.getCount() / B9g.getFrequency().toInteger()>= 5){
            B10a = B9g.applyFilter(m_params.getSeasonalityFilter3(), FilterApplication.FA_Period, aep);
        }
        else {
            B10a=B9g.applyStableSeasonality();
        }
        m_res.add("B10a", B10a, "Preliminary Seasonal Component");
        X11Series B10b = B10a.applyFilter(m_params.getTrendCycleFilter(), FilterApplication.FA_Series, iep);
        m_res.add("B10b", B10b, "Moving getAverage()");

        X11Series B10 = m_params.getNormalizer().normalize(B10a, B10b);
        
        m_res.add("B10", B10, "Seasonal Component");
        X11Series B11 = m_params.getNormalizer().normalize(m_params.getData(), B10);
        m_res.add("B11", B11, "Series corrected for Seasonal Variations");
        
        // Removing the trend B7 from the seasonally adjusted B11 gives the irregular.
        X11Series B13 = m_params.getNormalizer().normalize(B11, B7);
        
        m_res.add("B13", B13, "Irregular Component");
        
        // next is the irregular that the last outlier steps use: B13, or B16bis when trading-day
        // regression runs.
        X11Series next=B13;
        X11Series B16=null;
      
        if (m_params.isTradingDayRegression()) {
            CalendarEffect ce = new CalendarEffect(m_params.getFrequency());
            // A priori coefficients are passed to the calendar effect only when they are provided.
            if (m_params.hasAprioriTD())
                ce.setAprioriCoefficients(m_params.getAprioriTD());
            ce.setMultiplicativeModel(m_params.isMultiplicative());
            X11Series B16bis = ce.computeTradingDayEffect(B13);
            m_res.m_tdreg=ce.getTDRegression();
            m_res.add("B14", ce.getTable("B14"), "Irregular component values excluded from Trading Day Regression");
            m_res.add("B16bis", B16bis, "Irregular component corrected for trading day effects");
            next=B16bis;
            B16= ce.getTable("B16");
            m_res.add("B16", B16, "Adjustment Coefficients for trading day effects from the regression");
            
        }
           
        // Third deviation and outlier pass, this time on next rather than on an SI table.
        MobileStandardDeviations msd3 = new MobileStandardDeviations();
        msd3.m_year = next.getFirstPeriod().getYear();
        msd3.m_initial = next.standardDeviation(m_params.getXBar(), false);
        m_res.addMobileStdDev("B16", msd3);
        
        noutliers.val=0;
        X11Series B16tris = next.outlierDetection(msd3.getInitialValues(), m_params.getLowerThreshold(),
                m_params.getUpperThreshold(), m_params.getXBar(), noutliers);
        if (noutliers.val!=0) {
            X11Series B16q = next.removeOutliers(B16tris);
            msd3.m_final = B16q.standardDeviation(m_params.getXBar(), false);
            noutliers.val = 0;
            B16tris = next.outlierDetection(msd3.getFinalValues(), m_params.getLowerThreshold(),
                    m_params.getUpperThreshold(), m_params.getXBar(), noutliers);
        }
        X11Series B17 = B16tris;
        
         m_res.add("B17", B17, "Preliminary weights for Irregular component correction");
        
        X11Series B18;
         // Only multiplicative models with regression combine the regression coefficients with the
         // a priori ones and store B18; otherwise B18 is the regression table B16 as it is.
         if (m_params.isMultiplicative() && m_params.isTradingDayRegression()) {

                B18=B13.combineTradingDayEffects(
                        m_res.getTDRegression().getCoefficients(), m_params.getAprioriTD());
                m_res.add("B18", B18, "Combined trading day coefficients");

            } else {
                B18= B16;
            }
       
        // B19 exists only with regression: the raw series with the trading-day coefficients B18
        // removed.
        if (m_params.isTradingDayRegression()){
            X11Series B19=m_params.getNormalizer().normalize(m_params.getRawData(), B18);
            m_res.add("B19",  B19, "Raw series corrected for trading day effects");
        }
        // The configured outlier corrector turns next and the weights B17 into the correction
        // table B20.
        X11Series B20=m_params.getOutlierCorrector().correct(next, B17);
        
        m_res.add("B20", B20, "Corrections for outliers");
        
       
    }

    /**
     * The holder is filled only after run.
     */
    public StepBCResults getResults() {
        return m_res;
    }

    /**
     * Delegates to the result holder; what is released depends on StepBCResults.flush.
     */
    public void flush(){
        if (m_res != null)
            m_res.flush();
    }
}
