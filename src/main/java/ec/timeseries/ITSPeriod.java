/*
 * A period given by its year, its period number and its annual frequency.
 */
package ec.timeseries;

public interface ITSPeriod {

    int getAnnualFrequency();

    int getYear();

    int getPeriod();
}
