/*
 * One time-series point: the period it falls in and its value.
 */
package ec.timeseries;

public interface ITSObservation {

    ITSPeriod getPeriod();

    double getValue();
}
