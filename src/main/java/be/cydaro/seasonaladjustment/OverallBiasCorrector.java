/*
 * Corrects log-domain decomposition components for the bias of exponentiation. process must run
 * first: it keeps the decomposition and derives seasonal and irregular factors, each the mean of
 * exp of the component's values over complete years. correctedSeries then picks a multiplier from
 * those factors by component type and information, and correctedseries exponentiates the stored
 * component and scales it.
 */
package be.cydaro.seasonaladjustment;

/**
 * Default bias correction applied at the level of the seasonally corrected time
 * series.The two components (Seasonals and Irregulars) are corrected similarly
 * to keep the same structure of the different components
 *
 */
public class OverallBiasCorrector implements ec.seasonaladjustment.IBiasCorrector {

    /**
     * Seasonal and irregular bias factors set by process; 1.0 when a component is missing or
     * shorter than a year.
     */
    private double m_sbias;
    private double m_ibias;
    private ec.seasonaladjustment.ISADecomposition m_decomposition;

    @Override
    public boolean process(ec.seasonaladjustment.ISADecomposition decomposition) {
        m_decomposition = decomposition;
        ec.timeseries.ITS<?> s
                = decomposition.component(ec.seasonaladjustment.ComponentType.Seasonal, ec.seasonaladjustment.ComponentInformation.Value);
        m_sbias = calcbias(s, true);
        ec.timeseries.ITS<?> i
                = decomposition.component(ec.seasonaladjustment.ComponentType.Irregular, ec.seasonaladjustment.ComponentInformation.Value);
        m_ibias = calcbias(i, true);
        return true;
    }

    @Override
    public ec.timeseries.ITS<?> correctedSeries(ec.seasonaladjustment.ComponentType type, ec.seasonaladjustment.ComponentInformation info) {
        double c = 1.0;
        switch (type) {
            case Trend:
                // For values the trend takes both factors; for any other information only the
                // seasonal one.
                if (info == ec.seasonaladjustment.ComponentInformation.Value) {
                    c = m_sbias * m_ibias;
                } else {
                    c = m_sbias;
                }
                break;
            case SeasonallyAdjusted:
                // SA corresponds to T*I, and (T*s*i)*(I/i) = T*I*s.
                c = m_sbias;
                break;
            case Seasonal:
                c = 1 / m_sbias;
                break;
            // Only irregular values are divided by their factor; other information, and types not
            // listed, keep c = 1.
            case Irregular:
                if (info == ec.seasonaladjustment.ComponentInformation.Value) {
                    c = 1 / m_ibias;
                }
                break;
        }
        return correctedseries(type, info, c);

    }

    private ec.timeseries.ITS<?> correctedseries(ec.seasonaladjustment.ComponentType type, ec.seasonaladjustment.ComponentInformation info, double c) {
        ec.timeseries.ITS<?> t = m_decomposition.component(type, info);
        if (t == null) {
            return null;
        }
        be.cydaro.timeseries.simplets.TS tc = new be.cydaro.timeseries.simplets.TS(t);
        tc.setDescription(SADecomposition.getComponentDescription(type));
        // Values are exponentiated before scaling, so a component value of 0 with c = 1.02 becomes
        // 1.02.
        tc.getValues().exp();
        tc.getValues().mul(c);
        return tc;
    }

    private double calcbias(ec.timeseries.ITS<?> s, boolean full) {
        if (s == null) {
            return 1.0;
        }
        ec.data.IDataSet vals = s.getValues();
        int nz = vals.getSize();
        if (full) {
            // Drops the trailing partial year: 30 monthly values leave 24.
            nz -= nz % s.getDomain().getStart().getAnnualFrequency();
        }
        if (nz == 0) {
            return 1.0;
        }

        double bias = 0;
        for (int i = 0; i < nz; ++i) {
            bias += Math.exp(vals.get(i));
        }
        return bias / nz;
    }
}
