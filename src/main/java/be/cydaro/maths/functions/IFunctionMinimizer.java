/*
 * Minimizes a real function from a start instance, reporting success as a boolean, with getters
 * for the result and curvature matrix.
 */
package be.cydaro.maths.functions;

import be.cydaro.maths.matrices.Matrix;

public interface IFunctionMinimizer
{
  double getConvergenceCriterion();

  void setConvergenceCriterion(double value);

  boolean minimize(IRealFunction f, IRealFunctionInstance start);

  IRealFunctionInstance getResult();

  Matrix getCurvature();

  IFunctionMinimizer exemplar();
}
