/*
 * Holds the filter state in the form used by the fast recursions: the predicted state, a gain
 * scaled by s.r, the factor L of the covariance change and f = s.r². It is built once from the
 * exact State through a FastArrayState, and copy deep-clones another one.
 */
package be.cydaro.ssf;

import be.cydaro.maths.matrices.RC;

/**
 * State of the fast (Chandrasekhar) filter, without square roots.
 */
public class FastState {
    /**
     * Builds the fast state from the exact State at the end of the diffuse part.
     * @param ssf the state space form.
     * @param state the exact State (its covariance is modified).
     * @param pos the position of the state.
     */
    public FastState(ISsf ssf, State state, int pos) {
        FastArrayState s = new FastArrayState(ssf, state, pos);
        // A, K and L are the FastArrayState's own objects, so K.mul scales that object in place.
        A = s.A;
        K = s.K;
        K.mul(s.r);
        f = s.r * s.r;
        L = s.L;
    }

    /**
     * Deep copy of another state into this one.
     * @param other the state copied.
     */
    public void copy(FastState other) {
        A = other.A.deepClone();
        K = other.K.deepClone();
        L = other.L.deepClone();
        f = other.f;
    }

    /** The predicted state. */
    public RC A;
    /** The gain T P Z'. */
    public RC K;
    /** The rank one factor of P_t - P_{t+1} = L L'. */
    public RC L;
    /** The prediction error variance Z P Z'. */
    public double f;
}
