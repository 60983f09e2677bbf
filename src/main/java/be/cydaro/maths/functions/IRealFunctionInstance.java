/*
 * One evaluated point: its parameters and the function value there.
 */
package be.cydaro.maths.functions;

public interface IRealFunctionInstance
{
  IRParametersSet getParameters();

  double getValue();
}
