/*
 * Computes the components of an unobserved-components model and their forecasts by applying
 * symmetric Wiener-Kolmogorov filters to the series extended at both ends. calc builds the
 * extended series m_ext (backcasts, data, forecasts), the filter half-length m_l and the
 * deterministic mean path m_g, once per set of inputs. Every setter clears m_ext so the next query
 * rebuilds them. part filters the extended series for a component on first request and caches the
 * result in m_cmps.
 */
package be.cydaro.ucarima;

import be.cydaro.arima.IArimaModel;
import be.cydaro.maths.linearfilters.BFilter;

import java.util.Arrays;

/**
 * Components of a UC model by Burman's method: the series is extended with forecasts and
 * backcasts of the aggregate model (with its mean if asked), as many as the Wiener-Kolmogorov
 * filters need, and the filter of each component is applied to it. The deterministic effect of
 * the mean is taken out before filtering and goes to component 0.
 */
public class BurmanEstimates {

    private InfiniteWKEstimators m_wk;
    private boolean m_mean;
    /**
     * m_l is the longest filter lag: the number of backcasts, and of extra forecasts, that the
     * filters need beyond the requested ones.
     */
    private int m_nf, m_l;
    /**
     * Mean of the differenced series, as estimated by the last call to forecast.
     */
    private double m_mu;
    /**
     * m_ext holds m_l backcasts, then the data, then m_nf + m_l forecasts; m_g uses the same
     * indexing.
     */
    private double[] m_data, m_ext, m_g;
    private double[][] m_cmps;

    /**
     * @param mean true when the differenced series has a non-zero mean
     */
    public void setMeanCorrection(boolean mean) {
        m_mean = mean;
        m_ext = null;
    }

    /**
     * @param nf number of forecasts
     */
    public void setForecastsCount(int nf) {
        m_nf = nf;
        m_ext = null;
    }

    /**
     * @return the filters
     */
    public InfiniteWKEstimators getEstimators() {
        return m_wk;
    }

    /**
     * @param value the filters (and the UC model they come from)
     */
    public void setEstimators(InfiniteWKEstimators value) {
        m_wk = value;
        m_ext = null;
    }

    /**
     * @param ucm the model
     */
    public void setUCModel(UCModel ucm) {
        setEstimators(new InfiniteWKEstimators(ucm));
    }

    /**
     * @param data the series (not copied)
     */
    public void setData(double[] data) {
        m_data = data;
        m_ext = null;
    }

    /**
     * @return the forecasts of the series
     */
    public double[] getSeriesForecasts() {
        calc();
        // The requested forecasts follow the data in m_ext; the m_l extra forecasts after them
        // serve only the filters.
        int i0 = m_l + m_data.length;
        return Arrays.copyOfRange(m_ext, i0, i0 + m_nf);
    }

    /**
     * @param cmp the component
     * @param signal true for the component, false for the series less the component
     * @return the estimates
     */
    public double[] estimates(int cmp, boolean signal) {
        return part(cmp, signal, 0, m_data.length);
    }

    /**
     * @param cmp the component
     * @param signal true for the component, false for the series less the component
     * @return the forecasts
     */
    public double[] forecasts(int cmp, boolean signal) {
        return part(cmp, signal, m_data.length, m_nf);
    }

    private double[] part(int cmp, boolean signal, int i0, int n) {
        calc();
        if (m_cmps[cmp] == null) {
            // For i = m_l + t, every filter lag j keeps i - j ≥ 0 and i + j < m_ext.length,
            // because m_l covers the longest filter.
            double[] w = m_wk.filter(cmp), c = new double[m_data.length + m_nf];
            for (int t = 0; t < c.length; ++t) {
                int i = m_l + t;
                c[t] = w[0] * (m_ext[i] - m_g[i]) + (cmp == 0 ? m_g[i] : 0);
                for (int j = 1; j < w.length; ++j) {
                    c[t] += w[j] * (m_ext[i - j] - m_g[i - j] + m_ext[i + j] - m_g[i + j]);
                }
            }
            m_cmps[cmp] = c;
        }
        double[] x = Arrays.copyOfRange(m_cmps[cmp], i0, i0 + n);
        // The complement is taken from the extended series, so for forecasts it is the series
        // forecast less the component forecast.
        if (!signal) {
            for (int i = 0; i < n; ++i) {
                x[i] = m_ext[m_l + i0 + i] - x[i];
            }
        }
        return x;
    }

