/*
 * A one-dimensional parameter set, built by passing a one-element array holding the value to
 * ParametersSet.
 */
package be.cydaro.maths.functions;

/**
 * A parameter set holding one value.
 */
public class SingleParameter extends ParametersSet {

    /**
     * @param value
     *            the parameter
     */
    public SingleParameter(double value) {
        super(new double[] { value });
    }
}
