package be.cydaro.x11;

/**
 * Configuration of execution
 **/
public class ExecutionParameters implements Cloneable {

    /**
     * Recreate a copy
     * 
     * @return A copy of current object
     */
    @Override
    public Object clone() {
        // Shallow copy: filters, series, helpers and the a priori array are shared with the
        // original.
        ExecutionParameters copy = new ExecutionParameters();

        copy.m_bMul = m_bMul;
        copy.m_bX11 = m_bX11;
        copy.m_iFreq = m_iFreq;
        copy.m_dLower = m_dLower;
        copy.m_dUpper = m_dUpper;
        copy.m_bTD = m_bTD;
        copy.m_bStrike = m_bStrike;

        copy.m_trendfilter = m_trendfilter;
        copy.m_seasfilter = m_seasfilter;
        copy.m_seasfilter2 = m_seasfilter2;
        copy.m_seasfilter3 = m_seasfilter3;
        copy.m_Henderson = m_Henderson;
        copy.m_bAutoHenderson = m_bAutoHenderson;
        copy.m_apriori = m_apriori;
        copy.m_bApriori = m_bApriori;

        copy.m_A1 = m_A1;
        copy.m_B1 = m_B1;
        copy.m_bUserFilter = m_bUserFilter;
        copy.m_bTotalAdjust = m_bTotalAdjust;
        copy.m_delta = m_delta;
        copy.m_xbar = m_xbar;

        copy.m_nrm = m_nrm;
        copy.m_moc = m_moc;
        copy.m_growth = m_growth;

        copy.m_seas = m_seas;

        return copy;
    }

    /**
     * Recreates the initial default Henderson Filter for current Frequency
     */
    public void resetHendersonFilter() {
        // Default length is 13 for monthly data, 5 for quarterly.
        m_Henderson = new HendersonFilter(m_iFreq == 12 ? 13 : 5);
        m_bAutoHenderson = true;
    }

    /**
     * Recreates the initial default Seasonal filter
     **/
    public void resetSeasonalFilter() {
        m_seasfilter = FilterFactory.s3x3();
        m_seasfilter2 = FilterFactory.s3x3();
        m_seasfilter3 = FilterFactory.s3x5();
        // Back to the default filters, so the user flag is cleared.
        m_bUserFilter = false;
    }

    /**
     * Applies the multiplicative or additive effect
     *
     * @remarks All modules will follow this option
     **/
    public boolean isMultiplicative() { return m_bMul; }
    public void setMultiplicative(boolean value) {
        // Nothing happens when the value is unchanged, so an XBar set through setXBar survives; a
        // real switch replaces all three helpers and resets XBar to 1 for multiplicative, 0 for
        // additive.
        if (value != m_bMul) {
            m_bMul = value;
            if (m_bMul) {
                m_nrm = new MultiplicativeNormalizer();
                m_moc = new MultiplicativeOutlierCorrector();
                m_growth = new MultiplicativeGrowthComputer();
                m_xbar = 1.0;
            }
            else {
                m_nrm = new AdditiveNormalizer();
                m_moc = new AdditiveOutlierCorrector();
                m_growth = new AdditiveGrowthComputer();
                m_xbar = 0.0;
            }
        }
    }

    /**
     * Forces use of Original Census X11 routines
     **/
    public boolean isX11() { return m_bX11; }
    public void setX11(boolean value) { m_bX11 = value; }

    /**
     * The periodicity of the data we are dealing with; depends on the raw data imported
     **/
    public int getFrequency() { return m_iFreq; }
    public void setFrequency(int value) {
        // Only quarterly (4) and monthly (12) data are accepted; anything else throws before any
        // state changes.
        if (value != 4 && value != 12)
            throw new X11Exception("X11 accepts Monthly and Quarterly data only");
        // Filters are rebuilt only when the frequency changes; this replaces a Henderson filter
        // set by hand but leaves the automatic flag as it was.
        if (m_iFreq != value) {
            m_iFreq = value;
            m_trendfilter = FilterFactory.trendFilter(m_iFreq);
            m_Henderson = new HendersonFilter(m_iFreq == 12 ? 13 : 5);
        }
    }

