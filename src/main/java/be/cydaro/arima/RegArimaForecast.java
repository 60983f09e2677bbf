package be.cydaro.arima;

import be.cydaro.eco.GlsForecast;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.RCIterator;
import be.cydaro.maths.matrices.SymmetricMatrix;
import be.cydaro.ssf.DiffuseFilteringResults;
import be.cydaro.ssf.DiffuseVarianceFilter;
import be.cydaro.ssf.Filter;
import be.cydaro.ssf.FilteredData;
import be.cydaro.ssf.SsfData;
import be.cydaro.ssf.arima.SsfArima;
import be.cydaro.utilities.ArrayHelper;

import java.util.List;

/**
 * Forecasts with a RegArima model
 *
 * @param <M>
 */
public class RegArimaForecast<M extends IArimaModel> extends GlsForecast {

    /**
     * Compute forecasts from a gls estimation. The innovation of the forecasts
     * is attributed to the ARIMA model required in the estimation. The
     * forecasts of the additional variables used in the regression are
     * obtained independently from the forecasts of the ARIMA model
     *
     * @param gls A gls estimation
     * @param x The values of the additional regression variables on the
     * forecasting domain. The regression variables should be ordered by
     * columns. (A null value is allowed when there are no regression)
     * @param fHorizon The forecasting horizon
     */
    public void calcForecast(RegArimaEstimation<M> gls,
            List<double[]> x, int fHorizon) {
        // data
        double[] y = gls.getModel().getY();
        IArimaModel arima = gls.getModel().getArima();
        // ensure a real value of x
        int nx = x == null ? 0 : x.size();
        // The mean correction counts as one extra regression column. Its future values come from
        // calcMeanReg, not from x.
        if (gls.getModel().isMeanCorrection()) {
            ++nx;
        }
        // initialization
        m_nf = fHorizon;
        // A non-positive horizon returns before m_f and m_ef are reassigned, so they keep their
        // previous contents.
        if (m_nf <= 0) {
            return;
        }
        m_ef = new double[m_nf];
        m_f = new double[m_nf];
        // data
        int n = gls.getModel().getObsCount();

        SsfArima ssf = new SsfArima(arima);
        Filter<SsfArima> filter = new Filter<>();
        SsfArima.DiffuseInitializer initializer = new SsfArima.DiffuseInitializer();
        filter.setSsf(ssf);
        DiffuseFilteringResults frslts = new DiffuseFilteringResults(true);
        frslts.getFilteredData().setSavingA(true);
        double[] yc = new double[n + m_nf];
        ArrayHelper.copy(y, yc, n);
        // Horizon and missing observations are set to NaN, so the filter treats them as missing.
        for (int i = n; i < yc.length; ++i) {
            yc[i] = Double.NaN;
        }
        for (int i = 0; i < gls.getModel().getMissingsCount(); ++i) {
            yc[gls.missingPosition(i)] = Double.NaN;
        }

        SsfData ssfy = new SsfData(yc, null);
        //// first step: ARIMA forecasts
        filter.process(ssfy, frslts);

        DiffuseVarianceFilter vfilter = frslts.getVarianceFilter();
        FilteredData fdata = frslts.getFilteredData();

        int nhp = arima.getParametersCount();
        // Residual variance on N - Nx - nhp degrees of freedom. For example, SsqErr 50, N 110, Nx
        // 5 and nhp 5 give 0.5. m_ef holds variances until the square roots at the end.
        double mvar = gls.getLikelihood().getSsqErr() / (gls.getLikelihood().getN() - gls.getLikelihood().getNx() - nhp);
        for (int i = 0; i < m_nf; ++i) {
            // The forecast is the first element of the predicted state at n + i.
            m_f[i] = fdata.A(n + i).get(0);
            m_ef[i] = vfilter.F(n + i) * mvar;
        }
        // second step: regression effects
        // compute the gls weights. 
        if (nx > 0) {
            // position of the diffuse block
            int pos = ssf.getNonStationaryDim();
            // innovation associated with the diffuse block
            double[] a0 = new double[ssf.getStateDim()];
            // fetch the indexes of the regression variables
            int icur = 0, mcur = 0;
            int[] idx = new int[nx];
            if (gls.getModel().isMeanCorrection()) {
                idx[icur++] = mcur++;
            }
            // Missing-value coefficients sit between the mean and the regression variables in B,
            // so they are skipped. With a mean, 2 missings and 2 variables, idx is {0, 3, 4}.
            mcur += gls.getModel().getMissingsCount();
            for (int i = 0; i < gls.getModel().getXCount(); ++i) {
                idx[icur++] = mcur++;
            }
            // extract weights and variances
            double[] c = new double[nx];
            Matrix v = new Matrix(nx, nx);
            int i, j;
            double[] b = gls.getLikelihood().getB();
            Matrix V = gls.getLikelihood().BVar(true, nhp);
            for (i = 0; i < nx; ++i) {
                c[i] = b[idx[i]];
                for (j = 0; j < nx; ++j) {
                    v.set(i, j, V.get(idx[i], idx[j]));
                }
            }
            // computes the forecasts
            Matrix xe = new Matrix(m_nf, nx);
            int ix = 0;
            for (i = 0; i < nx; ++i) {
                double[] xcur = null;
                if (i == 0 && gls.getModel().isMeanCorrection()) {
                    xcur = gls.getModel().calcMeanReg(n + m_nf);
                } else {
                    // yc is reused as a work buffer once y has been filtered. Each array in x must
                    // follow the model's variables in order and hold at least m_nf values, or
                    // arraycopy throws.
                    ArrayHelper.copy(gls.getModel().X(ix), yc, n);
                    System.arraycopy(x.get(ix++), 0, yc, n, m_nf);
                    xcur = yc;
                }
                SsfData ssfx = new SsfData(xcur, null);
                initializer.calcInitialState(ssf, RC.create(a0), ssfx);
                // The variance filter from the y run is reused for every regressor. The
                // regressor's prediction errors over the horizon fill column i of xe.
                vfilter.process(fdata, pos, xcur, a0);
                for (j = 0; j < m_nf; ++j) {
                    xe.set(j, i, fdata.E(n + j));
                }
            }
            // project on the weights
            RC C = RC.create(c);
            RCIterator xrows = xe.rows();
            // The body runs at least once; m_nf is at least 1 here.
            do {
                m_f[xrows.getPosition()] += xrows.getCurrent().dot(C);
                // Coefficient uncertainty adds row' v row to the ARIMA variance at each horizon.
                m_ef[xrows.getPosition()] += SymmetricMatrix.quadraticForm(v, xrows.getCurrent());
            } while (xrows.next());
        }
        // Variances become standard errors.
        for (int i = 0; i < m_ef.length; ++i) {
            m_ef[i] = Math.sqrt(m_ef[i]);
        }
    }
    
