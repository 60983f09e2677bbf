package be.cydaro.tramoseats;

import be.cydaro.arima.ArimaException;
import be.cydaro.arima.ArmaKF;
import be.cydaro.arima.IArimaModel;
import be.cydaro.eco.BaseOutlier;
import be.cydaro.eco.IOutlier;
import be.cydaro.eco.tsregression.ITSOutlier;
import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.linearfilters.RBFilter;
import be.cydaro.maths.matrices.RC;
import be.cydaro.timeseries.simplets.TSDomain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Scans every allowed position for each outlier type, regresses the filtered residuals on the
 * filtered outlier effect and keeps the statistic with the largest absolute value. Results are
 * computed lazily; m_maxpos == -1 means no result is cached.
 */
public class SingleOutlierDetector {
    /**
     * Prepare the regression variables associated to the outliers for a specific domain
     *
     * @param domain The domain
     */
    public void prepare(final TSDomain domain) {
        for (int i = 0; i < m_o.size(); ++i) {
            if (m_o.get(i) instanceof ITSOutlier) {
                ITSOutlier io = (ITSOutlier) m_o.get(i);
                io.prepare(domain);
            }
        }
    }

    /**
     * Add an outlier. Once the outlier has been added, {@link #prepare} must be called
     *
     * @param o The outlier. Its position is changed during the search.
     */
    public void addOutlier(final IOutlier o) {
        m_o.add(o);
        clearResults();
    }

    /**
     * @return The number of outliers
     */
    public int getOutliersCount() {
        return m_o.size();
    }

    /**
     * Get an outlier specification.
     *
     * @param i The index of the regressor
     * @return The outlier specification
     */
    public IOutlier outlier(final int i) {
        return m_o.get(i);
    }

    /**
     * Clear the outliers
     */
    public void clearOutliers() {
        m_o.clear();
        clearResults();
    }

    /**
     * @return The indices in the data that are excluded from the search
     */
    public int[] getExcluded() {
        return m_excluded;
    }

    /**
     * Set the indices that will be excluded from the search
     *
     * @param value The indices in the data (0-based, zero refers to the first point). The array is cloned
     */
    public void setExcluded(final int[] value) {
        if (value != null) {
            // Sorted ascending because calc visits positions from the highest down and consumes
            // this array from its end.
            m_excluded = value.clone();
            Arrays.sort(m_excluded);
        } else {
            m_excluded = null;
        }
    }

    /**
     * @return The time series data
     */
    public double[] getData() {
        return m_e;
    }

    /**
     * Set the initial data.
     *
     * @param value The data. The array is cloned.
     */
    public void setData(final double[] value) {
        m_e = value.clone();
        clear();
    }

    /**
     * @return The filtered data (residuals)
     */
    public double[] getFilteredData() {
        calcel();
        return m_el.clone();
    }

    /**
     * @return The ARIMA model
     */
    public IArimaModel getModel() {
        return m_model;
    }

    /**
     * Set the ARIMA model.
     *
     * @param value The new model. Note that the model must be stationary. The current results will be cleared.
     */
    public void setModel(final IArimaModel value) {
        if (!value.isStationary()) {
            throw new ArimaException("acgf_err_st");
        }
        // A new model invalidates the residuals as well as the search result.
        clear();
        initmodel(value);
    }

    /**
     * @return The differencing filter
     */
    public BFilter getDifferencingFilter() {
        return new BFilter(m_ur);
    }

    /**
     * Set the differencing filter
     *
     * @param value The new filter
     */
    public void setDifferencingFilter(final BFilter value) {
        m_ur = new BFilter(value);
        // Residuals depend only on data and model, so they are kept; only the search result is
        // reset.
        clearResults();
    }

    /**
     * Set the range (i.e. the position of the last observations) in which the search must be done
     *
     * @param lbound The lower bound
     * @param ubound The upper bound
     */
    public void setRange(final int lbound, final int ubound) {
        // Searched positions run from m_lbound to m_ubound - 1, clipped to the series of length l
        // used in calc; e.g. l = 100 and range (10, 90) scan positions 10 to 89. Setting the range
        // does not reset a cached result.
        m_lbound = lbound;
        m_ubound = ubound;
    }

    /**
     * @return The outlier corresponding to the maximum value
     */
    public IOutlier getMaxOutlier() {
        calc();
        // The returned object is the shared outlier from the list. Its position is set here
        // because calc leaves each outlier at the last position tried. If no statistic exceeded
        // zero, m_maxtype is -1 and get throws.
        IOutlier o = m_o.get(m_maxtype);
        o.setPosition(m_maxpos);
        return o;
    }

    /**
     * @return The (signed) value of the outlier statistic with the largest absolute value
     */
    public double getMaxValue() {
        calc();
        return m_maxval;
    }

