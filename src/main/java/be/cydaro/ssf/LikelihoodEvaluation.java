package be.cydaro.ssf;

import be.cydaro.eco.DiffuseLikelihood;
import be.cydaro.eco.Likelihood;

/**
 * Helper class providing calculations for the concentrated likelihood.
 */
public final class LikelihoodEvaluation {
    private LikelihoodEvaluation() {
    }
    /**
     * Evaluates the likelihood based on the results of the filtering step
     * (sum of squared errors, log-determinant and number of observations).
     * @param rslts the residuals.
     * @param ll the evaluated likelihood function.
     */
    public static void evaluate(ResidualsCumulator rslts, Likelihood ll) {
        int n = rslts.getObsCount();
        double ssqerr = rslts.getSsqErr();
        double ldet = rslts.getLogDeterminant();
        // Not concentrated: only the sum of squares, the log-determinant and the count are passed
        // on.
        ll.set(ssqerr, ldet, n);
    }
    /**
     * Evaluates the likelihood with diffuse elements (but without
     * beta parameters) based on the results of the filtering step.
     * The likelihood is not concentrated (constants and sigma have not been included).
     * @param rslts the residuals.
     * @param ll the evaluated likelihood function.
     */
    public static void evaluate(ResidualsCumulator rslts, DiffuseLikelihood ll) {
        int n = rslts.getObsCount();

        double ssqerr = rslts.getSsqErr();
        double ldet = rslts.getLogDeterminant();
        // No diffuse part here, so the diffuse log-determinant is 0.0 and the diffuse count is 0.
        ll.set(ssqerr, ldet, 0.0, n, 0);
    }
    /**
     * Evaluates the likelihood with diffuse elements but without
     * beta parameters based on the results of the filtering step.
     * The likelihood is not concentrated (constants and sigma have not been included).
     * @param rslts the residuals.
     * @param ll the evaluated likelihood function.
     */
    public static void evaluate(DiffuseFilteringResults rslts, DiffuseLikelihood ll) {
        int n = rslts.getObsCount(), d = rslts.getDiffuseCount();
        double ssqerr = rslts.getSsqErr();
        double ldet = rslts.getLogDeterminant(), lddet = rslts.getDiffuseLogDeterminant();

        // The total count adds the d diffuse observations to the n regular ones. d is also passed
        // on its own so the diffuse part can be treated separately. Example: n=40 and d=2 give 42.
        ll.set(ssqerr, ldet, lddet, n + d, d);
        ll.setRes(rslts.getFilteredData().data(true, true));
    }
    /**
     * Evaluates the likelihood with diffuse elements (but without
     * beta parameters) based on the results of the filtering step.
     * The likelihood is not concentrated (constants and sigma have not been included).
     * @param rslts the residuals.
     * @param ll the evaluated likelihood function.
     */
    public static void evaluate(DiffusePredictionErrorDecomposition rslts, DiffuseLikelihood ll) {
        int n = rslts.getObsCount(), d = rslts.getDiffuseCount();
        double ssqerr = rslts.getSsqErr();
        double ldet = rslts.getLogDeterminant(), lddet = rslts.getDiffuseLogDeterminant();

        ll.set(ssqerr, ldet, lddet, n + d, d);
        // Residuals are attached so the likelihood also holds the innovations, not just the
        // summary statistics.
        ll.setRes(rslts.residuals(true));
    }
}
