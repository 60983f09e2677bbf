/*
 * Adds lookup of any component, chosen by component type and information kind.
 */
package ec.seasonaladjustment;

import ec.timeseries.ITS;

public interface ISADecomposition extends IBasicSADecomposition {

    ITS<?> component(ComponentType cmp, ComponentInformation info);
}