    /**
     * The modified series (containing replaced outliers)
     **/
    public X11Series getData() { return m_B1; }
    /**
     * The series XBar follows the multiplicative flag, not m_xbar.
     */
    public void setData(X11Series value) { m_B1 = value; m_B1.setXBar(m_bMul ? 1.0 : 0.0); }

    /**
     * The raw data fed into the algorithm; its XBar follows the multiplicative flag too
     **/
    public X11Series getRawData() { return m_A1; }
    public void setRawData(X11Series value) { m_A1 = value; m_A1.setXBar(m_bMul ? 1.0 : 0.0); }

    /**
     * The lower limit for Winsorizing. A value in the range 1.0 to 2.0 is sensible
     **/
    public double getLowerThreshold() { return m_dLower; }
    public void setLowerThreshold(double value) { m_dLower = value; }

    /**
     * The upper limit for Winsorizing. A value between 2.0 and 3.0 is sensible
     **/
    public double getUpperThreshold() { return m_dUpper; }
    public void setUpperThreshold(double value) { m_dUpper = value; }

    /**
     * Applies a detection of trading days effect
     **/
    public boolean isTradingDayRegression() { return m_bTD; }
    public void useTradingDayRegression(boolean value) { m_bTD = value; }

    /**
     * Smoothens the trend cycle component (first or last observation cannot be computed)
     **/
    public IFilter getTrendCycleFilter() { return m_trendfilter; }
    public void setTrendCycleFilter(IFilter value) { m_trendfilter = value; }

    /**
     * Selects among the default filtering options
     **/
    public SeasonalFilterOption getSeasonalFilterOption()
    {
        return m_seas;
    }
    public void setSeasonalFilterOption(SeasonalFilterOption seas) {
        // Setting the same option again is a no-op. userdefined keeps the current filters; every
        // option except x11default counts as user defined.
        if (m_seas != seas)
        {
            m_seas = seas;
            if (m_seas != SeasonalFilterOption.userdefined) {
                // Relies on buildFilters returning at least three filters.
                IFilter[] sf = m_seas.buildFilters();
                setSeasonalityFilter(sf[0]);
                setSeasonalityFilter2(sf[1]);
                setSeasonalityFilter3(sf[2]);
            }
            m_bUserFilter = (seas != SeasonalFilterOption.x11default);
        }
    }

    /**
     * The seasonality filter that is applied on the seasonally adjusted series (= replaced
     * seasonals)
     *
     * @remarks The first filter is 3x3
     **/
    public IFilter getSeasonalityFilter() { return m_seasfilter; }
    void setSeasonalityFilter(IFilter value) { m_seasfilter = value; }
    public IFilter getSeasonalityFilter2() { return m_seasfilter2; }
    void setSeasonalityFilter2(IFilter f) { m_seasfilter2 = f; }
    public IFilter getSeasonalityFilter3() { return m_seasfilter3; }
    void setSeasonalityFilter3(IFilter f) { m_seasfilter3 = f; }

    /**
     * Overrides all seasonality filters with a single (user defined) version; no change is made
     * between iterations
     * 
     * @param f
     */
    public void setUserDefinedFilter(IFilter f) {
        // One filter instance fills all three slots.
        m_seasfilter = f;
        m_seasfilter2 = f;
        m_seasfilter3 = f;
        m_bUserFilter = true;
    }
    /**
     * True if a user defined filter is in place
     */
    public boolean isUserDefinedFilter() { return m_bUserFilter; }

    /**
     * Can determine best Henderson filter length automatically
     **/
    public boolean isAutoHenderson() { return m_bAutoHenderson; }

    /**
     * The filter that smooths out the final seasonally adjusted series. Any length can be
     * used
     **/
    public IFilter getHendersonFilter() { return m_Henderson; }
    /**
     * Choosing a filter by hand switches off automatic length selection.
     */
    public void setHendersonFilter(IFilter value) { m_Henderson = value; m_bAutoHenderson = false; }

