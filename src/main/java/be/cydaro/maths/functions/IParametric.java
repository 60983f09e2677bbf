/*
 * Object whose parameters are read and written by index or as a whole set.
 */
package be.cydaro.maths.functions;

public interface IParametric extends Cloneable
{
  int getParametersCount();

  double getParameter(int n);

  void setParameter(int n, double value);

  IRParametersSet getParameters();

  void setParameters(IRParametersSet value);

  IParametric exemplar();

  Object clone();
}
