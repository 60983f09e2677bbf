package be.cydaro.ssf;

import be.cydaro.eco.DefaultLikelihoodEvaluation;
import be.cydaro.eco.DiffuseConcentratedLikelihood;
import be.cydaro.maths.functions.SsqFunction;

/**
 * Class evaluating the value of the function associated with
 * a state space form for the given values of the model parameters.
 * 
 */
public class SsfFunction<F extends ISsf>
        extends SsqFunction<SsfModel<F>, DefaultLikelihoodEvaluation<DiffuseConcentratedLikelihood>> {
}
