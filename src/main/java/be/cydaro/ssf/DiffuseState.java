/*
 * Extends the filter state with the diffuse factor B and its variance fi, with the data part
 * enabled. DKInitializer updates both at each step and sets B to null once it is used up.
 */
package be.cydaro.ssf;

import be.cydaro.maths.matrices.Matrix;

/**
 * State of the diffuse part of the filter: P is the finite part P*, and the diffuse part of the
 * covariance is B B'. K is the gain the filter applies (from the diffuse part when fi &gt; 0).
 */
public class DiffuseState extends State {
    /**
     * Creates a zero state.
     * @param dim the state dimension.
     */
    public DiffuseState(int dim) {
        super(dim, true);
    }

    /** The diffuse constraints (dim x r), P_inf = B B'; null once the diffuse part has vanished. */
    public Matrix B;
    /** The diffuse variance F_inf = Z P_inf Z' of the prediction error (0 for a regular step). */
    public double fi;
}
