/*
 * Returns linearized and interpolated series, plus the regression effect for a component over a
 * caller-chosen domain.
 */
package ec.seasonaladjustment;

import ec.timeseries.ITS;
import ec.timeseries.ITSDomain;

public interface IRegModelEstimation {

    ITS<?> getLinearizedSeries();

    ITS<?> getInterpolatedSeries();

    ITS<?> regressionEffect(ITSDomain<?> domain, ComponentType cmp);
}
