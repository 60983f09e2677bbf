/*
 * Fits a regression model with seasonal ARIMA errors to a series, either with the orders given by
 * the specification or with orders chosen automatically. process runs its steps in a fixed order:
 * series preparation, calendar regressors and pretests at a starting model, identification,
 * estimation, outlier search, a final calendar and mean check, then a last estimation with the
 * final tolerance. Every estimation goes through fit, which sets the candidate specification on
 * the shared model definition and records its BIC in m_bic. The definition therefore holds the
 * last specification tried until identify sets the chosen one.
 */
package be.cydaro.tramoseats;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.arima.RegArimaModel;
import be.cydaro.eco.AdditiveOutlier;
import be.cydaro.eco.DisplacementOutlier;
import be.cydaro.eco.LevelShiftOutlier;
import be.cydaro.eco.tsregression.TSOutlier;
import be.cydaro.eco.tsregression.TSRegressors;
import be.cydaro.maths.Complex;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.seasonaladjustment.SARegressors;
import be.cydaro.timeseries.simplets.CalendarEffectsProvider;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.timeseries.simplets.TSDomain;

import ec.seasonaladjustment.CalendarEffectType;

import java.util.List;

/**
 * Automatic modelling of a series by a regression model with seasonal ARIMA errors: log/level
 * choice, calendar pretests, ARIMA identification (when enabled), outlier detection and a final
 * check of the calendar effects and of the mean.
 */
public class Tramo extends BaseTramoRoutine {

    /**
     * BIC of the last successful fit, log(objective/n) + npar·log(n)/n. A failed fit leaves it
     * unchanged, so callers read it only after fit returned non-null.
     */
    private double m_bic;

    /**
     * @param ts The series
     * @param spec The specification
     * @return The estimation of the model, or null when no model can be estimated
     */
    public TramoModelEstimation process(TS ts, TramoSpecification spec) {
        return process(ts, null, spec);
    }