    /**
     * Adjusts the seasonally adjusted series for seasonal and irregular
     * components in the most extreme way
     **/
    public boolean isStrikeCorrection() { return m_bStrike; }
    public void setStrikeCorrection(boolean value) { m_bStrike = value; }

    /**
     * A priori trading days effects, oftentimes obtained from low frequency
     * analysis; exactly 7 values must be given, they are rescaled to sum to 7
     */
    public double[] getAprioriTD() { return m_apriori; }
    public void setAprioriTD(double[] value) {
        // Throws before storing anything when the length is not 7.
        if (value.length != 7)
            throw new X11Exception("The algorithm needs 7 a priori values");
        m_apriori = value;
        m_bApriori = true;

        double s = 0.0;
        for (double element : m_apriori)
            s += element;
        // Rescaling works in place on the caller's array: {2,1,1,1,1,1,1} sums to 8, factor 0.875,
        // giving 1.75 and six 0.875s.
        if (s != 7) {
            s = 7.0 / s;
            for (int i = 0; i < m_apriori.length; ++i)
                m_apriori[i] *= s;
        }
    }
    /**
     * True if a priori values were set
     */
    public boolean hasAprioriTD() { return m_bApriori; }

    /**
     * Indicates if annual totals are adjusted
     **/
    public boolean isAdjustingAnnualTotals() { return m_bTotalAdjust; }
    public void setAdjustingAnnualTotals(boolean value) { m_bTotalAdjust = value; }

    /**
     * The tolerance factor for convergence
     **/
    public double getDelta() { return m_delta; }
    public void setDelta(double value) { m_delta = value; }

    /**
     * Normalizer that will be used for series
     **/
    public INormalizer getNormalizer() { return m_nrm; }

    /**
     * The outlier corrector that will apply to series
     **/
    public IOutlierCorrector getOutlierCorrector() { return m_moc; }

    /**
     * The growth computer that will apply to series
     **/
    public IGrowthComputer getGrowthComputer() { return m_growth; }

    /**
     * For additive calculus, the difference between a value and the XBar
     * will be a one, e.g. 1.015 times difference in case of multiplicative
     * and 0.015 in case of additive
     * 
     * @remarks 0 is used for additive and 1 for multiplicative methods
     */
    public double getXBar() { return m_xbar; }
    public void setXBar(double value) {
        m_xbar = value;

        // Keeps the current modified series on the same XBar.
        if (m_B1 != null)
            m_B1.setXBar(m_xbar);
    }

    SeasonalFilterOption m_seas = SeasonalFilterOption.x11default;
    /**
     * The defaults describe monthly multiplicative data: helpers, XBar 1.0, trendFilter(12) and
     * Henderson 13 all agree. Setters act only on a change, so a default altered here without its
     * companions stays inconsistent.
     */
    boolean				 m_bMul = true,
        m_bX11 = false;
    int					 m_iFreq = 12;

    double				 m_dLower = 1.5,
        m_dUpper = 2.5;
    boolean				 m_bTD = true,
        m_bStrike = false;

    IFilter				 m_trendfilter   = FilterFactory.trendFilter(12),
        m_seasfilter  = FilterFactory.makeSymmetricFilter(3, 3),
        m_seasfilter2 = FilterFactory.makeSymmetricFilter(3, 3),
        m_seasfilter3 = FilterFactory.makeSymmetricFilter(3, 5),
        m_Henderson   = new HendersonFilter(13);
    boolean				 m_bAutoHenderson = true;

    double[] m_apriori = new double[] { 1, 1, 1, 1, 1, 1, 1 };

    X11Series m_A1,
        m_B1;

    boolean m_bUserFilter = false;

    boolean m_bTotalAdjust = true;

    /**
     * Convergence tolerance of 1e-7.
     */
    double m_delta = 0.0000001;

    double m_xbar = 1.0;
    boolean m_bApriori = false;

    INormalizer m_nrm = new MultiplicativeNormalizer();

    IOutlierCorrector m_moc = new MultiplicativeOutlierCorrector();

    IGrowthComputer m_growth = new MultiplicativeGrowthComputer();
}
