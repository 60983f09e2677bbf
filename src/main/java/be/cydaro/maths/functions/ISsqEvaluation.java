/*
 * Evaluation exposing an Ssq value and the double array from getE.
 */
package be.cydaro.maths.functions;

public interface ISsqEvaluation {
	double getSsqValue();
	double[] getE();
}
