/*
 * Function of a single step value, with its value, derivative and step limits.
 */
package be.cydaro.maths.functions;

public interface ILineFunction
{
  double getStep();

  void setStep(double value) throws FunctionException;

  double getValue();

  double getDerivative() throws FunctionException;

  double getStepMin();

  double getStepMax();
}
