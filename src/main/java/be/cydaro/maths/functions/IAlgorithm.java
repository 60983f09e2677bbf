/*
 * Computes an evaluation of type E from a parametric instance of type I.
 */
package be.cydaro.maths.functions;

public interface IAlgorithm<I extends IParametric, E extends IEvaluation>
{
  E evaluate(I instance);
}
