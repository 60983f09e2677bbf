/*
 * Evaluated Ssq point: its parameters, Ssq value and E array.
 */
package be.cydaro.maths.functions;

public interface ISsqRealFunctionInstance {
	IRParametersSet getSsqParameters();

	double getSsqValue();
	
	double[] getE();
}