    /**
     * Compute backcast from a gls estimation. The innovation of the forecasts
     * is attributed to the ARIMA model required in the estimation. The
     * backcasts of the additional variables used in the regression are
     * obtained independently from the backcast of the ARIMA model
     *
     * @param gls A gls estimation
     * @param x The values of the additional regression variables on the
     * backcasting domain. The regression variables should be ordered by
     * columns. (A null value is allowed when there are no regression)
     * @param bHorizon The backcasting horizon
     */
    public void calcBackcast(RegArimaEstimation<M> gls,
            List<double[]> x, int bHorizon) {
        // data
        double[] y = gls.getModel().getY();
        IArimaModel arima = gls.getModel().getArima();
        // ensure a real value of x
        int nx = x == null ? 0 : x.size();
        if (gls.getModel().isMeanCorrection()) {
            ++nx;
        }
        // initialization
        m_nf = bHorizon;
        if (m_nf <= 0) {
            return;
        }
        m_ef = new double[m_nf];
        m_f = new double[m_nf];
        // data
        int n = gls.getModel().getObsCount();

        SsfArima ssf = new SsfArima(arima);
        Filter<SsfArima> filter = new Filter<>();
        SsfArima.DiffuseInitializer initializer = new SsfArima.DiffuseInitializer();
        filter.setSsf(ssf);
        DiffuseFilteringResults frslts = new DiffuseFilteringResults(true);
        frslts.getFilteredData().setSavingA(true);
        double[] yc = new double[n + m_nf];
        // The series follows m_nf NaN slots and is then reversed, so backcasts become forecasts of
        // the reversed series. With m_nf 2, m_f[0] is the period just before the first observation
        // and m_f[1] the one before it.
        System.arraycopy(y, 0, yc, m_nf, n);
        for (int i = 0; i < m_nf; ++i) {
            yc[i] = Double.NaN;
        }
        for (int i = 0; i < gls.getModel().getMissingsCount(); ++i) {
            // Missing positions are shifted by m_nf to match the padded layout before the
            // reversal.
            yc[m_nf + gls.missingPosition(i)] = Double.NaN;
        }
        ArrayHelper.reverse(yc);

        SsfData ssfy = new SsfData(yc, null);
        //// first step: ARIMA backcasts
        filter.process(ssfy, frslts);

        DiffuseVarianceFilter vfilter = frslts.getVarianceFilter();
        FilteredData fdata = frslts.getFilteredData();

        int nhp = arima.getParametersCount();
        // Same residual variance as in calcForecast.
        double mvar = gls.getLikelihood().getSsqErr() / (gls.getLikelihood().getN() - gls.getLikelihood().getNx() - nhp);
        for (int i = 0; i < m_nf; ++i) {
            m_f[i] = fdata.A(n + i).get(0);
            m_ef[i] = vfilter.F(n + i) * mvar;
        }
        // second step: regression effects
        // compute the gls weights. 
        if (nx > 0) {
            // position of the diffuse block
            int pos = ssf.getNonStationaryDim();
            // innovation associated with the diffuse block
            double[] a0 = new double[ssf.getStateDim()];
            // fetch the indexes of the regression variables
            int icur = 0, mcur = 0;
            int[] idx = new int[nx];
            if (gls.getModel().isMeanCorrection()) {
                idx[icur++] = mcur++;
            }
            mcur += gls.getModel().getMissingsCount();
            for (int i = 0; i < gls.getModel().getXCount(); ++i) {
                idx[icur++] = mcur++;
            }
            // extract weights and variances
            double[] c = new double[nx];
            Matrix v = new Matrix(nx, nx);
            int i, j;
            double[] b = gls.getLikelihood().getB();
            Matrix V = gls.getLikelihood().BVar(true, nhp);
            for (i = 0; i < nx; ++i) {
                c[i] = b[idx[i]];
                for (j = 0; j < nx; ++j) {
                    v.set(i, j, V.get(idx[i], idx[j]));
                }
            }
            // computes the backcasts
            Matrix xe = new Matrix(m_nf, nx);
            int ix = 0;
            for (i = 0; i < nx; ++i) {
                double[] xcur = null;
                if (i == 0 && gls.getModel().isMeanCorrection()) {
                    xcur = gls.getModel().calcMeanReg(n + m_nf);
                    // The mean regressor is reversed like the data.
                    ArrayHelper.reverse(xcur);
                } else {
                    ArrayHelper.copy(gls.getModel().X(ix), yc, n);
                    // Only the observed part of X is reversed; x values are appended as given.
                    // Each x array must therefore already run backwards in time, its first value
                    // being the period just before the sample.
                    ArrayHelper.reverse(yc, 0, n);
                    System.arraycopy(x.get(ix++), 0, yc, n, m_nf);
                    xcur = yc;
                }
                SsfData ssfx = new SsfData(xcur, null);
                initializer.calcInitialState(ssf, RC.create(a0), ssfx);
                vfilter.process(fdata, pos, xcur, a0);
                for (j = 0; j < m_nf; ++j) {
                    xe.set(j, i, fdata.E(n + j));
                }
            }
            // project on the weights
            RC C = RC.create(c);
            RCIterator xrows = xe.rows();
            do {
                m_f[xrows.getPosition()] += xrows.getCurrent().dot(C);
                // As in calcForecast, coefficient uncertainty adds row' v row at each horizon.
                m_ef[xrows.getPosition()] += SymmetricMatrix.quadraticForm(v, xrows.getCurrent());
            } while (xrows.next());
        }
        for (int i = 0; i < m_ef.length; ++i) {
            m_ef[i] = Math.sqrt(m_ef[i]);
        }
    }
}
