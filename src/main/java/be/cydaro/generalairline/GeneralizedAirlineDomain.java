/*
 * Keeps every parameter of a generalized airline model within [-0.999, 0.999]. validate clips
 * out-of-range values in place and reports whether it changed anything, while checkBoundaries only
 * tests. Everything else, including the derivative steps, comes from the parent domain.
 */
package be.cydaro.generalairline;

import be.cydaro.maths.functions.DefaultParametersDomain;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.functions.IRWParametersSet;
import be.cydaro.maths.functions.ParamValidation;

/**
 * Domain of the parameters of a GeneralizedAirlineModel: each parameter is the modulus of MA
 * roots, kept within ±0.999 (the near-unit bound of the MA blocks in TramoDomain). The likelihood
 * is the same for r and 1/r, so nothing is lost; a value beyond is set to the bound rather than
 * inverted, so that a step past a maximum near 1 is not sent away from it. The derivative steps
 * are those of DefaultParametersDomain.
 */
public class GeneralizedAirlineDomain extends DefaultParametersDomain {

    private static final double BOUND = .999;

    /**
     * @param dim the number of parameters
     */
    public GeneralizedAirlineDomain(int dim) {
        super(dim);
    }

    /**
     * @return Changed when a parameter was set to the bound, else Valid
     */
    @Override
    public ParamValidation validate(IRWParametersSet ioparams) {
        ParamValidation rslt = ParamValidation.Valid;
        for (int i = 0; i < ioparams.getCount(); ++i) {
            // Example: 1.2 becomes 0.999 and -1.5 becomes -0.999. A NaN fails the comparison and
            // is left as it is.
            if (Math.abs(ioparams.get(i)) > BOUND) {
                ioparams.set(i, Math.signum(ioparams.get(i)) * BOUND);
                rslt = ParamValidation.Changed;
            }
        }
        return rslt;
    }

    /**
     * @return true when every parameter lies within the bound
     */
    @Override
    public boolean checkBoundaries(IRParametersSet inparams) {
        // Uses the same test as validate but leaves the values alone, so a set that validate would
        // return as Valid passes here.
        for (int i = 0; i < inparams.getCount(); ++i) {
            if (Math.abs(inparams.get(i)) > BOUND) {
                return false;
            }
        }
        return true;
    }
}
