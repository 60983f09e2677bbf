package be.cydaro.ssf;

import be.cydaro.data.SubArrayOfInt;
import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.SubMatrix;

/**
 * Interface implemented by a time invariant state space
 * model defined by the transition equation (T, Q, R, W).
 */
public interface ISsfBase extends IParametric {
    /**
     * Gets transition matrix T.
     * @param t the time index.
     * @param mat the transition matrix.
     */
    void T(int t, SubMatrix mat);

    /**
     * Gets covariance matrix Q_t, associated with
     * the equation expressing the state evolution
     * (optimized for use in the filter calculations).
     * Q is supposed to be partitioned as Q := L*Q*L'.
     * @param t the time index.
     * @param mat the resulting diagonal SubMatrix.
     */
    void Q(int t, SubMatrix mat);

    /**
     * Gets covariance matrix Q_t, associated with
     * the equation expressing the state evolution.
     * Note that Q is not partitioned in any way.
     * This is useful in diffuse filtering when eta needs to
     * be recovered.
     * (optimized for use in the filter calculations).
     * 
     * @param t the time index.
     * @param mat the resulting diagonal SubMatrix.
     */
    void fullQ(int t, SubMatrix mat);

    /**
     * Gets the rows of R_t, associated with the non-zero eigenvilues.
     * @param t the time index.
     * @param rrows an array that
     * is filled with the row indices of the non-zero eigenvalues in R.
     */
    void R(int t, SubArrayOfInt rrows);

    /**
     * Gets the correlation matrix W, associated with
     * the observation equation.
     * W is supposed to be partitioned as W := V*W*V'.
     * @param t the time index.
     * @param mat the resulting diagonal SubMatrix.
     */
    void W(int t, SubMatrix mat);

    /**
     * Retrieves the initial covariance matrix Pf0 of the stationary part.
     * @param mat will be filled with the covariance matrix.
     */
    void Pf0(SubMatrix mat);

    /**
     * Retrieves the initial covariance matrix of the diffuse states.
     * @param mat will be filled with the covariance matrix.
     */
    void Pi0(SubMatrix mat);

    /**
     * Optionally gets the diffuse constraints (in rows) matrix A.
     * @param mat will be filled with the constraints matrix A.
     * If the matrix is empty ie 0 row, the constraints will be
     * redefined as those associated with a currently
     * time invariant state form. Otherwise, A is the one used.
     */
    void diffuseConstraints(SubMatrix mat);

    /**
     * Tests whether the ISsf object represents a time invariant
     * statespace form, where all its equations are time invariant.
     * @return true if and only if its equations are time invariant.
     */
    boolean isTimeInvariant();
    /**
     * Tests whether the transition equation calculations
     * are time invariant.
     * @return true if and only if the transition equations
     * are time invariant.
     */
    boolean isTransitionEquationTimeInvariant();
    /**
     * Tests whether the measurement equation calculations
     * are time invariant.
     * @return true if and only if the measurement equations
     * are time invariant.
     */
    boolean isMeasurementEquationTimeInvariant();
    /**
     * Tests whether the state space model has a non-trivial selection matrix R_t.
     * @return true if and only if a non-identity R_t is associated with the state space model.
     */
    boolean hasR();
    /**
     * Tests whether the state space model has a non-trivial correlation matrix W.
     * @return true if and only if rank (W) > 0.
     */
    boolean hasW();

    /**
     * Gets the number of states associated with the state model.
     * @return the number of states.
     */
    int getStateDim();
    /**
     * Gets the number of non-stationary (= diffuse) states.
     * @return the number of non-stationary states.
     */
    int getNonStationaryDim();
    /**
     * Gets the number of non-zero eigenvalues in R*Q*R'.
     * @return the number of non-zero eigenvalues in R*Q*R'
     */
    int getTransitionResCount();
    /**
     * Gets dimension of transition or state residual vectors.
     * @return the dimension of transition error vectors of the state space model.
     */
    int getTransitionResDim();
    /**
     * Gets whether the state space model has state residuals at t.
     * @param t the time index (&gt;=0).
     * @return if state eigenvectors at time t are associated with the state space model.
     */
    boolean hasTransitionRes(int t);
    /**
     * Tests whether the initial conditions of the state space model is valid
     * ie either not diffuse, or one of P_0 or P_inf is not 0.
     * @return true if and only if either P_0 or one of P_inf is not 0.
     */
    boolean isValid();
    /**
     * Tests whether the state space model has diffuse initial states.
     * @return true if and only if the initial state vector contains
     * non-stationary elements.
     */
    boolean isDiffuse();
    /**
     * Evaluates T*x, where T is the transition matrix.
     * To avoid allocations, the result is put in x.
     * @param t the time index.
     * @param x an array of input states.
     */
    void TX(int t, RC x);
    /**
     * Evaluates T*V*T', where T is the transition matrix.
     * The results V will be modified in place to T*V*T'.
     * @param t the time index t.
     * @param v the covariance matrix.
     */
    void TVT(int t, SubMatrix v);
    /**
     * Evaluates X*T, where T is the transition matrix.
     * @param t the time index.
     * @param x an array of input states.
     */
    void XT(int t, RC x);
}
