/*
 * Named time series that iterates its observations and exposes its domain and values.
 */
package ec.timeseries;

import ec.data.IDataSet;

public interface ITS<T extends ITSObservation> extends Iterable<T> {

    ITSDomain<?> getDomain();

    IDataSet getValues();

    String getName();
}
