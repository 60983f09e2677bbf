package be.cydaro.eco;

/**
 * Likelihood of a model with diffuse initial elements (sigma^2 concentrated out). The nd diffuse
 * observations leave the sum of squares: n = nTotal - nd, and the log-likelihood is
 * -1/2 [n (log 2pi + 1 + log(ssq / n)) + logdet + diffuseLogdet]. Coefficients, when some are
 * concentrated out too, follow the conventions of ConcentratedLikelihood.
 */
public class DiffuseLikelihood extends ConcentratedLikelihood {

    /**
     * Sets the statistics of a diffuse filtering run.
     *
     * @param ssqerr
     *            the sum of squares of the standardized residuals of the non-diffuse part
     * @param logdet
     *            sum of log f_t of the non-diffuse part
     * @param diffuseLogdet
     *            sum of log f_t of the diffuse part
     * @param nTotal
     *            the number of observations, diffuse ones included
     * @param nDiffuse
     *            the number of diffuse observations
     */
    public void set(double ssqerr, double logdet, double diffuseLogdet, int nTotal, int nDiffuse) {
        set(ssqerr, logdet + diffuseLogdet, nTotal - nDiffuse);
    }
}
