package be.cydaro.maths.linearfilters;

/**
 * Linear transformation of a data vector.
 */
public interface ILinearProcess {

    /**
     * @param data
     *            input
     * @return the transformed data
     */
    double[] transform(double[] data);
}
