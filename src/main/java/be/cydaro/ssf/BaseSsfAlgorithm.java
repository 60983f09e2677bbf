/*
 * Builds diffuse concentrated likelihoods from the results of a filter run. Without regressors, it
 * uses the accumulated sums directly. With regressors, it filters each column of X with the stored
 * gains and solves a Householder least squares problem on the filtered data. It then adds the
 * diffuse coefficients to the diffuse log-determinant and the diffuse count. The coefficient
 * covariance comes from the inverse of R.
 */
package be.cydaro.ssf;

import be.cydaro.eco.DefaultLikelihoodEvaluation;
import be.cydaro.eco.DiffuseConcentratedLikelihood;
import be.cydaro.maths.matrices.Householder;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.RCIterator;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.maths.matrices.SymmetricMatrix;
import be.cydaro.maths.matrices.UpperTriangularMatrix;

/**
 * Turns the results of a diffuse filter run into a diffuse concentrated likelihood.
 */
public class BaseSsfAlgorithm {
    /**
     * Tells whether the prediction errors are kept for a sum of squares minimizer.
     * @return true: they are.
     */
    public boolean isUseSsq() {
        return true;
    }

    /**
     * Likelihood of a model without regression variables.
     * @param pred the sums of the filter run.
     * @return the likelihood.
     */
    protected DefaultLikelihoodEvaluation<DiffuseConcentratedLikelihood> calcLikelihood(
            DiffusePredictionErrorDecomposition pred) {
        DiffuseConcentratedLikelihood ll = new DiffuseConcentratedLikelihood();
        LikelihoodEvaluation.evaluate(pred, ll);
        return new DefaultLikelihoodEvaluation<>(ll);
    }

    /**
     * Likelihood of a model with regression variables, their coefficients concentrated out by
     * generalized least squares: the columns of X are filtered with the gains of the data, then
     * the standardized errors of the data are regressed (QR) on theirs. A diffuse coefficient
     * takes one observation and adds 2 log|R_jj| to the diffuse log-determinant.
     * @param model the model (its X is not null).
     * @param drslts the results of the filter run on the data, with the variance filter.
     * @return the likelihood, or null when there are not more observations than coefficients.
     */
    protected DefaultLikelihoodEvaluation<DiffuseConcentratedLikelihood> calcLikelihood(SsfModelData model,
            DiffuseFilteringResults drslts) {
        FilteredData fdata = drslts.getFilteredData();
        double[] yl = fdata.data(true, true);
        SubMatrix X = model.getX();
        int n = yl.length, nx = X.getColumnsCount();
        // With, for example, 10 errors and 10 columns, no residual degree of freedom is left, so
        // no likelihood is built.
        if (n <= nx)
            return null;
        Matrix xl = new Matrix(n, nx);
        double[] x = new double[X.getRowsCount()];
        RCIterator cols = X.columns();
        do {
            cols.getCurrent().copyTo(x, 0);
            // Each column is run from position 0 with a zero start. The run overwrites fdata, and
            // the result is read straight back.
            drslts.getVarianceFilter().process(fdata, 0, x, null);
            // xl is stored by column, so column j starts at offset j·n.
            System.arraycopy(fdata.data(true, true), 0, xl.internalStorage(), cols.getPosition() * n, n);
        } while (cols.next());
        Householder qr = new Householder(false);
        qr.decompose(xl);
        double[] b = new double[nx], res = new double[n - nx];
        // b receives the nx coefficients, and res the n - nx residuals whose squares make up ssq.
        qr.leastSquares(RC.create(yl), RC.create(b), RC.create(res));
        double ssq = 0, lddet = drslts.getDiffuseLogDeterminant();
        for (double r : res)
            ssq += r * r;
        int nd = 0;
        int[] dx = model.getDiffuseX();
        for (int j = 0; dx != null && j < nx; ++j) {
            if (dx[j] != 0) {
                ++nd;
                // Each diffuse coefficient j adds 2·log|R_jj|. For example, R_jj = 0.5 adds about
                // -1.386.
                lddet += 2 * Math.log(Math.abs(qr.getRDiagonal().get(j)));
            }
        }
        DiffuseConcentratedLikelihood ll = new DiffuseConcentratedLikelihood();
        // The observation count adds the diffuse filter steps to n. The diffuse count adds the
        // diffuse coefficients to those steps.
        ll.set(ssq, drslts.getLogDeterminant(), lddet, n + drslts.getDiffuseCount(), drslts.getDiffuseCount() + nd);
        ll.setRes(res);
        // R^{-1}(R^{-1})' equals (R'R)^{-1}, the unscaled covariance of b.
        Matrix bvar = SymmetricMatrix.XXt(UpperTriangularMatrix.inverse(qr.getR()));
        // The scale divides by n - nd. For example, n=100 with 2 diffuse coefficients gives
        // ssq/98.
        bvar.mul(ssq / (n - nd));
        ll.setB(b, bvar);
        return new DefaultLikelihoodEvaluation<>(ll);
    }
}
