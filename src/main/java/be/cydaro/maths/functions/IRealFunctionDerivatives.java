/*
 * Derivatives at a point: gradient as a double array and Hessian as a Matrix.
 */
package be.cydaro.maths.functions;

import be.cydaro.maths.matrices.Matrix;

public interface IRealFunctionDerivatives
{
  double[] getGradient();

  Matrix getHessian();
}
