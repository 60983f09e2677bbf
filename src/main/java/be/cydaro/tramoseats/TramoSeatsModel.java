/*
 * Wraps a TramoModelEstimation as an IRegModelEstimation and moves the mean of the calendar effect
 * out of the seasonal regression effect into the linearized series. The constructor computes that
 * mean over whole years of a domain extended by two years. getLinearizedSeries adds it (or
 * multiplies by its exponential in logs), and regressionEffect removes it from the seasonal
 * effect, so their combination is unchanged.
 */
package be.cydaro.tramoseats;

import be.cydaro.eco.ConcentratedLikelihood;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSDomain;

import ec.seasonaladjustment.ComponentType;
import ec.seasonaladjustment.IRegModelEstimation;
import ec.timeseries.ITSDomain;

public class TramoSeatsModel implements IRegModelEstimation {

    /**
     * Package-visible so TramoSeatsDecomposition can reach the estimation directly.
     */
    TramoModelEstimation m_estimation;
    private double m_meancorr;

    TramoSeatsModel(TramoModelEstimation estimation) {
        m_estimation = estimation;
        TSDomain domain = estimation.getDefinition().getSeries().getTS().getDomain();
        // The domain is extended by two years of forecasts; 120 monthly points give nf = 24 and n
        // = 144.
        int nf = 2 * domain.getFrequency().toInteger(), n = domain.getCount() + nf;
        domain = new TSDomain(domain.get(0), n);
        TS ccorr = estimation.calendarEffect(domain, true);
        // Without a calendar effect the correction stays 0.
        if (ccorr == null) {
            return;
        }
        int mq = domain.getFrequency().toInteger();
        // Rounds n down to whole years, for example 145 monthly points give 144.
        int nyr = n / mq * mq;
        double[] cc = ccorr.getValues().getData();
        for (int i = 0; i < nyr; ++i) {
            m_meancorr += cc[i];
        }
        m_meancorr /= nyr;
        // Near-zero means are set to exactly 0 so the nonzero tests here and in TramoSeats ignore
        // rounding noise.
        if (Math.abs(m_meancorr) <= 1e-8) {
            m_meancorr = 0;
        }
    }

    public double getMeanCorrection() {
        return m_meancorr;
    }

    public TramoModelDefinition getDefinition() {
        return m_estimation.getDefinition();
    }

    public SArimaModel getArima() {
        return m_estimation.getEstimation().getModel().getArima();
    }

    public ConcentratedLikelihood getLikelihood() {
        return m_estimation.getEstimation().getLikelihood();
    }

    @Override
    public TS getLinearizedSeries() {
        TS l = m_estimation.linearizedSeries(false);
        if (m_meancorr != 0) {
            if (m_estimation.getDefinition().getSeries().isLog()) {
                l.getValues().mul(Math.exp(m_meancorr));
            } else {
                l.getValues().add(m_meancorr);
            }
        }
        return l;
    }

    @Override
    public TS getInterpolatedSeries() {
        return m_estimation.interpolatedSeries(false);
    }

    @Override
    public TS regressionEffect(ITSDomain<?> domain, ComponentType cmpType) {
        TS l = m_estimation.deterministicEffect(new TSDomain(domain), cmpType, false);
        if (cmpType == ComponentType.Seasonal && m_meancorr != 0) {
            if (m_estimation.getDefinition().getSeries().isLog()) {
                l.getValues().div(Math.exp(m_meancorr));
            } else {
                l.getValues().sub(m_meancorr);
            }
        }
        return l;
    }
}
