/*
 * Holds the estimation of a regression model with ARIMA errors and derives outputs from it: the
 * differenced series, the mean effect, residuals, forecasts, backcasts and the accessors of the
 * regression-estimation interface. The subclass supplies the model definition through
 * getSAModelDefinition. calc builds the model and its likelihood on first use and reuses any
 * estimation already present. Most methods return null while no estimation exists, but
 * getCleanData reads the estimation directly, so calc or the estimating constructor must come
 * first.
 */
package be.cydaro.seasonaladjustment.arima;

import be.cydaro.arima.ArmaKF;
import be.cydaro.arima.IArimaModel;
import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.arima.RegArimaForecast;
import be.cydaro.arima.RegArimaModel;
import be.cydaro.eco.CoefficientEstimation;
import be.cydaro.eco.Likelihood;
import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.RCIterator;
import be.cydaro.seasonaladjustment.BaseSAModelDefinition;
import be.cydaro.seasonaladjustment.BaseSAModelEstimation;
import be.cydaro.seasonaladjustment.MissingValueEstimation;
import be.cydaro.seasonaladjustment.SAForecast;
import be.cydaro.seasonaladjustment.SARegressors;
import be.cydaro.ssf.DiffuseFilteringResults;
import be.cydaro.ssf.ExtendedSsf;
import be.cydaro.ssf.Filter;
import be.cydaro.ssf.ISsf;
import be.cydaro.ssf.ISsfData;
import be.cydaro.ssf.SsfData;
import be.cydaro.ssf.arima.SsfArima;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSDomain;
import be.cydaro.timeseries.simplets.TSPeriod;
import be.cydaro.utilities.ArrayHelper;

import ec.seasonaladjustment.ComponentType;
import ec.seasonaladjustment.IRegModelEstimation;
import ec.timeseries.ITS;
import ec.timeseries.ITSDomain;

import java.util.List;

/**
 * Estimates of a ARIMA-based method with regression
 *
 */
public abstract class BaseSAArimaModelEstimation<M extends IArimaModel> extends BaseSAModelEstimation implements IRegModelEstimation {

    /**
     * Null until it is given to the constructor or built in calc, and read by every method that
     * derives an output.
     */
    private RegArimaEstimation<M> m_estimation;

    protected BaseSAArimaModelEstimation() {
    }

    protected BaseSAArimaModelEstimation(RegArimaEstimation<M> e) {
        m_estimation = e;
    }

    public RegArimaEstimation<M> getEstimation() {
        return m_estimation;
    }

    public boolean isValid() {
        // Any exception raised while fetching the likelihood is reported as an invalid estimation
        // and is not propagated.
        try {
            return m_estimation != null && m_estimation.getLikelihood() != null;
        } catch (Exception err) {
            return false;
        }
    }

    public CoefficientEstimation meanEstimation() {
        // Gives null both when nothing is estimated and when the stochastic specification has no
        // mean, so callers cannot tell these two cases apart.
        if (m_estimation == null || !getSAModelDefinition().getStochasticInterface().isMean()) {
            return null;
        }
        return m_estimation.meanEstimation();
    }

    /**
     * The arima argument replaces the default model only when the estimation is built here; if an
     * estimation already exists, the argument is ignored. The likelihood is computed once and
     * kept, so repeated calls do no further work. The result is false when model building or the
     * likelihood gives null.
     */
    protected boolean calc(M arima) {
        if (m_estimation == null) {
            RegArimaModel<M> model = getSAModelDefinition().buildModel();
            if (model == null) {
                return false;
            }
            if (arima != null) {
                model.setArima(arima);
            }
            m_estimation = new RegArimaEstimation<>();
            m_estimation.setModel(model);
        }
        if (m_estimation.getLikelihood() == null) {
            m_estimation.setLikelihood(m_estimation.getModel().likelihood());
        }
        return m_estimation.getLikelihood() != null;
    }

