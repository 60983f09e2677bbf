/*
 * Real function over parameter sets: its domain, evaluation into an instance, and derivatives
 * there.
 */
package be.cydaro.maths.functions;

public interface IRealFunction
{
  IParametersDomain getDomain();

  IRealFunctionDerivatives derivatives(IRealFunctionInstance point);

  IRealFunctionInstance evaluate(IRParametersSet params);

}
