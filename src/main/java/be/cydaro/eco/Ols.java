/*
 * Fits ordinary least squares to a regression model through a Householder QR decomposition and
 * stores the coefficients, their covariance and the residual sum of squares in a concentrated
 * likelihood. process must run and succeed before getLikelihood or residuals give meaningful
 * results.
 */
package be.cydaro.eco;

import be.cydaro.maths.matrices.Householder;
import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.SymmetricMatrix;
import be.cydaro.maths.matrices.UpperTriangularMatrix;

/// <summary>
/// Class to compute OLS model
/// </summary>
public class Ols {

    private RegModel m_model;
    private ConcentratedLikelihood m_ll;

    public Ols()
    {
        super();
    }
    public boolean process(RegModel model) {
        m_model = new RegModel(model);
        m_ll = new ConcentratedLikelihood();
        Matrix x = model.variables();
        // With no variables, false is returned and the likelihood stays freshly created and unset.
        if (x == null){
            return false;
        }
        int n = x.getRowsCount();
        int nx = x.getColumnsCount();
         double[] y = model.getY();

        Householder qr = new Householder(false);
        try {
            qr.decompose(x);
            // The QR residuals number n - nx; when nx exceeds n, the negative array size throws
            // and process returns false.
            double[] res = new double[n - nx];
            double[] b = new double[nx];
            qr.leastSquares(RC.create(y), RC.create(b), RC.create(res));

            m_ll.setRes(res);
            double ssqerr = 0;
            for (int i = 0; i < res.length; i++) {
                ssqerr += res[i] * res[i];
            }

            // Coefficient covariance sigma^2 (X'X)^-1 equals sig * u u' with u = R^-1, stored
            // with the ML sigma^2 = ssq/n (ConcentratedLikelihood's convention).
            Matrix u = UpperTriangularMatrix.inverse(qr.getR());
            double sig=ssqerr/n;
            Matrix bvar=SymmetricMatrix.XXt(u);
            bvar.mul(sig);
            m_ll.setB(b, bvar);
            m_ll.set(ssqerr, 0, n);
            return true;
        } catch (Exception e) {
            // Any failure in decomposition or solving is reported only as false.
            return false;
        }
    }

    
    public RegModel getModel(){
        return m_model;
    }

    
    public ConcentratedLikelihood getLikelihood(){
        return m_ll;
    }

    public double[] residuals(){
        // Recomputes residuals through the stored model copy from the likelihood's coefficients.
        return m_model.calcRes(m_ll.getB());
    }
}
