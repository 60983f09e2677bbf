/*
 * Turns one source time series into a basic seasonal adjustment decomposition.
 */
package ec.seasonaladjustment;

import ec.timeseries.ITS;

public interface ISAAlgorithm {

    IBasicSADecomposition decompose(ITS<?> source);
}
