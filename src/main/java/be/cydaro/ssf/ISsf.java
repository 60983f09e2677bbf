package be.cydaro.ssf;

import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.SubMatrix;

/**
 * Interface implemented by a state space model defined by:
 * 1) the transition equation (T, Q, R, W) and
 * 2) the measurement equation (L, Z).
 */
public interface ISsf extends ISsfBase {
    /**
     * Retrieves the vector Z associated with the measurement equation.
     * @param t the time index.
     * @param vec the array that receives Z.
     */
    void Z(int t, RC vec);

    /**
     * Evaluates Z*x, where Z is the vector associated with the
     * measurement equation.
     * @param t the time index.
     * @param vec an array of input states.
     * @return the multiplication Z*x.
     */
    double ZX(int t, RC vec);

    /**
     * Evaluates Z*M, where Z is the vector associated with the
     * measurement equation and M is a matrix of dimensions [n, r].
     * @param t the time index.
     * @param m the rc matrix.
     * @param y the resulting n-vector.
     */
    void ZM(int t, SubMatrix m, RC y);

    /**
     * Evaluates Z*V*Z', where Z is the vector associated with the
     * measurement equation and V is a covariance matrix of dimensions [n, n].
     * @param t the time index.
     * @param v the covariance matrix.
     * @return a scalar Z*V*Z'.
     */
    double ZVZ(int t, SubMatrix v);

    /**
     * Retrieves the matrix L = T - K Z, associated with
     * the equation expressing the state updating.
     * @param t the time index.
     * @param k the gain vector K.
     * @param l the resulting matrix L.
     */
    void L(int t, RC k, SubMatrix l);
    
    /**
     * Adds the rank 1 update V + scalar * Z' * Z to the matrix V.
     * @param t the time index.
     * @param v the matrix V (covariance matrix).
     * V will be modified in place to V + scalar * Z' * Z.
     * @param scalar the rank 1 scalar with which to multiply the update.
     */
    void VpZdZ(int t, SubMatrix v, double scalar);

    /**
     * Adds the update x + scalar * Z' to the vector x.
     * @param t the time index of Z.
     * @param x the vector x.
     * x will be modified to x + scalar * Z'.
     * @param scalar the scalar with which to multiply the update.
     */
    void XpZd(int t, RC x, double scalar);
}