    public TS differencedSeries() {
        double[] ds = null;
        BFilter ur = null;
        if (m_estimation != null) {
            ds = m_estimation.getModel().getDModel().getY();
            ur = m_estimation.getModel().getDifferencingFilter();
        } else {
            // Without an estimation, doStationary fills a filter that starts as BFilter(0) with
            // the default model's differencing, and that filter is then applied to the raw series
            // data.
            M model = getSAModelDefinition().getStochasticInterface().getDefaultModel();
            // finds out the number of differences
            ur = new BFilter(0);
            model.doStationary(ur);
            ds = ur.filter(getSAModelDefinition().getSeries().getTS().getValues().getData());
        }

        // A differencing filter of length L drops its first L-1 points, so the output starts L-1
        // periods after the series. For example, a filter of length 14 shifts the start by 13
        // periods.
        int ndiffs = ur.getLength() - 1;
        TSPeriod start = getSAModelDefinition().getSeries().getTS().getDomain().get(0);
        start.move(ndiffs);
        TS s = new TS(start, ds);
        s.setDescription("Differenced series");
        return s;
    }

    public TS meanEffect(TSDomain domain, boolean bTransformed) {
        if (m_estimation == null) {
            return null;
        }

        TS rslt = new TS(domain);
        // ndrop is the offset of the requested start from the series start. It must not be
        // negative, because the mean regressor is computed from the series start.
        int ndrop = domain.get(0).minus(getSAModelDefinition().getSeries().getTS().getDomain().get(0));
        if (ndrop < 0) {
            throw new RuntimeException("Invalid domain for mean");
        }
        int n = domain.getCount();
        double[] tmp = new double[n];
        if (getSAModelDefinition().getStochasticInterface().isMean()) {
            // The regressor is computed for n + ndrop points and only the last n are scaled by the
            // mean coefficient. For example, a domain starting 3 periods in with 12 points uses
            // meanreg[3] to meanreg[14]. Without a mean in the model, tmp stays all zeros.
            double[] meanreg = m_estimation.getModel().calcMeanReg(n + ndrop);
            double c = m_estimation.meanEstimation().getValue();
            for (int i = 0; i < n; ++i) {
                tmp[i] = meanreg[ndrop + i] * c;
            }
        }

        rslt.getValues().copy(tmp);
        // On the untransformed scale a log series is exponentiated, so a zero effect becomes 1.
        // Any other series is multiplied by its unit.
        if (!bTransformed) {
            if (getSAModelDefinition().getSeries().isLog()) {
                rslt = rslt.exp();
            } else {
                rslt = rslt.times(getSAModelDefinition().getSeries().getUnit());
            }
        }

        rslt.setDescription("Mean effect");
        return rslt;
    }

    /**
     * Removes outlier effects from the model's y. Outlier regressors are taken to occupy
     * consecutive columns starting at outpos(), and each column times its estimated coefficient is
     * subtracted. With no outliers, the array from getY is returned as it is, while the other
     * branch works on a clone.
     */
    double[] getCleanData() {
        int noutliers = getSAModelDefinition().getRegressionComponent().getOutliersCount();
        if (noutliers == 0) {
            return m_estimation.getModel().getY();
        } else {
            double[] y = m_estimation.getModel().getY().clone();
            int idx = outpos();
            for (int i = 0; i < noutliers; ++i, ++idx) {
                double[] x = m_estimation.getModel().X(idx);
                double c = m_estimation.XEstimation(idx).getValue();
                for (int j = 0; j < x.length; ++j) {
                    y[j] -= c * x[j];
                }
            }
            return y;
        }
    }

    /**
     * Builds the filter input: the series data followed by nfcast NaN slots, with NaN also at
     * every missing position. A negative nfcast gives null, and nfcast 0 gives the sample alone.
     */
    public SsfData calcSsfData(int nfcast) {
        if (nfcast < 0) {
            return null;
        }

        int n = getSAModelDefinition().getSeries().getTS().getDomain().getCount();
        double[] yc = new double[n + nfcast];
        ArrayHelper.copy(getSAModelDefinition().getSeries().getTS().getValues().getData(), yc, n);
        int[] missings = getSAModelDefinition().getSeries().getMissings();
        if (missings != null) {
            for (int i = 0; i < missings.length; ++i) {
                yc[missings[i]] = Double.NaN;
            }
        }
        for (int i = n; i < yc.length; ++i) {
            yc[i] = Double.NaN;
        }
        return new SsfData(yc, null);
    }

