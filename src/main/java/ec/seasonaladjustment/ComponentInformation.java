/*
 * Selects what is asked of a component: its value, its standard deviation, or the forecast of
 * either.
 */
package ec.seasonaladjustment;

public enum ComponentInformation {

    Value,
    Stdev,
    Forecast,
    StdevForecast
}
