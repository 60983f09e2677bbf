/*
 * process takes a decomposition and returns a boolean; correctedSeries returns series by component
 * and information kind.
 */
package ec.seasonaladjustment;

import ec.timeseries.ITS;

public interface IBiasCorrector {

    boolean process(ISADecomposition input);

    ITS<?> correctedSeries(ComponentType cmp, ComponentInformation info);

}
