/*
 * check tests a decomposition; two flags report residual seasonality and residual calendar
 * effects.
 */
package ec.seasonaladjustment;

public interface ISAController {

    boolean check(IBasicSADecomposition source);

    boolean hasResidualSeasonality();

    boolean hasResidualCalendarEffects();
}
