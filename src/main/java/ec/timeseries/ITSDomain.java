/*
 * Periods counted from a start, reachable by position or by iteration.
 */
package ec.timeseries;

public interface ITSDomain<T extends ITSPeriod> extends Iterable<T> {

    ITSPeriod getStart();

    int getCount();

    ITSPeriod get(int pos);
}
