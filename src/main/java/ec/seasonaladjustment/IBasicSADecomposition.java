/*
 * Smallest decomposition result, giving a seasonal component and a seasonally adjusted series.
 */
package ec.seasonaladjustment;

import ec.timeseries.ITS;

public interface IBasicSADecomposition {

    ITS<?> seasonalComponent();

    ITS<?> seasonallyAdjustedSeries();

}