    /**
     * @return The position of the value
     */
    public int getMaxPos() {
        calc();
        return m_maxpos;
    }

    /**
     * @return The type of the value
     */
    public int getMaxType() {
        calc();
        return m_maxtype;
    }

    /**
     * @return The maximum coefficient
     */
    public double getCoefficient() {
        calc();
        return m_c;
    }

    /**
     * @return The MAD (median absolute deviation) associated to the filtered data.
     */
    public double getMAD() {
        // Set by calcel when the residuals are computed; clear resets it to 0.
        return m_mad;
    }

    /**
     * Set the MAD (median absolute deviation).
     *
     * @param value The MAD.
     */
    public void setMAD(final double value) {
        m_mad = value;
    }

    private void clear() {
        m_el = null;
        m_s = null;
        m_maxpos = -1;
        m_maxtype = -1;
        m_maxval = 0;
        m_mad = 0;
    }

    private void clearResults() {
        m_maxpos = -1;
        m_maxtype = -1;
        m_maxval = 0;
    }

    private void initmodel(final IArimaModel m) {
        m_model = (IArimaModel) m.clone();
    }

    private void calcel() {
        if (m_el != null) {
            return;
        }

        ArmaKF kf = new ArmaKF(m_model);

        m_el = new double[m_e.length];
        m_s = new double[m_e.length];
        // The filter writes residuals into m_el and their scale factors into m_s; calc divides the
        // regressors by m_s.
        kf.process(RC.create(m_e), RC.create(m_el), RC.create(m_s));
        m_mad = BaseOutlier.MAD(m_el);
    }

    private void calc() {
        if (m_maxpos != -1) {
            return;
        }
        int n, el, l, xcl;
        int kmax, lbound, ubound;
        double[][] ol;
        double[] tmp;
        double xcur, c, val, absval;
        double sxy, sxx, maxval = 0;
        int k, ek;

        calcel();
        n = m_o.size();

        // The data are the differenced series and l is the undifferenced length; e.g. 120
        // residuals with a filter of degree 1 give l = 121.
        int dfl = m_ur.getLength() - 1;
        el = m_el.length;
        l = el + dfl;

        // pi = AR(B)·differencing(B)/MA(B). Applied to each outlier filter, it gives the effect of
        // a unit outlier on the residuals, truncated to l weights.
        RBFilter pi = new RBFilter(m_model.getAR().times(m_ur), m_model.getMA());
        ol = new double[n][];
        for (int j = 0; j < n; ++j) {
            ol[j] = pi.times(m_o.get(j).getFilter()).getWeights(l);
        }

        xcl = m_excluded == null ? -1 : m_excluded.length - 1;
        lbound = Math.max(0, l - m_ubound);
        ubound = Math.min(l, l - m_lbound);
        // ix counts steps from the candidate position to the end of the series, so the position l
        // - ix - 1 runs downwards.
        for (int ix = lbound; ix < ubound; ++ix) {
            if (xcl >= 0 && m_excluded[xcl] == l - ix - 1) {
                --xcl;
                continue;
            }
            for (int j = 0; j < n; ++j) {
                IOutlier cur = m_o.get(j);
                cur.setPosition(l - ix - 1);
                tmp = ol[j];

                // Only the last ix + 1 residuals can feel the outlier, and never more than el.
                kmax = ix + 1;
                if (kmax > el) {
                    kmax = el;
                }
                if (!cur.canFill(l)) {
                    continue;
                }

                sxy = sxx = 0;
                // Walks back from the last residual; tmp[ix - k] is the effect on residual ek.
                for (k = 0, ek = el - 1; k < kmax; ++k, --ek) {
                    xcur = tmp[ix - k] / m_s[ek];
                    sxy += m_el[ek] * xcur;
                    sxx += xcur * xcur;
                }
                // Least-squares coefficient and its t value with the MAD as scale; e.g. sxy = 4,
                // sxx = 4 and MAD 0.5 give c = 1 and val = 4. If sxx is 0 the value is NaN and
                // never wins.
                c = sxy / sxx;
                val = c * Math.sqrt(sxx) / m_mad;
                absval = Math.abs(val);
                // The strict comparison keeps the first maximum found: the latest position, then
                // the lowest type index.
                if (absval > maxval) {
                    maxval = absval;
                    m_maxval = val;
                    m_maxpos = l - ix - 1;
                    m_maxtype = j;
                    m_c = c;
                }
            }
        }
    }

    private final List<IOutlier> m_o = new ArrayList<>();
    private double[] m_e;
    private double[] m_el;
    private double[] m_s;
    private IArimaModel m_model;
    private BFilter m_ur;
    private double m_mad;
    private double m_maxval;
    private int m_maxtype, m_maxpos = -1;
    private double m_c;
    private int[] m_excluded;
    private int m_lbound, m_ubound;
}
