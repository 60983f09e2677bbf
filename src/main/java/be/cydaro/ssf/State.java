/*
 * Bundles everything the filter changes at one position: measure fills e, f and K, the update
 * changes P, and next moves A and P on to t+1. A new state is zero, with e and f at 0 until the
 * first measure.
 */
package be.cydaro.ssf;

import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;

/**
 * State of the Kalman filter at a position t: the predicted state a_t, its covariance P_t, and the
 * prediction error of y_t with its variance and the gain that the filter uses.
 */
public class State {
    /**
     * Creates a zero state.
     * @param dim the state dimension.
     * @param hasdata whether data are filtered (the vectors are allocated in both cases).
     */
    public State(int dim, boolean hasdata) {
        A = RC.create(dim);
        K = RC.create(dim);
        P = new Matrix(dim, dim);
    }

    /**
     * Deep copy constructor.
     * @param other the state copied.
     */
    public State(State other) {
        // Every field is set by copy, so nothing is left unset.
        copy(other);
    }

    /**
     * Deep copy of another state into this one.
     * @param other the state copied.
     */
    public void copy(State other) {
        // Clones keep this copy apart from other when the filter later changes other's A, K or P
        // in place.
        A = other.A.deepClone();
        K = other.K.deepClone();
        P = new Matrix(other.P);
        e = other.e;
        f = other.f;
    }

    /** The predicted state a_t. */
    public RC A;
    /** The covariance P_t of a_t. */
    public Matrix P;
    /** The gain K_t = T P_t Z' / f_t, so that a_{t+1} = T a_t + K_t e_t (0 where y_t is missing). */
    public RC K;
    /** The prediction error y_t - Z a_t (NaN where y_t is missing). */
    public double e;
    /** Its variance f_t = Z P_t Z'. */
    public double f;
}
