/*
 * Result of an evaluation, exposing its value as a double.
 */
package be.cydaro.maths.functions;

public interface IEvaluation
{
  double getValue();
}
