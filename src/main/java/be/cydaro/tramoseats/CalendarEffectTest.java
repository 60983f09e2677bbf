package be.cydaro.tramoseats;

import be.cydaro.timeseries.simplets.CalendarEffectsProvider;
import be.cydaro.timeseries.simplets.TSFrequency;

import ec.seasonaladjustment.CalendarEffectType;

/**
 * This class gives the way to optimise calendar effects in the model: mean, leap year, trading days and Easter effects.
 * 
 * This monitor comes in two flavors:
 * <ol>
 * <li> Before a preliminary model specification is chosen (initialize)
 * <li> After a model specification has been chosen (check)
 * </ol>
 * 
 * initialize aims at deciding whether a mean, trading days effects, easter effect or leap year effects must be 
 * present in the model or not. The test on a regression variable is made through the T-test.
 * check aims at analysing the regressors when the ARIMA model has been chosen.
 * 
 */
public class CalendarEffectTest
{

    /**
     * Constructor.
     */
    public CalendarEffectTest()
    {
    }

    /**
     * Initializes the monitor with the effects that must be tested.
     * 
     * @param td Trading days effects to be tested. Let tval1 and tval2 be 
     * the effects with the highest t-values. TD effects are accepted if (tval1, tval2) > (2., 2.) or tval1 > 2.6
     * @param leapyear True if the leap year effect must be tested.
     * @param easter True if the easter effect must be tested.
     */
    public void initialize(CalendarEffectType td, boolean leapyear, boolean easter)
    {
        // Only stores the flags. Mean testing is switched on separately through setCheckMean.
        m_checktd = td;
        m_checkleap = leapyear;
        m_checkeaster = easter;
    }

    /**
     * Preliminary selection procedure.
     * @param gls The estimation of the preliminary model.
     * @return A modified model if the regression effects have been changed, the original definition
     * if the new model can't be estimated. If no change is required, it returns null.
     */
    public TramoModelDefinition initialize(TramoModelEstimation gls)
    {
        // Nothing to test, so no estimation is run and null means no change.
        if (!(m_checkleap || m_checkeaster || m_checkmean) &&
                m_checktd.equals(CalendarEffectType.None))
            return null;
        // Works on a copy, so the original definition stays available for comparison. The mean is
        // forced on so that its t-statistic can be read; hasmean keeps the original state.
        TramoModelDefinition newdef = new TramoModelDefinition(gls.getDefinition());
        newdef.getStochasticComponent().setMean(true);
        boolean hasmean = gls.getDefinition().getStochasticComponent().isMean();
        boolean changed = false;
        if (m_checktd != CalendarEffectType.None)
            newdef.getRegressionComponent().setTradingDaysEffect(m_checktd);
        if (m_checkleap)
            newdef.getRegressionComponent().setLeapYearEffect(true);
        if (m_checkeaster)
        {
            TSFrequency freq = newdef.getSeries().getTS().getDomain().getFrequency();
            // Easter is never tested for yearly or half-yearly series. Dropping the flag counts as
            // a change, so a new definition is returned.
            if (freq == TSFrequency.Yearly || freq== TSFrequency.HalfYearly)
            {
                m_checkeaster = false;
                changed = true;
            }
            else
                newdef.getRegressionComponent().setEasterEffect(true);
        }
        // re-estimate the stochastic component of the model
        TramoModelEstimation estimation = new TramoModelEstimation(newdef, gls.getEstimation().getModel().getArima());
        // If the test model cannot be estimated, the unchanged original definition is returned
        // instead of null.
        if (!estimation.isValid())
            return gls.getDefinition();
        // In low mode, the Easter and mean thresholds drop from 1.96 to 1.6.
        double cval = m_low ? m_cvalred : m_cval;
        if (m_checktd != CalendarEffectType.None)
        {
            boolean istd = false;
            int ntd = newdef.getRegressionComponent().getTDRegsCount();
            double ct, dmx1, dmx2;
            // Tracks the two largest absolute t-values among the trading-day regressors; index 0
            // must exist. Examples: t = 2.3, 2.1, 0.4 is accepted; 2.5, 1.0 is rejected; 2.7 alone
            // is accepted.
            ct = Math.abs(estimation.TDEstimation(0).getTStat());
            dmx1 = ct;
            dmx2 = 0;
            for (int i = 1; i < ntd; ++i)
            {
                ct = Math.abs(estimation.TDEstimation(i).getTStat());
                if (ct >= dmx1)
                {
                    dmx2 = dmx1;
                    dmx1 = ct;
                }
                else
                {
                    if (ct > dmx2)
                        dmx2 = ct;
                }
            }
            // && binds tighter than ||, so either both top values pass 2.0 or the largest reaches
            // 2.6.
            istd = (dmx1 >= 2.0 && dmx2 > 2.0 || dmx1 >= 2.6);
            if (!istd)
            {
                // A rejected effect is also dropped from later checks.
                m_checktd = CalendarEffectType.None;
                newdef.getRegressionComponent().setTradingDaysEffect(CalendarEffectType.None);
            }
            // A change is judged against the original definition, not against the test model.
            if (gls.getDefinition().getRegressionComponent().getTradingDaysEffect() != newdef.getRegressionComponent().getTradingDaysEffect())
                changed = true;
        }
        if (m_checkleap)
        {
            // Leap year uses a fixed 2.0 threshold, whatever the low mode.
            boolean isleap = Math.abs(estimation.leapYearEstimation().getTStat()) >= 2.0;
            if (!isleap)
            {
                m_checkleap = false;
                newdef.getRegressionComponent().setLeapYearEffect(false);
            }
            if (gls.getDefinition().getRegressionComponent().hasLeapYearEffect() != newdef.getRegressionComponent().hasLeapYearEffect())
                changed = true;
        }
        if (m_checkeaster)
        {
            boolean iseaster = Math.abs(estimation.easterEstimation().getTStat()) >= cval;
            if (!iseaster)
            {
                m_checkeaster = false;
                newdef.getRegressionComponent().setEasterEffect(false);
            }
            if (gls.getDefinition().getRegressionComponent().hasEasterEffect() != newdef.getRegressionComponent().hasEasterEffect())
                changed = true;
        }

        if (m_checkmean)
        {
            double rtval = Math.abs(estimation.meanEstimation().getTStat());
            boolean ismean = hasmean;
            // Normal mode drops a mean that was present when |t| < cval. Low mode drops it when
            // |t| < 0.5. Otherwise |t| >= 1.96 keeps it, and anything else keeps the original
            // state: in low mode, t = 1.0 leaves the mean as it was.
            if (rtval < cval && hasmean && !m_low || rtval < m_cvalm1 && m_low)
                ismean = false;
            else if (rtval >= m_cvalm2)
                ismean = true;
            if (!ismean)
                newdef.getStochasticComponent().setMean(false);
            if (ismean != hasmean)
                changed = true;

        }
        if (!changed)
            return null;
        else
            return newdef;
    }

