package be.cydaro.maths.linearfilters;

import be.cydaro.maths.Complex;

/**
 * Linear filter with finite support: weights at the positions getLBound()..getUBound(); the
 * output at t is the sum of the weight at pos times the input at t + pos.
 */
public interface IFiniteFilter {

    /**
     * @return the first position
     */
    int getLBound();

    /**
     * @return the last position
     */
    int getUBound();

    /**
     * @param pos
     *            position, between the bounds
     * @return the weight at pos
     */
    double getWeight(int pos);

    /**
     * @return the weights from the lower bound to the upper bound
     */
    double[] getWeights();

    /**
     * @return the number of weights
     */
    int getLength();

    /**
     * @return true if the support has a lower bound
     */
    boolean hasLBound();

    /**
     * @return true if the support has an upper bound
     */
    boolean hasUBound();

    /**
     * @param freq
     *            frequency (radians)
     * @return the response to e^{i·freq·t}
     */
    Complex frequencyResponse(double freq);

    /**
     * Filters n inputs from ibeg; writes the valid outputs from obeg.
     * 
     * @return the number of outputs
     */
    int filter(double[] in, int ibeg, int n, double[] out, int obeg);

    /**
     * Filters in place, NaN where the window does not fit.
     * 
     * @param data
     *            data
     */
    void inPlaceFilter(double[] data);
}
