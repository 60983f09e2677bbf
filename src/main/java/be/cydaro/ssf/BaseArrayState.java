/*
 * Holds the predicted state, the gain and the square root of the error variance for one step of an
 * array filter. copy replaces A and K with deep clones, so two states never share vectors.
 */
package be.cydaro.ssf;

import be.cydaro.maths.matrices.RC;

/**
 * State of an array (square root) filter.
 */
public class BaseArrayState {
    /**
     * Creates a zero state.
     * @param m the state dimension.
     * @param hasdata whether data are filtered (the vectors are allocated in both cases).
     */
    public BaseArrayState(int m, boolean hasdata) {
        A = RC.create(m);
        // Both vectors are allocated whatever hasdata is, and r starts at 0.
        K = RC.create(m);
    }

    /**
     * Deep copy constructor.
     * @param other the state copied.
     */
    public BaseArrayState(BaseArrayState other) {
        copy(other);
    }

    /**
     * Deep copy of another state into this one.
     * @param other the state copied.
     */
    public void copy(BaseArrayState other) {
        A = other.A.deepClone();
        K = other.K.deepClone();
        // r is a primitive, so it is copied by value.
        r = other.r;
    }

    /** The predicted state. */
    public RC A;
    /** The gain, T P Z' / r. */
    public RC K;
    /** The square root of the prediction error variance. */
    public double r;
}
