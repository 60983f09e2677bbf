/*
 * Holds a regression-with-ARIMA-errors problem: observations, optional mean, missing positions and
 * extra regressors, plus the ARIMA model whose parameters it exposes as its own. getDModel turns
 * it into an ordinary regression on differenced data, and likelihood evaluates it through GlsArima
 * at the model's current parameters. The parameter setters write straight into the ARIMA model, so
 * an optimizer moving this object moves that model too. Copies from clone and exemplar share y,
 * the missing positions and the regressor arrays, and differ only in the ARIMA model.
 */
package be.cydaro.arima;

import be.cydaro.eco.ConcentratedLikelihood;
import be.cydaro.eco.DefaultLikelihoodEvaluation;
import be.cydaro.eco.RegModel;
import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.linearfilters.BFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Regression model with ARIMA errors: y = mean + missing-value dummies + X·b + u, u ~ ARIMA. The
 * parameters are those of the ARIMA model. Missing observations hold placeholder values in y.
 *
 * @param <M> the ARIMA model
 */
public class RegArimaModel<M extends IArimaModel> implements IParametric {

    private M m_arima;
    private final double[] m_y;
    private boolean m_mean;
    private int[] m_missings;
    private final List<double[]> m_x;

    /**
     * @param arima the ARIMA model (not copied)
     * @param y the observations (not copied)
     */
    public RegArimaModel(M arima, double[] y) {
        m_arima = arima;
        m_y = y;
        m_x = new ArrayList<>();
    }

    // shares the data with m; the ARIMA model is the one given
    private RegArimaModel(RegArimaModel<M> m, M arima) {
        m_arima = arima;
        m_y = m.m_y;
        m_mean = m.m_mean;
        m_missings = m.m_missings;
        // A new list holding the same arrays: adding a regressor to the copy leaves this model
        // alone, but editing a regressor array shows in both.
        m_x = new ArrayList<>(m.m_x);
    }

    /**
     * @return the ARIMA model (not a copy)
     */
    public M getArima() {
        return m_arima;
    }

    /**
     * @param value the ARIMA model (not copied)
     */
    public void setArima(M value) {
        // Replacing the model changes what the parameter accessors read and write.
        m_arima = value;
    }

    /**
     * @return the stationary part of the ARIMA model
     */
    @SuppressWarnings("unchecked")
    public M getArma() {
        // The filter passed in only collects the differencing and is dropped; only the returned
        // stationary model is kept.
        return (M) m_arima.doStationary(new BFilter(0));
    }

    /**
     * @return the non-stationary AR part (differencing filter) of the ARIMA model
     */
    public BFilter getDifferencingFilter() {
        return m_arima.getNonStationaryAR();
    }

    /**
     * Differenced model: its y is the differenced y (length n-d) and its columns are, in this order,
     * the mean (ones), the differenced pulse of each missing value and the differenced regressors.
     *
     * @return the differenced regression model
     */
    public RegModel getDModel() {
        BFilter ur = getDifferencingFilter();
        RegModel dm = new RegModel();
        double[] dy = ur.filter(m_y);
        dm.setY(dy);
        // All columns go through the same filter as y, so each matches dy in length. A column of
        // ones here is the differenced form of calcMeanReg's regressor.
        if (m_mean) {
            double[] m = new double[dy.length];
            Arrays.fill(m, 1);
            dm.addX(m);
        }
        for (int i = 0; i < getMissingsCount(); ++i) {
            // A unit pulse at the missing position, n long before filtering. Its coefficient
            // absorbs whatever placeholder y holds there, so the placeholder cannot shift the
            // other estimates.
            double[] o = new double[m_y.length];
            o[m_missings[i]] = 1;
            dm.addX(ur.filter(o));
        }
        for (double[] x : m_x) {
            dm.addX(ur.filter(x));
        }
        return dm;
    }

    /**
     * @return the concentrated likelihood at the current parameters, or null
     */
    public ConcentratedLikelihood likelihood() {
        // GlsArima evaluates this model as it stands, and a null evaluation gives a null
        // likelihood.
        DefaultLikelihoodEvaluation<ConcentratedLikelihood> ll = new GlsArima<M>().evaluate(this);
        return ll == null ? null : ll.getLikelihood();
    }

    /**
     * @param n length
     * @return the regressor m of the mean: the differencing filter gives 1 on m from position d
     * on; its first d values are 0
     */
    public double[] calcMeanReg(int n) {
        double[] c = getDifferencingFilter().getCoefficients();
        double[] m = new double[n];
        // Solves δ(B)m = 1 from position d on, assuming c[0] = 1. δ = 1-B (c = [1, -1]) gives 0,
        // 1, 2, 3, ...; δ = (1-B)² gives 0, 0, 1, 3, 6, .... When n ≤ d, all entries stay 0.
        for (int i = c.length - 1; i < n; ++i) {
            m[i] = 1;
            for (int k = 1; k < c.length; ++k) {
                m[i] -= c[k] * m[i - k];
            }
        }
        return m;
    }

    /**
     * @return the observations, with placeholders at the missing positions
     */
    public double[] getY() {
        return m_y;
    }

    /**
     * @return the number of periods, missing ones included
     */
    public int getObsCount() {
        return m_y.length;
    }

    /**
     * @param i index of the regressor (mean and missing values excluded)
     * @return the regressor, undifferenced
     */
    public double[] X(int i) {
        return m_x.get(i);
    }

    /**
     * @param x a regressor, undifferenced (not copied)
     */
    public void addX(double[] x) {
        m_x.add(x);
    }

    /**
     * @return the number of regressors (mean and missing values excluded)
     */
    public int getXCount() {
        return m_x.size();
    }

    /**
     * @return true when the model has a mean
     */
    public boolean isMeanCorrection() {
        return m_mean;
    }

    /**
     * @param value true for a model with a mean
     */
    public void setMeanCorrection(boolean value) {
        m_mean = value;
    }

    /**
     * @return the positions of the missing values (may be null)
     */
    public int[] getMissings() {
        return m_missings;
    }

    /**
     * @param value the positions of the missing values (may be null; not copied)
     */
    public void setMissings(int[] value) {
        m_missings = value;
    }

    /**
     * @return the number of missing values
     */
    public int getMissingsCount() {
        // A null array and an empty array both mean no missing values.
        return m_missings == null ? 0 : m_missings.length;
    }

    @Override
    public int getParametersCount() {
        return m_arima.getParametersCount();
    }

    @Override
    public double getParameter(int n) {
        return m_arima.getParameter(n);
    }

    @Override
    public void setParameter(int n, double value) {
        m_arima.setParameter(n, value);
    }

    @Override
    public IRParametersSet getParameters() {
        return m_arima.getParameters();
    }

    @Override
    public void setParameters(IRParametersSet value) {
        m_arima.setParameters(value);
    }

    /**
     * @return a model sharing the data, with an exemplar of the ARIMA model
     */
    @Override
    @SuppressWarnings("unchecked")
    public RegArimaModel<M> exemplar() {
        return new RegArimaModel<>(this, (M) m_arima.exemplar());
    }

    /**
     * @return a model sharing the data, with a clone of the ARIMA model
     */
    @Override
    @SuppressWarnings("unchecked")
    public RegArimaModel<M> clone() {
        return new RegArimaModel<>(this, (M) m_arima.clone());
    }
}
