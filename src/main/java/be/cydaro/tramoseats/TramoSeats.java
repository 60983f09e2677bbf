/*
 * Estimates a Tramo regression-ARIMA model on a series and splits its linearized series into
 * components with Seats. Each public entry point reaches the private decompose method, either
 * after running Tramo or with an estimation supplied by the caller. When Tramo returns no
 * estimation, the entry point returns null. decompose builds a TramoSeatsModel and takes logs of
 * the linearized series if the model works in logs. It then sets mean correction, first with
 * initseats and then possibly checkmean, asks Seats for a UC model, and fills the component series
 * with KalmanEstimation or WKEstimation before the final bias step. m_newmodel holds the Seats
 * model-change flag from the most recent decompose call.
 */
package be.cydaro.tramoseats;

import be.cydaro.arima.FastArimaML;
import be.cydaro.eco.CoefficientEstimation;
import be.cydaro.eco.tsregression.TSRegressors;
import be.cydaro.seasonaladjustment.arima.KalmanEstimation;
import be.cydaro.seasonaladjustment.arima.WKEstimation;
import be.cydaro.stats.LjungBoxTest;
import be.cydaro.stats.WhiteNoiseStatistics;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.ucarima.UCModel;

import ec.seasonaladjustment.ComponentInformation;
import ec.seasonaladjustment.ComponentType;
import ec.seasonaladjustment.IBasicSADecomposition;
import ec.seasonaladjustment.ISAAlgorithm;
import ec.timeseries.ITS;

public class TramoSeats implements ISAAlgorithm {

    /**
     * Written by every decompose call, including calls where Seats returns no UC model. It is not
     * touched when Tramo estimation fails, so it can still describe an earlier series.
     */
    private boolean m_newmodel;

    @Override
    public IBasicSADecomposition decompose(ITS<?> series) {
        // Uses freshly built default Tramo and Seats specifications.
        return process(new TS(series), new TramoSpecification(), new SeatsSpecification());
    }

    public TramoSeatsDecomposition process(final TS ts, TramoSpecification tramospec, SeatsSpecification seatsspec) {
        Tramo tramo = new Tramo();
        TramoModelEstimation estimation = tramo.process(ts, tramospec);
        // The estimation failed, so no decomposition is attempted.
        if (estimation == null) {
            return null;
        } else {
            return decompose(estimation, seatsspec);
        }
    }

    public TramoSeatsDecomposition process(final TS ts, final TSRegressors regs,
            TramoSpecification tramospec, SeatsSpecification seatsspec) {
        Tramo tramo = new Tramo();
        TramoModelEstimation estimation = tramo.process(ts, regs, tramospec);
        if (estimation == null) {
            return null;
        } else {
            return decompose(estimation, seatsspec);
        }
    }

    public TramoSeatsDecomposition process(final TramoModelEstimation estimation, SeatsSpecification seatsspec) {
        return decompose(estimation, seatsspec);
    }

    public boolean isModelChanged() {
        return m_newmodel;
    }

    private TramoSeatsDecomposition decompose(TramoModelEstimation estimation, SeatsSpecification spec) {
        TramoSeatsModel model = new TramoSeatsModel(estimation);
        TS lseries = model.getLinearizedSeries();
        // Seats works on the same scale as the model, so a log model gets the log of its
        // linearized series.
        if (estimation.getDefinition().getSeries().isLog()) {
            lseries.getValues().log();
        }

        Seats seats = new Seats();
        // initseats returns true when a calendar mean has been moved into the series, and that
        // case forces mean correction on. Only otherwise may checkmean switch the mean off.
        if (!initseats(model, seats)) {// checks that the mean correction is necessary
            checkmean(estimation, seats);
        }

        UCModel ucm = seats.decompose(lseries, estimation.getEstimation().getModel().getArima(), spec);
        // Read before the null test, so the flag also reflects a failed decomposition.
        m_newmodel = seats.isNewModel();

        if (ucm == null) {
            return null;
        }
        TramoSeatsDecomposition rslt = new TramoSeatsDecomposition(model, ucm, seats.isMeanCorrection());
        // A final estimation exists only when Seats used a model approximator. Its presence later
        // decides how correctBias rebuilds the forecasts.
        if (seats.getModelApproximator() != null) {
            rslt.setFinalEstimation(seats.getModelApproximator().getGls());
        }

        // The series is added before component estimation because both estimators work on this
        // component set.
        rslt.getComponents().addSeries(lseries, ComponentType.Series, ComponentInformation.Value);
        if (spec.method == ComponentsEstimationMethod.Kalman) {
            KalmanEstimation k = new KalmanEstimation();
            k.estimate(rslt.getComponents(), rslt.getUCModel(), rslt.isMeanCorrected());
        } else {
            WKEstimation wk = new WKEstimation();
            wk.estimate(rslt.getComponents(), rslt.getUCModel(), rslt.isMeanCorrected());
        }

        rslt.doFinalEstimation(spec.biasCorrection);
        return rslt;
    }