    /**
     * @param ts The series
     * @param regs User regressors (may be null)
     * @param spec The specification
     * @return The estimation of the model, or null when no model can be estimated
     */
    public TramoModelEstimation process(TS ts, TSRegressors regs, TramoSpecification spec) {
        // The internal tolerance serves every intermediate estimation; the specification's final
        // tolerance is switched in only for the last estimation, just before the return.
        setTolerance(spec.getAlgorithm().getInternalTol());
        TramoSeriesPreparation prep = new TramoSeriesPreparation(spec.getTransformation(), this);
        // When the preparation fails there is no series to model, so null is returned.
        if (!prep.prepare(ts, false)) {
            return null;
        }
        TramoModelDefinition def = new TramoModelDefinition(prep.getSeries());
        int freq = ts.getDomain().getFrequency().toInteger();
        SARegressors sregs = def.getRegressionComponent();
        if (regs != null) {
            sregs.setSpecificRegressors(regs);
        }
        CalendarEffectOption ce = spec.getCalendarEffect();
        CalendarEffectsProvider provider = (CalendarEffectsProvider) sregs.getCalendarEffectsProvider();
        provider.setSpecialCalendarEffect(ce.getNationalCalendar());
        provider.setEasterDuration(ce.getEasterEffectDuration());
        // The sign of td chooses how the trading-day effect is handled and its size chooses which
        // one: 0 gives none, ±1 working days, any other value trading days. A positive value
        // imposes the regressors here, while a negative one only hands them to the pretest below,
        // so td = -2 tests TradingDays without adding them.
        int td = ce.getTradingDaysEffect().toInteger();
        CalendarEffectType tdtype = td == 0 ? CalendarEffectType.None
                : Math.abs(td) == 1 ? CalendarEffectType.WorkingDays : CalendarEffectType.TradingDays;
        if (td > 0) {
            sregs.setTradingDaysEffect(tdtype);
        }
        // Leap year and Easter are imposed only on Yes; a Pretest choice leaves them out here and
        // passes them to the pretest instead.
        sregs.setLeapYearEffect(ce.getLeapYearEffect() == TramoChoice.Yes);
        sregs.setEasterEffect(ce.getEasterEffect() == TramoChoice.Yes);
        ModelIdentificationOption mi = spec.getModelIdentification();
        ArimaSpecification arima = spec.getArimaSpecification();
        // Without automatic identification the specified orders and mean are fixed now, so the
        // pretests and every later estimation use them.
        if (!mi.isEnabled()) {
            def.getStochasticComponent().setSpecification(spec(freq, arima.getP(), arima.getD(), arima.getQ(),
                    arima.getBP(), arima.getBD(), arima.getBQ()));
            def.getStochasticComponent().setMean(arima.isMean());
        }

        // calendar pretests, at the airline model of the preparation
        CalendarEffectTest cet = new CalendarEffectTest();
        // Only the effects with a pretest choice are tested: a negative td, or a Pretest leap year
        // or Easter.
        cet.initialize(td < 0 ? tdtype : CalendarEffectType.None, ce.getLeapYearEffect() == TramoChoice.Pretest,
                ce.getEasterEffect() == TramoChoice.Pretest);
        // Mean checking is requested only with automatic identification, which always fits with a
        // mean.
        cet.setCheckMean(mi.isEnabled());
        // The pretests start from the airline model estimated during preparation when there is
        // one, else from an estimation of the current definition.
        TramoModelEstimation est = prep.getAirline() != null
                ? new TramoModelEstimation(def, prep.getAirline().getModel().getArima()) : estimate(def);
        if (est == null) {
            return null;
        }
        // A returned definition other than the current one replaces def, the same one signals
        // failure (handled below), and null keeps def as it is.
        TramoModelDefinition ndef = cet.initialize(est);
        if (ndef == est.getDefinition()) {
            // the test model could not be estimated: nothing is tested any more
            cet.initialize(CalendarEffectType.None, false, false);
        } else if (ndef != null) {
            if (!mi.isEnabled()) {
                // the test model always has a mean; the specified one is restored
                ndef.getStochasticComponent().setMean(arima.isMean());
            }
            def = ndef;
        }
        // identify changes def in place: afterwards def carries the chosen orders and a mean.
        if (mi.isEnabled()) {
            identify(def, mi, freq);
        }
        // A failure here, or during the outlier search, makes process return null.
        est = estimate(def);
        if (est != null && !spec.getOutliersDetection().isNone()) {
            est = outliers(def, est, spec.getOutliersDetection());
        }
        if (est == null) {
            return null;
        }
        // The check may return a changed definition, which is then re-estimated; null keeps the
        // definition left by the outlier search.
        TramoModelDefinition cdef = cet.check(est, mi.isEnabled() ? 1 : 0);
        setTolerance(spec.getAlgorithm().getTol());
        return estimate(cdef != null ? cdef : est.getDefinition());
    }