    public ISsf calcExtendedModel(final int nfcast) {

        // The extended domain starts at the series start and covers the sample plus nfcast
        // periods. For example, 100 observations and 12 forecasts give 112 rows.
        TSDomain edom = getSAModelDefinition().getSeries().getTS().getDomain();
        int n = edom.getCount() + nfcast;
        TSPeriod p = edom.get(0);
        TSDomain fdomain = new TSDomain(p, n);

        if (m_estimation == null) {
            return null;
        }
        List<double[]> x = getSAModelDefinition().getRegressionComponent().regressors(fdomain);
        int nx = x.size();
        if (getSAModelDefinition().getStochasticInterface().isMean()) {
            ++nx;
        }
        // With no regressor and no mean, the plain ARIMA state-space form is returned, without a
        // regression matrix.
        if (nx == 0) {
            return new SsfArima(m_estimation.getModel().getArima());
        } else {
            Matrix X = new Matrix(n, nx);
            RCIterator cols = X.columns();
            // The mean column comes first when a mean is estimated, and the regressors follow in
            // the order the regression component returns them.
            if (getSAModelDefinition().getStochasticInterface().isMean()) {
                cols.getCurrent().copy(RC.create(m_estimation.getModel().calcMeanReg(n)));
                cols.next();
            }

            for (int i = 0; i < x.size(); ++i) {
                cols.getCurrent().copy(RC.create(x.get(i)));
                cols.next();
            }
            ISsf ssf = new SsfArima(m_estimation.getModel().getArima());
            return new ExtendedSsf(ssf, X.subMatrix());
        }
    }

    public TS oneStepAheadResiduals() {
        if (m_estimation == null) {
            return null;
        }
        // The filter runs on the sample alone, with regression effects built into the state-space
        // form. The residuals are rescaled by the series unit and dated from the series start. The
        // result is null when filtering fails.
        ISsf ssf = calcExtendedModel(0);
        ISsfData ssfdata = calcSsfData(0);

        Filter<ISsf> filter = new Filter<>();
        DiffuseFilteringResults frslts = new DiffuseFilteringResults();
        filter.setSsf(ssf);
        if (filter.process(ssfdata, frslts)) {
            double[] res = frslts.getFilteredData().data(true, false);
            TS tsres = new TS(getSAModelDefinition().getSeries().getTS().getDomain().get(0), res);
            tsres.getValues().mul(getSAModelDefinition().getSeries().getUnit());
            tsres.setDescription("One step ahead residuals");
            return tsres;
        } else {
            return null;
        }
    }

    public TS fullResiduals() {

        if (m_estimation == null) {
            return null;
        }
        // The residuals belong to the differenced model, so their start is moved past the periods
        // lost to differencing.
        TSPeriod start = getSAModelDefinition().getSeries().getTS().getDomain().get(0);
        BFilter ur = m_estimation.getModel().getDifferencingFilter();
        int diff = ur.getLength() - 1;
        if (diff > 0) {
            start.move(diff);
        }

        // The differenced regression residuals at the estimated coefficients go through a Kalman
        // filter of the ARMA part, and the likelihood object collects the resulting residuals.
        double[] res = m_estimation.getModel().getDModel().calcRes(m_estimation.getLikelihood().getB());
        M stmodel = m_estimation.getModel().getArma();
        ArmaKF kf = new ArmaKF(stmodel);
        Likelihood ll = new Likelihood();
        kf.process(RC.create(res), ll);

        double[] lres = ll.getResiduals();
        TS tsres = new TS(start, lres);
        tsres.getValues().mul(getSAModelDefinition().getSeries().getUnit());
        tsres.setDescription("Full residuals");

        return tsres;

    }

    /**
     *
     * @param n Number of forecasts
     * @param logc True if log-correction should be used
     * @return The forecasts, or null if n is 0
     */
    public SAForecast forecast(int n, boolean logc) {
        if (n == 0) {
            return null;
        }

        TSDomain edom = getSAModelDefinition().getSeries().getTS().getDomain();
        // The forecast domain begins right after the last observation. For example, a series of
        // 120 points gives a domain starting 120 periods after its first one.
        TSPeriod p = edom.get(0);
        p.move(edom.getCount());
        TSDomain fdomain = new TSDomain(p, n);

        // A fresh SARegressors is built over the regression component so the regressors can be
        // evaluated on periods outside the sample.
        SARegressors fregs = new SARegressors(getSAModelDefinition().getRegressionComponent());
        List<double[]> x = fregs.regressors(fdomain);

        RegArimaForecast<M> aforecast = new RegArimaForecast<>();
        aforecast.calcForecast(getEstimation(), x, n);
        SAForecast forecast = new SAForecast(aforecast);
        if (getSAModelDefinition().getSeries().isLog()) {
            // The log flag and unit are handed to the result so it can report forecasts on the
            // original scale of the series.
            forecast.setLogTransformed(true);
        }
        forecast.setUnit(getSAModelDefinition().getSeries().getUnit());
        forecast.setLogCorrectionEnabled(logc);
        return forecast;
    }

