/*
 * Supplies calendar regressors over a settable domain: trading-day series by effect type, a
 * regressor count, and Easter.
 */
package ec.seasonaladjustment;

import ec.timeseries.ITS;
import ec.timeseries.ITSDomain;

import java.util.List;

public interface ICalendarEffectsProvider extends Cloneable {

    ITSDomain<?> getDomain();

    void setDomain(ITSDomain<?> domain);

    List<ITS<?>> tradingDays(CalendarEffectType type, boolean lengthofmonth);

    int regCount(CalendarEffectType type, boolean lengthofmonth);

    ITS<?> easter();

    /**
     * Redeclared so callers outside the package can clone a provider, since Object.clone is
     * protected.
     */
    Object clone();
}
