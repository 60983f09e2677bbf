/*
 * Optimizes a line function given a univector, reporting success as a boolean.
 */
package be.cydaro.maths.functions;

public interface ILineSearch
{
  boolean optimize(ILineFunction f, double univector);

  ILineSearch exemplar();
}
