/*
 * Estimates the trading-day correction of a series. computeTradingDayEffect screens outliers
 * against month-type means, regresses the cleaned series and normalizes the correction.
 * computeFinalTradingDayEffect instead takes its outlier positions from a marker series.
 * Intermediate series are stored by description in m_tmpTables for getTable, and the last
 * regression and group means stay readable afterwards. Model type, threshold and a priori weights
 * should be set first, because they select the regression, the normalizer and the correction
 * formula.
 */
package be.cydaro.x11;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CalendarEffect {

    public CalendarEffect(final int frequency) {
        m_tmpTables = new HashMap<>();
        m_cTools = CalendarEffectTools.make(frequency);
    }

    /**
     * Outliers are points whose deviation from their month-type mean exceeds m_dThreshold times
     * the global deviation. For example, a global deviation of 0.02 with threshold 2.5 gives a
     * cut-off of 0.05.
     */
    public X11Series computeTradingDayEffect(final X11Series xs) {
        double crit, stddev;

        m_means1 = m_cTools.meansByMonthType(xs, null);
        double[] std = m_cTools.stdDevByMonthType(xs, m_means1, null);
        final X11Series B14b = new X11Series(xs.getFirstPeriod(), std);
        B14b.setDescription("B14b");
        m_tmpTables.put("B14b", B14b);

        // std holds squared deviations, so globalStdDev takes the root of their mean.
        stddev = m_cTools.globalStdDev(B14b, null);
        crit = stddev * m_dThreshold;
        final boolean[] outliers = m_cTools.findOutliers(B14b, crit);

        // In the second pass, means and deviations are recomputed without the first-pass outliers.
        m_means2 = m_cTools.meansByMonthType(xs, outliers);
        std = m_cTools.stdDevByMonthType(xs, m_means2, outliers);
        final X11Series B14e = new X11Series(xs.getFirstPeriod(), std);
        B14e.setDescription("B14e");
        m_tmpTables.put("B14e", B14e);

        stddev = m_cTools.globalStdDev(B14e, outliers);
        crit = stddev * m_dThreshold;
        ArrayList<Integer> al = m_cTools.findOutliers2(B14e, crit);

        // add outliers found in the very first iteration
        for (int i = 0; i < outliers.length; ++i) {
            if (outliers[i] && !al.contains(i)) {
                al.add(i);
            }
        }

        // B14 keeps the original values only at outlier positions.
        final X11Series B14 = m_cTools.storeOutliers(xs, al);
        B14.setDescription("B14");
        m_tmpTables.put("B14", B14);

        // Outliers become NaN in a copy before the regression, and the regression also receives
        // their index list.
        final X11Series B15a = m_cTools.eliminate(xs, al);
        IXRegression ixr;
        // A priori weights are used only by the multiplicative model, after setAprioriCoefficients
        // or setAprioriTD(true).
        if (m_bMul) {
            if (m_bAprioriTD) {
                ixr = new APrioriMultiX11Regression(B15a, al, m_cTools, m_apriori);
            } else {
                ixr = new MultiX11Regression(B15a, al, m_cTools);
            }
        } else {
            ixr = new AdditiveX11Regression(B15a, al, m_cTools);
        }
        m_cr = m_cTools.OLS(ixr);
        final double[] coeff = m_cr.getCoefficients();

        final X11Series B16;
        // The multiplicative correction uses unit a priori weights, while the additive one adds
        // the fitted leap-year effect.
        if (m_bMul) {
            B16 = m_cTools.calcCorrection(xs, coeff, m_defapriori);
        } else {
            B16 = m_cTools.calcCorrection(xs, coeff, m_cr.getLeapYearEffect());
        }
        B16.setDescription("B16");
        m_tmpTables.put("B16", B16);

        final X11Series B16bis = m_nrml.normalize(xs, B16);
        B16bis.setDescription("B16bis");
        m_tmpTables.put("B16bis", B16bis);
        return B16bis;
    }

    public X11Series computeFinalTradingDayEffect(final X11Series x13, final X11Series x14) {
        // Each nonzero entry of x14 marks an outlier, so x14 must be zero everywhere else.
        final ArrayList<Integer> al = m_cTools.findOutliers2(x14);
        final X11Series tmp = m_cTools.eliminate(x13, al);

        IXRegression ixr;
        if (m_bMul) {
            if (m_bAprioriTD) {
                ixr = new APrioriMultiX11Regression(tmp, al, m_cTools, m_apriori);
            } else {
                ixr = new MultiX11Regression(tmp, al, m_cTools);
            }
        } else {
            ixr = new AdditiveX11Regression(tmp, al, m_cTools);
        }
        m_cr = m_cTools.OLS(ixr);
        final double[] coeff = m_cr.getCoefficients();

        final X11Series C16;
        if (m_bMul) {
            C16 = m_cTools.calcCorrection(x13, coeff, m_defapriori);
        } else {
            C16 = m_cTools.calcCorrection(x13, coeff, m_cr.getLeapYearEffect());
        }
        C16.setDescription("C16");
        m_tmpTables.put("C16", C16);

        final X11Series C16bis = m_nrml.normalize(x13, C16);
        C16bis.setDescription("C16bis");
        m_tmpTables.put("C16bis", C16bis);
        return C16bis;
    }

    /**
     * The order is the hash map's and is unspecified; a table appears only once the method that
     * builds it has run.
     */
    public String[] getTableNames() {
        final String[] outs = new String[m_tmpTables.size()];
        m_tmpTables.keySet().toArray(outs);
        return outs;
    }

    public X11Series getTable(final String name) {
        return m_tmpTables.get(name);
    }

    public boolean isMultiplicativeModel() {
        return m_bMul;
    }

    /**
     * Acts only on a change, keeping the tools' reference level (1 multiplicative, 0 additive) and
     * the normalizer in step with the model.
     */
    public void setMultiplicativeModel(final boolean value) {
        if (value != m_bMul) {
            m_bMul = value;
            m_cTools.setXBar(m_bMul ? 1.0 : 0.0);
            if (m_bMul) {
                m_nrml = new MultiplicativeNormalizer();
            } else {
                m_nrml = new AdditiveNormalizer();
            }
        }
    }

    public double getCriterion() {
        return m_dThreshold;
    }

    public void setCriterion(final double value) {
        m_dThreshold = value;
    }

    public double[] getMeansPerGroup() {
        return m_means1;
    }

    public double[] getMeansPerGroupNoOutliers() {
        return m_means2;
    }

    public CalendarRegression getTDRegression() {
        return m_cr;
    }

    public double[] getAprioriCoefficients() {
        return m_apriori;
    }

    /**
     * The caller's array is kept and rescaled in place, so it needs at least seven entries;
     * calling this also switches a priori mode on.
     */
    public void setAprioriCoefficients(final double[] value) {
        m_apriori = value;
        setAprioriTD(true);

        // rescale the coefficients
        double tot = 0.0;
        for (int i = 0; i < 7; ++i) {
            tot += m_apriori[i];
        }
        // Scales the weights to sum to 7: {1,1,1,1,1,0.5,0.5} sums to 6, so each weight is
        // multiplied by 7/6.
        if (tot != 7.0) {
            final double coeff = 7.0 / tot;
            for (int i = 0; i < 7; ++i) {
                m_apriori[i] *= coeff;
            }
        }
    }

    public boolean isAprioriTD() {
        return m_bAprioriTD;
    }

    public void setAprioriTD(final boolean value) {
        m_bAprioriTD = value;
        if (m_cTools != null) {
            m_cTools.setAprioriTD(value);
        }
    }
    private double m_dThreshold = 2.5;
    private boolean m_bMul = true;
    private final Map<String, X11Series> m_tmpTables;
    private double[] m_means1;
    private double[] m_means2;
    private INormalizer m_nrml = new MultiplicativeNormalizer();
    private final CalendarEffectTools m_cTools;
    private double[] m_apriori;
    private final double[] m_defapriori = new double[]{1, 1, 1, 1, 1, 1, 1};
    private boolean m_bAprioriTD = false;
    private CalendarRegression m_cr;
}
