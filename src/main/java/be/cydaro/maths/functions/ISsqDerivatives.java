package be.cydaro.maths.functions;

import be.cydaro.maths.matrices.Matrix;

/**
 * Derivatives of a sum-of-squares objective, including derivatives of each residual.
 */
public interface ISsqDerivatives {
	double[] getGradient();

	Matrix getHessian();
	
	// Returns a vector containing the first derivatives dE/dX where E a residu of 
	// the function F minimize (E = Fi - Yi) 
	double[] dEdX(int index);
}
