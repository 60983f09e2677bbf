/*
 * Computes the X11 F-stage quality measures from the raw data and the tables of parts C, D and E,
 * and stores them in a StepFResults. run reads the frequency, normaliser and growth computer from
 * the shared ExecutionParameters and builds lagged-change statistics for each component series.
 * From these it derives relative contributions, I/C ratios, run lengths and variance shares, and
 * it ends with the eleven M statistics. The three set methods must supply their results before
 * run; flush replaces the results and drops those references.
 */
package be.cydaro.x11;

import be.cydaro.data.Values;

/**
 * Runs the F stage: measures of the quality of the adjustment (tables F2A..F2H and the quality
 * statistics of F3). setStepBCResults (part C), setStepDResults and setStepEResults must be called
 * before run.
 */
class PartF {

    /**
     * Only the one-argument constructor sets this; run reads every option from it.
     */
    ExecutionParameters m_params;
    StepBCResults m_cres;
    StepDResults m_dres;
    StepEResults m_eres;
    StepFResults m_res;

    public PartF(final ExecutionParameters ep) {
        m_params = ep;
        m_res = new StepFResults();
    }

    public PartF() {
        m_res = new StepFResults();
    }

    /**
     * Changes are read in the units of the growth computer: ratios minus 1 (multiplicative) or
     * differences (additive). The prior factors P are A1 against B1, and the trading-day factors
     * TD are C18 against P, so that O = CI, S, P and TD combined.
     */
    public void run() {
        int freq = m_params.getFrequency();
        INormalizer nrm = m_params.getNormalizer();
        IGrowthComputer gc = m_params.getGrowthComputer();
        X11Series a1 = m_params.getRawData(), d10 = m_dres.table("D10"), d11 = m_dres.table("D11"),
                d12 = m_dres.table("D12"), d13 = m_dres.table("D13"), c18 = m_cres.table("C18");
        // P is A1 normalised against the data returned by getData. TD is null when part C has no
        // C18, and every later step then skips it or counts it as 0.
        X11Series p = nrm.normalize(a1, m_params.getData());
        X11Series td = c18 == null ? null : nrm.normalize(c18, p);

        // F2A, F2C
        String[] names = {"O", "CI", "I", "C", "S", "P", "TD", "E1", "E2", "E3"};
        X11Series[] series = {a1, d11, d13, d12, d10, p, td, m_eres.table("E1"), m_eres.table("E2"),
            m_eres.table("E3")};
        m_res.m_absavg = new LaggedData();
        m_res.m_basestats = new LaggedData();
        for (int i = 0; i < names.length; ++i) {
            // Null series are skipped, so their names are absent from both tables; copy then hands
            // on null and var gives 0 for them.
            if (series[i] != null) {
                EvolutionStatistics es = gc.laggedEvolution(series[i]);
                m_res.m_absavg.add(names[i], es.getAbsoluteAverage());
                m_res.m_basestats.add(names[i] + ".avg", es.getAverage());
                m_res.m_basestats.add(names[i] + ".std", es.getStdDev());
            }
        }

        // F2B (the contributions are computed in place, hence the copies)
        RelativeContributions rc = new RelativeContributions(freq);
        rc.setI(copy("I"));
        rc.setC(copy("C"));
        rc.setS(copy("S"));
        rc.setP(copy("P"));
        rc.setD(copy("TD"));
        rc.setO(copy("O"));
        m_res.m_contributions = rc.contributions();

        // F2E: I/C ratios by span
        double[] ai = m_res.m_absavg.getData("I"), ac = m_res.m_absavg.getData("C");
        m_res.m_mcd = new double[freq];
        for (int i = 0; i < freq; ++i) {
            m_res.m_mcd[i] = ai[i] / ac[i];
        }

        // F2D: average duration of run of CI, I, C and CI smoothed by the MCD moving average
        IFilter mcd = FilterFactory.MCDFilter(m_res.m_mcd);
        X11Series mcdci = d11.applyFilter(mcd, FilterApplication.FA_Series,
                new ReducedEndPoints(mcd.getMidPoint()));
        double adri = gc.seriesEvolution(d13).averageCycleLength();
        m_res.m_cyclelength = new AverageCycleLength(new double[]{
            gc.seriesEvolution(d11).averageCycleLength(), adri,
            gc.seriesEvolution(d12).averageCycleLength(), gc.seriesEvolution(mcdci).averageCycleLength()});

        // F2F: contributions to the variance of the stationary part (linear trend of C removed)
        double b = LinearTrend.compute(m_params.isMultiplicative() ? d12.log() : d12).B;
        // v[5] is filled only after the five shares have been scaled.
        double[] v = {var(d13, 0), var(d12, b), var(d10, 0), var(p, 0), var(td, 0), 0};
        double tot = v[0] + v[1] + v[2] + v[3] + v[4];
        for (int i = 0; i < 5; ++i) {
            // Each share becomes a percent of their sum: {2, 6, 10, 1, 1} with sum 20 becomes {10,
            // 30, 50, 5, 5}.
            v[i] *= 100 / tot;
        }
        // tot still holds the unscaled sum, so v[5] gives the summed component variances as a
        // percent of the variance of O; 20 against 25 gives 80.
        v[5] = 100 * tot / var(a1, b);
        m_res.m_varcont = new VarianceContributions(v);

        // F2G, F2H
        m_res.m_ac = d13.autoCorrelations(freq + 2, m_params.getXBar());
        m_res.m_ic = m_dres.getGlobalICRatio();
        // A final global MSR of exactly 0 counts as absent and is replaced by the global RMS of
        // the MSR table.
        m_res.m_is = m_dres.getFinalGlobalMSR() != 0 ? m_dres.getFinalGlobalMSR()
                : m_dres.getGlobalMSRTable().getGlobalRMS();

        // F3 (I in percent, P as a fraction); M8..M11 on the seasonal factors scaled to unit RMS
        X11Series s = nrm.normalize(d10);
        // Integer division counts whole years: 70 monthly values give 5, so the series is short
        // and m[9] and m[10] stay 0.
        boolean short6 = d10.getCount() / freq < 6;
        double[] m = new double[11];
        // The clone keeps the stored contributions in percent while pc is scaled to a fraction.
        Values pc = new Values(m_res.m_contributions.getData("P").clone());
        pc.div(100);
        m[0] = QualityTest.M1(m_res.m_contributions.getData("I"), pc.getData(), freq);
        // v[0] is already the percent share of I; v[3] / 100 turns the share of P into a fraction.
        m[1] = QualityTest.M2(v[0], v[3] / 100);
        m[2] = QualityTest.M3(m_res.m_ic, freq);
        m[3] = QualityTest.M4(adri, d13.getCount());
        m[4] = QualityTest.M5(m_res.m_mcd, m_res.getMCD(), freq);
        m[5] = QualityTest.M6(m_res.m_is);
        m[6] = QualityTest.M7(m_dres.getStableSeasonality().getFValue(),
                m_dres.getEvolutiveSeasonality().getFValue());
        m[7] = QualityTest.M8(s);
        m[8] = QualityTest.M9(s);
        if (!short6) {
            m[9] = QualityTest.M10(s);
            m[10] = QualityTest.M11(s);
        }
        m_res.m_q = new QualityTestResults(short6);
        m_res.m_q.setData(m);
    }

    private double[] copy(String name) {
        // Returns null for a name never added, and RelativeContributions receives that null as is.
        double[] d = m_res.m_absavg.getData(name);
        return d == null ? null : d.clone();
    }

    /**
     * Sum of squares about the mean, after removing the trend b (in logs when multiplicative).
     */
    private double var(X11Series xs, double b) {
        // An absent series adds nothing to the variance sums.
        if (xs == null) {
            return 0;
        }
        X11Series st = m_params.getNormalizer().makeStationary(xs, b, 0);
        return (m_params.isMultiplicative() ? st.log() : st).variance();
    }

    public StepFResults getResults() {
        return m_res;
    }

    public void setStepBCResults(StepBCResults bc) {
        m_cres = bc;
    }

    public void setStepDResults(StepDResults d) {
        m_dres = d;
    }

    public void setStepEResults(StepEResults e) {
        m_eres = e;
    }

    /**
     * The F results are flushed; the other results are only released.
     */
    public void flush() {
        // A fresh StepFResults is needed because run writes into m_res without creating it.
        m_res = new StepFResults();
        m_cres = null;
        m_dres = null;
        m_eres = null;
    }
}
