package be.cydaro.eco.tsregression;

import be.cydaro.timeseries.simplets.TSDomain;
import be.cydaro.timeseries.simplets.TSFrequency;

import ec.seasonaladjustment.ComponentType;

/**
 * A regression variable defined on time periods.
 */
public interface ITSVariable extends Cloneable {

    /**
     * @return the frequency of the variable, Undefined when it fits any frequency
     */
    TSFrequency getFrequency();

    /**
     * @return a short description
     */
    String getDescription();

    /**
     * @return the domain on which the variable is defined, null when it fits any domain
     */
    TSDomain getDomain();

    /**
     * @return the component the variable belongs to
     */
    ComponentType getEffect();

    /**
     * @param domain
     *            the domain
     * @return a new array with the values of the variable on the domain
     */
    double[] data(TSDomain domain);

    /**
     * @return a copy of the variable
     */
    Object clone();
}
