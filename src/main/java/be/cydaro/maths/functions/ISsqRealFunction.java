/*
 * Ssq counterpart of IRealFunction: domain, evaluation into an instance, derivatives at an
 * instance.
 */
package be.cydaro.maths.functions;

public interface ISsqRealFunction {
	IParametersDomain getSsqDomain();
	
	ISsqDerivatives ssqDerivatives(ISsqRealFunctionInstance point);
	
	ISsqRealFunctionInstance ssqEvaluate(IRParametersSet params);
}