    /**
     *
     * @param n Number of backcasts
     * @param logc True if log-correction should be used
     * @return The backcasts, or null if n is 0
     */
    public SAForecast backcast(int n, boolean logc) {
        if (n == 0) {
            return null;
        }

        TSDomain edom = getSAModelDefinition().getSeries().getTS().getDomain();
        TSPeriod p = edom.get(0);
        // The backcast domain covers the n periods just before the first observation.
        p.move(-n);
        TSDomain fdomain = new TSDomain(p, n);
        SARegressors fregs = new SARegressors(getSAModelDefinition().getRegressionComponent());
        List<double[]> x = fregs.regressors(fdomain);
        // The regression matrix should be (reverse) mirrored
        for (double[] xi : x) {
            // After the reversal, row 0 of each regressor is the period just before the sample and
            // row n-1 is the earliest backcast period.
            ArrayHelper.reverse(xi);
        }

        RegArimaForecast<M> abackcast = new RegArimaForecast<>();
        abackcast.calcBackcast(getEstimation(), x, n);
        SAForecast backcast = new SAForecast(abackcast);
        if (getSAModelDefinition().getSeries().isLog()) {
            backcast.setLogTransformed(true);
        }
        backcast.setUnit(getSAModelDefinition().getSeries().getUnit());
        backcast.setLogCorrectionEnabled(logc);
        return backcast;
    }

    public TS forecastSeries(int nf, boolean logc) {
        SAForecast fcast = forecast(nf, logc);
        // Null both when nf is 0 and when the forecast holds no values.
        if (fcast == null || fcast.getForecastsCount() <= 0) {
            return null;
        }
        TSDomain domain = getSAModelDefinition().getSeries().getTS().getDomain();
        TSPeriod start = domain.get(0);
        start.move(domain.getCount());
        TSDomain fdomain = new TSDomain(start, nf);
        TS fts = new TS(fdomain);
        fts.setDescription("Forecast");
        for (int i = 0; i < nf; ++i) {
            fts.setValue(i, fcast.finalForecast(i));
        }
        return fts;
    }

    public TS backcastSeries(int nb, boolean logc) {
        SAForecast bcast = backcast(nb, logc);
        if (bcast == null || bcast.getForecastsCount() <= 0) {
            return null;
        }
        TSDomain domain = getSAModelDefinition().getSeries().getTS().getDomain();
        TSPeriod start = domain.get(0);
        start.move(-nb);
        TSDomain fdomain = new TSDomain(start, nb);
        TS fts = new TS(fdomain);
        fts.setDescription("Backcast");
        for (int i = 0; i < nb; ++i) {
            // Backcast index i is written to slot nb-1-i, so the series reads forward in time. For
            // example, with nb 3, backcast 0 lands in the last slot, which is the period just
            // before the sample.
            fts.setValue(nb - i - 1, bcast.finalForecast(i));
        }
        return fts;
    }

    protected abstract BaseSAArimaModelDefinition<M> getSAModelDefinition();

    @Override
    public ITS<?> getLinearizedSeries() {
        return linearizedSeries(false);
    }

    @Override
    public ITS<?> getInterpolatedSeries() {
        return interpolatedSeries(false);
    }

    @Override
    public ITS<?> regressionEffect(ITSDomain<?> domain, ComponentType cmpType) {
        // The generic domain is converted to a TSDomain before the base-class helper is called.
        return deterministicEffect(new TSDomain(domain), cmpType, false);
    }

    @Override
    protected CoefficientEstimation xestimation(int idx) {
        if (m_estimation == null) {
            return null;
        }
        return m_estimation.XEstimation(idx);
    }

    @Override
    protected MissingValueEstimation mestimation(int pos) {
        if (m_estimation == null) {
            return null;
        }
        // The pos-th missing value is mapped to its position in the series together with its
        // estimate and standard error. The series log flag and unit are passed along with them.
        int position = m_estimation.missingPosition(pos);
        double val = m_estimation.missingEstimate(pos);
        double ser = m_estimation.missingStdev(pos);
        return new MissingValueEstimation(position, val, ser, getSAModelDefinition().getSeries().isLog(), getSAModelDefinition().getSeries().getUnit());
    }

    @Override
    protected BaseSAModelDefinition getSadef() {
        return this.getSAModelDefinition();
    }
}