    /**
     * Final selection procedure (use t-values in estimation to modify 
     * the initial regarima specification).
     * @param model The estimation of the preliminary model.
     * @param kind =0 (with preliminary spec identification), =1 (spec identification in the routine)
     * @return A modified specification (remove calendar effects) if they have to be removed from 
     * the model. If no change is required, it returns null.
     *
     */
    public TramoModelDefinition check(TramoModelEstimation model, int kind)
    {
        // A regression effect survives only if its t-value reaches 1.96.
        TramoModelDefinition newdef = new TramoModelDefinition(model.getDefinition());
        boolean rslt = true;
        if (m_checktd != CalendarEffectType.None)
        {
            boolean istd = false;
            // Trading days are kept as soon as any single regressor reaches 1.96. This is looser
            // than the two-value rule in initialize.
            for (int i = 0; i < newdef.getRegressionComponent().getTDRegsCount(); ++i)
            {
                if (Math.abs(model.TDEstimation(i).getTStat()) >= m_cval)
                {
                    istd = true;
                    break;
                }
            }
            if (!istd)
            {
                rslt = false;
                newdef.getRegressionComponent().setTradingDaysEffect(CalendarEffectType.None);
                m_checktd = CalendarEffectType.None;
            }
        }
        if (m_checkleap)
        {
            if (Math.abs(model.leapYearEstimation().getTStat()) < m_cval)
            {
                newdef.getRegressionComponent().setLeapYearEffect(false);
                rslt = false;
                m_checkleap = false;
            }
        }
        if (m_checkeaster)
        {
            if (Math.abs(model.easterEstimation().getTStat()) < m_cval)
            {
                newdef.getRegressionComponent().setEasterEffect(false);
                rslt = false;
                m_checkeaster = false;
            }
        }
        if (m_checkmean)
        {
            // Threshold 1.0 when kind is 1, otherwise 1.96. Only a mean present in the current
            // definition is examined.
            double cval = kind == 1 ? 1.0 : m_cvalm2;
            if (model.getDefinition().getStochasticComponent().isMean() && Math.abs(model.meanEstimation().getTStat()) < cval)
            {
                newdef.getStochasticComponent().setMean(false);
                if (kind == 1)
                    m_checkmean = false;    // mean must be frozen at 0
                rslt = false;
            }
        }
        // null means every tested effect was kept.
        if (rslt)
            return null;
        else
        {
            return newdef;
        }
    }

    public CalendarEffectsProvider getCalendarEffectProvider()
    {
        return m_provider;
    }

    public void setCalendarEffectProvider(CalendarEffectsProvider value)
    {
        // Stores a new provider built from the argument rather than the argument itself.
        m_provider = new CalendarEffectsProvider(value);
    }

    public boolean isCheckMean()
    {
        return m_checkmean;
    }

    public void setCheckMean(boolean value)
    {
        m_checkmean = value;
    }

    public CalendarEffectType getCheckTradingDays()
    {
        return m_checktd;
    }

    public void setCheckTradingDays(CalendarEffectType value)
    {
        m_checktd = value;
    }

    public boolean isCheckLeapYear()
    {
        return m_checkleap;
    }

    public void setCheckLeapYear(boolean value)
    {
        m_checkleap = value;
    }

    public boolean isCheckEaster()
    {
        return m_checkeaster;
    }

    public void setCheckEaster(boolean value)
    {
        m_checkeaster = value;
    }

    public boolean isLow()
    {
        return m_low;
    }

    public void setLow(boolean value)
    {
        m_low = value;
    }
    private boolean m_checkmean = false;
    private boolean m_checkleap = false;
    private boolean m_checkeaster = false;
    private CalendarEffectType m_checktd = CalendarEffectType.None;
    private final double m_cval = 1.96;         // t-value
    private final double m_cvalm1 = 0.5;        // t-value-medium1 (for mean)
    private final double m_cvalm2 = 1.96;       // t-value-medium2 (for mean)
    private final double m_cvalred = 1.6;       // reduced t-value
    private final double m_tsig = 1;
    private boolean m_low = false;
    private CalendarEffectsProvider m_provider;
}
