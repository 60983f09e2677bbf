package be.cydaro.sarima;

import be.cydaro.maths.functions.IParametersDomain;

/**
 * Domain of the parameters of a seasonal ARIMA model with a given specification.
 */
public interface ISArimaDomain extends IParametersDomain {

    /**
     * Moves the parameters of the model into the stable region.
     *
     * @param model The model, changed in place when needed
     * @return True if the parameters were changed
     */
    boolean stabilize(SArimaModel model);

    /**
     * @return The specification that defines the parameters
     */
    SArimaSpecification getSpecification();

    /**
     * @param value The specification that defines the parameters
     */
    void setSpecification(SArimaSpecification value);
}
