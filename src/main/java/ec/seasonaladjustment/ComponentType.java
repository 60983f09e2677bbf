/*
 * Component kinds requested from decompositions, bias correctors and regression effect lookups.
 */
package ec.seasonaladjustment;

public enum ComponentType {

    Undefined,
    Series,
    Trend,
    Seasonal,
    SeasonallyAdjusted,
    Irregular
}
