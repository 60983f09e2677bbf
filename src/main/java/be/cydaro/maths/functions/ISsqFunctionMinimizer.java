/*
 * Ssq counterpart of IFunctionMinimizer: each of its six members has an Ssq-named match here,
 * working on ISsqRealFunction and its instances.
 */
package be.cydaro.maths.functions;

import be.cydaro.maths.matrices.Matrix;

public interface ISsqFunctionMinimizer {
	double getSsqConvergenceCriterion();
	
	void setSsqConvergenceCriterion(double value);
	
	boolean ssqMinimize(ISsqRealFunction f, ISsqRealFunctionInstance start);
	
	ISsqRealFunctionInstance getSsqResult();
	
	Matrix getSsqCurvature();
	
	ISsqFunctionMinimizer ssqExemplar();
}
