package be.cydaro.x11;

/**
 * This is the sequential implementation of the X11 algorithm
 * 
 */
public class X11Kernel {

    /**
     * Default constructor
     */
    public X11Kernel() {
        // This constructor sets no parameters. setParameters must be called before run, because
        // run throws when part B has none.
        m_B = new PartB();
        m_C = new PartC();
        m_D = new PartD();
        m_E = new PartE();
        m_F = new PartF();
    }

    /**
     * Prepares the execution of the X11Kernel
     *
     * @param ep The execution parameter
     */
    public X11Kernel(ExecutionParameters ep) {
        m_pr = null;
        // Prior adj not supported in Additive mode
        if (ep.hasAprioriTD() && ep.isMultiplicative()) {
            TDPreAdjustment adj = new TDPreAdjustment();
            adj.setAprioriTD(ep.getAprioriTD());
            m_pr = adj;
        } else {
            m_pr = new PreAdjustment();
        }

        m_B = new PartB(ep);
        m_C = new PartC(ep);
        m_D = new PartD(ep);
        m_E = new PartE(ep);
        m_F = new PartF(ep);
    }

    private void flush() {
        if (m_B != null) {
            m_B.flush();
        }
        if (m_C != null) {
            m_C.flush();
        }
        if (m_D != null) {
            m_D.flush();
        }
        if (m_E != null) {
            m_E.flush();
        }
        if (m_F != null) {
            m_F.flush();
        }
    }

    /**
     * Multiplicative mode needs strictly positive data, and no missing values are allowed. Years
     * are counted with integer division, so 35 monthly values give 2 and are rejected. A Henderson
     * filter may not be longer than the series.
     */
    private void checkParams(ExecutionParameters ep) {
        if (ep.isMultiplicative()) {
            double[] data = ep.getRawData().getData();
            for (double element : data) {
                if (element <= 0) {
                    throw new X11Exception("negative and zero values are not allowed in multiplicative mode");
                }
            }
        }

        if (ep.getRawData().hasMissingValues()) {
            throw new X11Exception("missing values are not allowed");
        }

        if (ep.getRawData().getCount() / ep.getFrequency() < 3) {
            throw new X11Exception("Procedure needs at least three years of observations");
        }
        if (ep.getHendersonFilter() != null && ep.getHendersonFilter().getLength() > ep.getRawData().getCount()) {
            StringBuilder msg = new StringBuilder();
            msg.append("Not enough observations for a Henderson filter of length ")
                    .append(ep.getHendersonFilter().getLength());
            throw new X11Exception(msg.toString());
        }
    }

    /**
     * Runs the X11 algorithm.
     * @throws be.cydaro.x11.X11Exception
     */
    public void run() {
        // Earlier results are cleared first, so a run that throws leaves no stale results.
        flush();
        // Only part B is checked. The other parts rely on setParameters giving all five parts the
        // same object.
        if (m_B.m_params == null) {
            throw new X11Exception("Set Execution parameters before running the algorithm");
        }
        // The raw data is taken from the pre-adjustment step before checking, so the checks apply
        // to that data.
        m_B.m_params.setRawData(m_pr.getData());
        checkParams(m_B.m_params);
        X11Series b1 = m_pr.run();
        m_B.m_params.setData(b1);
        // Because the parameters are shared, the default seasonal filter must be set just before
        // each part runs: 3x3 for part B, then 3x5 for part C. After run the parameters keep the
        // 3x5 filter.
        if (!m_C.m_params.isUserDefinedFilter()) {
            m_C.m_params.setSeasonalityFilter2(FilterFactory.makeSymmetricFilter(3, 3));
        }
        m_B.run();

        // The parts run in a fixed order. C uses B's results, D uses C's, E uses C and D, and F
        // uses C, D and E.
        m_C.setStepBResults(m_B.getResults());

        if (!m_C.m_params.isUserDefinedFilter()) {
            m_C.m_params.setSeasonalityFilter2(FilterFactory.makeSymmetricFilter(3, 5));
        }

        m_C.run();

        m_D.setStepCResults(m_C.getResults());
        m_D.run();

        m_E.setBCResults(m_C.getResults());
        m_E.setDResults(m_D.getResults());
        m_E.run();

        m_F.setStepBCResults(m_C.getResults());
        m_F.setStepDResults(m_D.getResults());
        m_F.setStepEResults(m_E.getResults());
        m_F.run();
    }

    /**
     * Get the results of the Part B
     * @return Results of the Part B
     */
    public StepBCResults getBResults() {
        return m_B.m_res;
    }

    /**
     * Get the results of the Part C
     * @return Results of the Part C
     */
    public StepBCResults getCResults() {
        return m_C.m_res;
    }

    /**
     * Get the results of the Part D
     * @return Results of the Part D
     */
    public StepDResults getDResults() {
        return m_D.m_res;
    }

    /**
     * Get the results of the Part E
     * @return Results of the Part E
     */
    public StepEResults getEResults() {
        return m_E.m_res;
    }

    /**
     * Get the results of the Part F
     * @return Results of the Part F
     */
    public StepFResults getFResults() {
        return m_F.m_res;
    }

    /**
     * Get the Prior adjustment algorithm
     * @return 
     */
    public IPreAdjustment getPreAdjustmentStep() {
        return m_pr;
    }

    /**
     * Set the Prior adjustment algorithm
     * @param value 
     */
    public void setPreAdjustmentStep(IPreAdjustment value) {
        // This replaces the step chosen by the constructor. run reads its data and output.
        m_pr = value;
    }

    /**
     * Get the Execution parameters
     * @return
     */
    public ExecutionParameters getParameters() {
        return m_B.m_params;
    }

    /**
     * Set the Execution parameters
     * @param value
     */
    public void setParameters(ExecutionParameters value) {
        // All five parts share one instance, so changes made by run (raw data, data, seasonal
        // filter) are visible through it.
        m_B.m_params = value;
        m_C.m_params = value;
        m_D.m_params = value;
        m_E.m_params = value;
        m_F.m_params = value;
    }

    /**
     * Preadjustment Step
     */
    IPreAdjustment m_pr = new PreAdjustment();

    /**
     * Part B
     */
    PartB m_B;

    /**
     * Part C
     */
    PartC m_C;

    /**
     * Part D
     */
    PartD m_D;

    /**
     * Part E
     */
    PartE m_E;

    /**
     * Part F
     */
    PartF m_F;
}