    /**
     * Chooses the differencing orders, then the ARMA orders (BIC), with a mean.
     */
    private void identify(TramoModelDefinition def, ModelIdentificationOption mi, int freq) {
        // s serves as the seasonal AR order, and later also the seasonal MA order, of the
        // differencing tests. It is 0 for an annual series, whose seasonal orders spec ignores
        // anyway.
        boolean seas = freq > 1;
        int s = seas ? 1 : 0, d = 0, bd = 0;
        // The mean is set once and kept for all trial fits; only the orders change.
        def.getStochasticComponent().setMean(true);
        // (2,d,0)(1,bd,0): AR roots above Ub1 become differences
        for (boolean changed = true; changed;) {
            // Each pass refits at the current differencing orders and the loop ends on a pass that
            // adds no difference. That must happen, because bd can only go from 0 to 1 and d is
            // capped at 2.
            RegArimaEstimation<SArimaModel> e = fit(def, spec(freq, 2, d, 0, s, bd, 0));
            changed = false;
            if (e == null) {
                break;
            }
            SArimaModel m = e.getModel().getArima();
            // With Ub1 at 0.97, an estimated bphi(1) of -0.98 gives 0.98 > 0.97 and bd becomes 1.
            if (seas && bd == 0 && -m.bphi(1) > mi.getUb1()) {
                bd = 1;
                changed = true;
            }
            int nur = 0;
            // Roots of the mirrored regular AR with real part above Ub1 and imaginary part within
            // 0.05 are counted. Several at once raise d by as many, up to 2: two such roots at d =
            // 1 give d = min(2, 3) = 2.
            for (Complex r : m.getRegularAR().mirror().roots()) {
                if (r.getRe() > mi.getUb1() && Math.abs(r.getIm()) <= 0.05) {
                    ++nur;
                }
            }
            if (nur > 0 && d < 2) {
                d = Math.min(2, d + nur);
                changed = true;
            }
        }
        // (1,d,1)(1,bd,1): AR roots above Ub2 not cancelled by the MA roots become differences
        for (boolean changed = true; changed;) {
            RegArimaEstimation<SArimaModel> e = fit(def, spec(freq, 1, d, 1, s, bd, s));
            changed = false;
            if (e == null) {
                break;
            }
            SArimaModel m = e.getModel().getArima();
            // A seasonal AR near 1 counts only when the seasonal MA is not almost equal to it.
            // With Cancel at 0.1, bphi = -0.95 and btheta = -0.9 differ by 0.05, so they are taken
            // as cancelling and no difference is added.
            if (seas && bd == 0 && -m.bphi(1) > mi.getUb2() && Math.abs(m.bphi(1) - m.btheta(1)) > mi.getCancel()) {
                bd = 1;
                changed = true;
            }
            // Unlike the first loop, the regular order grows by only one per pass, and the model
            // is refitted before the next test.
            if (d < 2 && -m.phi(1) > mi.getUb2() && Math.abs(m.phi(1) - m.theta(1)) > mi.getCancel()) {
                ++d;
                changed = true;
            }
        }
        // seasonal orders with a regular AR(3), then the regular orders
        int p = 3, q = 0, bp = 0, bq = 0;
        // The defaults p = 3, q = 0, bp = bq = 0 remain when none of the candidate fits succeeds.
        double bic = Double.MAX_VALUE;
        for (int i = 0; seas && i < 4; ++i) {
            // i runs over (bp, bq) = (0,0), (0,1), (1,0), (1,1). The null test must come first
            // because fit sets m_bic only on success, and the strict < keeps the earlier, smaller
            // model on ties.
            if (fit(def, spec(freq, 3, d, 0, i / 2, bd, i % 2)) != null && m_bic < bic) {
                bic = m_bic;
                bp = i / 2;
                bq = i % 2;
            }
        }
        bic = Double.MAX_VALUE;
        // p and q each range over 0..3 (i = 9 gives p = 2, q = 1), with the seasonal orders just
        // chosen.
        for (int i = 0; i < 16; ++i) {
            if (fit(def, spec(freq, i / 4, d, i % 4, bp, bd, bq)) != null && m_bic < bic) {
                bic = m_bic;
                p = i / 4;
                q = i % 4;
            }
        }
        // This is needed because every trial fit left its own specification on def.
        def.getStochasticComponent().setSpecification(spec(freq, p, d, q, bp, bd, bq));
    }

