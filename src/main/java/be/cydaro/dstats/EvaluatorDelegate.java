package be.cydaro.dstats;

/**
 * A real function of one variable.
 */
interface EvaluatorDelegate {
    /**
     * @param x
     *            the variable
     * @return the value of the function at x
     */
    double evaluator(double x);
}