    private void calc() {
        if (m_ext != null) {
            return;
        }
        int n = m_data.length, nc = m_wk.getUCModel().getComponentsCount();
        m_l = 0;
        for (int i = 0; i < nc; ++i) {
            // A filter of length L + 1 reaches L lags on each side.
            m_l = Math.max(m_l, m_wk.filter(i).length - 1);
        }
        // Backcasts are obtained by forecasting the reversed series with the same model.
        double[] rev = new double[n];
        for (int i = 0; i < n; ++i) {
            rev[i] = m_data[n - 1 - i];
        }
        double[] b = forecast(rev, m_l);
        m_ext = new double[2 * m_l + n + m_nf];
        // b[0] is the backcast next to the first observation, so with m_l = 3, m_ext[0] = b[2],
        // m_ext[1] = b[1] and m_ext[2] = b[0].
        for (int i = 0; i < m_l; ++i) {
            m_ext[i] = b[m_l - 1 - i];
        }
        System.arraycopy(m_data, 0, m_ext, m_l, n);
        // the forecasts last, so that m_mu is the mean estimated forwards
        System.arraycopy(forecast(m_data, m_nf + m_l), 0, m_ext, m_l + n, m_nf + m_l);
        m_cmps = new double[nc][];
        m_g = new double[m_ext.length];
        // AR(B) g = μ is solved by g(t) = μ·(-t)^k / AR^(k)(1), k the multiplicity of the root 1
        double[] ar = m_wk.getUCModel().getModel().getAR().getCoefficients();
        double dk = 0;
        int k = -1;
        // k ends at the first order whose derivative of the AR polynomial at 1 is non-zero, since
        // dk sums ar[j]·j(j-1)...(j-k+1). With AR = 1 - B, k = 0 gives 1 - 1 = 0 and k = 1 gives
        // -1, so k = 1.
        while (Math.abs(dk) < 1e-9) {
            ++k;
            dk = 0;
            for (int j = k; j < ar.length; ++j) {
                double c = ar[j];
                for (int l = 0; l < k; ++l) {
                    c *= j - l;
                }
                dk += c;
            }
        }
        for (int t = 0; t < m_g.length; ++t) {
            // The path is centred on the middle of the data. For AR = 1 - B it is g(t) = μ·(t -
            // m_l - n/2), whose first difference is μ; without mean correction μ is 0 and g
            // vanishes.
            m_g[t] = m_mu * Math.pow((m_l + n / 2 - t), k) / dk;
        }
    }

    // forecasts of the aggregate model: those of the differenced series, then integrated; beyond
    // the MA order, they follow AR(B) z = μ
    private double[] forecast(double[] y, int nf) {
        BFilter ur = new BFilter(0);
        // doStationary fills ur with the differencing polynomial and returns the stationary model;
        // nd is the degree of that polynomial.
        IArimaModel m = m_wk.getUCModel().getModel(), st = m.doStationary(ur);
        double[] d = ur.getCoefficients(), ar = m.getAR().getCoefficients();
        // Only the first nk = min(nf, MA order) forecasts come from the smoother.
        int nd = d.length - 1, n = y.length, nk = Math.min(nf, st.getMACount());
        double[] w = new double[n - nd];
        // w is the differenced series, nd values shorter than y, so y must be longer than nd.
        for (int j = 0; j < w.length; ++j) {
            for (int l = 0; l <= nd; ++l) {
                w[j] += d[l] * y[j + nd - l];
            }
        }
        KalmanSmootherEstimates kf = new KalmanSmootherEstimates();
        // The stationary model is wrapped as a one-component model so that the Kalman smoother
        // supplies both its forecasts and its mean.
        kf.setUCModel(new UCModel(st, st));
        kf.setMeanCorrection(m_mean);
        kf.setForecastsCount(nk);
        kf.setData(w);
        double[] fw = kf.getSeriesForecasts(), z = Arrays.copyOf(y, n + nf);
        m_mu = kf.getMean();
        for (int t = n; t < z.length; ++t) {
            // The recursion starts at lag 1, taking the lag-0 coefficients of d and of the AR as
            // 1.
            double[] c = t - n < nk ? d : ar;
            z[t] = t - n < nk ? fw[t - n] : m_mu;
            for (int l = 1; l < c.length; ++l) {
                z[t] -= c[l] * z[t - l];
            }
        }
        return Arrays.copyOfRange(z, n, z.length);
    }
}