    /**
     * Forward addition of the most significant outlier while its |t| reaches the critical value,
     * then backward removal of the outliers whose |t| falls below it.
     */
    private TramoModelEstimation outliers(TramoModelDefinition def, TramoModelEstimation est, OutliersDetectionOption od) {
        // Only the outlier types enabled in the options are searched for.
        SingleOutlierDetector sod = new SingleOutlierDetector();
        if (od.isAO()) {
            sod.addOutlier(new AdditiveOutlier());
        }
        if (od.isLS()) {
            sod.addOutlier(new LevelShiftOutlier());
        }
        if (od.isDO()) {
            sod.addOutlier(new DisplacementOutlier());
        }
        TSDomain domain = def.getSeries().getTS().getDomain();
        sod.prepare(domain);
        // Outliers are added to and removed from this list of the definition's regression
        // component, and each change is followed by a re-estimation of def.
        List<TSOutlier> outliers = def.getRegressionComponent().getOutliers();
        int nm = def.getSeries().getMissingsCount();
        double cv = od.getCriticalValue();
        // Forward pass: each round recomputes the residuals of the current model, finds the single
        // most significant outlier, adds it and re-estimates. A failed estimation ends both passes
        // with null.
        while (est != null) {
            RegArimaEstimation<SArimaModel> e = est.getEstimation();
            RegArimaModel<SArimaModel> m = e.getModel();
            sod.setModel(m.getArma());
            sod.setDifferencingFilter(m.getDifferencingFilter());
            sod.setData(m.getDModel().calcRes(e.getLikelihood().getB()));
            sod.setRange(od.getSpanStart(), od.getSpanEnd());
            // positions holding an outlier or a missing value are not searched
            int[] xcl = new int[outliers.size() + nm];
            for (int i = 0; i < outliers.size(); ++i) {
                xcl[i] = outliers.get(i).getOutlier().getPosition();
            }
            if (nm > 0) {
                System.arraycopy(def.getSeries().getMissings(), 0, xcl, outliers.size(), nm);
            }
            sod.setExcluded(xcl);
            // Once the best candidate falls short of cv (for example 3.2 against cv = 3.5) nothing
            // is added and the forward pass stops.
            if (Math.abs(sod.getMaxValue()) < cv) {
                break;
            }
            outliers.add(new TSOutlier(domain.get(0), sod.getMaxOutlier()));
            est = estimate(def);
        }
        // Backward pass: tmin starts at cv, so only outliers with |t| below cv are candidates. The
        // weakest one is removed and the model re-estimated, one at a time, until every remaining
        // outlier reaches cv.
        while (est != null) {
            int imin = -1;
            double tmin = cv;
            for (int i = 0; i < outliers.size(); ++i) {
                double t = Math.abs(est.outlierEstimation(i).getTStat());
                if (t < tmin) {
                    tmin = t;
                    imin = i;
                }
            }
            if (imin < 0) {
                break;
            }
            outliers.remove(imin);
            est = estimate(def);
        }
        return est;
    }

    /**
     * Estimates def with the specification it currently holds; the result is null when the fit
     * fails.
     */
    private TramoModelEstimation estimate(TramoModelDefinition def) {
        RegArimaEstimation<SArimaModel> e = fit(def, def.getStochasticComponent().getSpecification());
        return e == null ? null : new TramoModelEstimation(def, e);
    }

    /**
     * Estimates the model of def with the given specification (which def keeps) and sets m_bic.
     */
    private RegArimaEstimation<SArimaModel> fit(TramoModelDefinition def, SArimaSpecification spec) {
        // The specification stays on def even when the fit fails.
        def.getStochasticComponent().setSpecification(spec);
        DefArimaMonitor monitor = new DefArimaMonitor();
        monitor.setMinimizer(m_min);
        monitor.setDomain(m_domain);
        // A fresh monitor is built for each fit, sharing the routine's minimizer and parameter
        // domain.
        RegArimaEstimation<SArimaModel> e = monitor.process(def.buildModel());
        if (e != null) {
            int n = e.getLikelihood().getN();
            // With n = 100, an objective of 200 and 3 parameters: log(2) + 3·log(100)/100 ≈ 0.693
            // + 0.138 = 0.831.
            m_bic = Math.log(monitor.getObjective() / n) + spec.getParametersCount() * Math.log(n) / n;
        }
        return e;
    }

    /**
     * The seasonal orders are ignored when freq is 1.
     */
    private static SArimaSpecification spec(int freq, int p, int d, int q, int bp, int bd, int bq) {
        SArimaSpecification spec = new SArimaSpecification(freq);
        spec.setP(p);
        spec.setD(d);
        spec.setQ(q);
        if (freq > 1) {
            spec.setBP(bp);
            spec.setBD(bd);
            spec.setBQ(bq);
        }
        return spec;
    }
}
