package be.cydaro.maths.linearfilters;

/**
 * Rational (infinite) causal filter, known by its impulse-response weights.
 */
public interface IRFilter {

    /**
     * @param n
     *            number of weights
     * @return the first n weights
     */
    double[] getWeights(int n);
}