    /**
     * Mean correction first follows the model definition and is then forced on when
     * TramoSeatsModel found a nonzero calendar mean. The boolean result tells decompose whether
     * checkmean may still override it.
     */
    private boolean initseats(TramoSeatsModel model, Seats seats) {
        seats.setMeanCorrection(model.getDefinition().getStochasticComponent().isMean());
        seats.setLogTransformation(model.getDefinition().getSeries().isLog());
        if (model.getMeanCorrection() != 0) {
            seats.setMeanCorrection(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the mean only on strong Ljung-Box evidence. Take LBtramo 30, LBmean 60 and |t| 1.2:
     * the first test passes because 60 > 45, 60 > 50 and 1.2 < 1.9. A refit without mean giving
     * LBnomean 40 fails 40 > 45, so the mean is dropped. LBnomean 70 would restore it.
     */
    private void checkmean(TramoModelEstimation model, Seats seats) {
        if (!model.getDefinition().getStochasticComponent().isMean()) {
            return; // no mean in model
        }
        TS lts = model.linearizedSeries(true);
        int freq = lts.getDomain().getFrequency().toInteger();
        double[] data = lts.getValues().getData();
        CoefficientEstimation mean = model.meanEstimation();
        double tmu = Math.abs(mean.getTStat());
        // A test that is not valid leaves its statistic at 0, which keeps the conditions below
        // false.
        double LBtramo = 0, LBmean = 0, LBnomean = 0;
        double[] tres = model.getEstimation().getLikelihood().getResiduals();
        LjungBoxTest tlb = new LjungBoxTest();
        // The number of lags used depends only on the series frequency.
        tlb.setK(BaseTramoRoutine.calcLBLength(freq));
        tlb.setWhiteNoise(new WhiteNoiseStatistics(tres, false));
        if (tlb.isValid()) {
            LBtramo = tlb.getValue();
        }
        FastArimaML ml = new FastArimaML();
        ml.setMeanCorrection(true);
        ml.setModel(model.getEstimation().getModel().getArima());
        boolean bmean = true;
        // If the refit with mean fails, LBmean stays 0 and the mean is kept.
        if (ml.process(data)) {
            double[] res = ml.getResiduals();
            LjungBoxTest lb = new LjungBoxTest();
            lb.setK(BaseTramoRoutine.calcLBLength(freq));
            lb.setWhiteNoise(new WhiteNoiseStatistics(res, false));
            if (lb.isValid()) {
                LBmean = lb.getValue();
            }
        }
        // The mean is dropped only when the refit with mean is clearly worse than the Tramo
        // residuals and the mean itself is weak.
        if (LBmean > 1.5 * LBtramo && LBmean > 50 && tmu < 1.9) {
            bmean = false;
            ml.setMeanCorrection(false);
            // If this refit without mean fails, bmean stays false and the mean is removed.
            if (ml.process(data)) {
                double[] res = ml.getResiduals();
                LjungBoxTest lb = new LjungBoxTest();
                lb.setK(BaseTramoRoutine.calcLBLength(freq));
                lb.setWhiteNoise(new WhiteNoiseStatistics(res, false));
                if (lb.isValid()) {
                    LBnomean = lb.getValue();
                }
                if (LBnomean > 1.5 * LBtramo && LBnomean > 50) {
                    bmean = true;
                }
            }
        }
        if (!bmean) {
            seats.setMeanCorrection(false);
        }
    }

}
