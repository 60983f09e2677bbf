/*
 * Special-function failure whose message reports the iteration count: maxIter 100 gives "No
 * convergence after 100 iterations". The origin names the failing function.
 */
package be.cydaro.dstats;

/**
 * A special function that did not converge within its maximum number of iterations.
 */
public class MaxIterSpecFuncException extends SpecFuncException {

    private static final long serialVersionUID = -3470466718766361396L;

    /**
     * @param origin
     *            the function that failed
     * @param maxIter
     *            the number of iterations done
     */
    public MaxIterSpecFuncException(String origin, int maxIter) {
        super(origin, "No convergence after " + maxIter + " iterations");
    }
}
