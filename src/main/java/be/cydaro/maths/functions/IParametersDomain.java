/*
 * Rules for parameter sets: validation, bounds check, per-index epsilon and dimension.
 */
package be.cydaro.maths.functions;

public interface IParametersDomain
{
  ParamValidation validate(IRWParametersSet ioparams);

  boolean checkBoundaries(IRParametersSet inparams);

  double epsilon(IRParametersSet inparams, int idx);

  int getDim();
}
