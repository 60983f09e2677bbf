/*
 * Kinds of calendar effect that a calendar effects provider takes when building or counting
 * regressors.
 */
package ec.seasonaladjustment;

public enum CalendarEffectType {

    None,
    TradingDays,
    WorkingDays,
    LeapYear,
    Easter
}
