package be.cydaro.ssf;

import be.cydaro.eco.DefaultLikelihoodEvaluation;
import be.cydaro.eco.DiffuseConcentratedLikelihood;
import be.cydaro.maths.functions.IAlgorithm;

/**
 * Default class for the evaluation of a state space model.
 */
public class SsfAlgorithm<F extends ISsf> extends BaseSsfAlgorithm
        implements IAlgorithm<SsfModel<F>, DefaultLikelihoodEvaluation<DiffuseConcentratedLikelihood>> {
    private ISsfInitializer<F> m_initializer;

    /**
     * Constructor using the default initialization of the filter.
     */
    public SsfAlgorithm() {
    }
    /**
     * Builds the calculation algorithm with the given
     * initializer.
     * @param initializer the helper class that will handle the tricky
     * initialization bits.
     */
    public SsfAlgorithm(ISsfInitializer<F> initializer) {
        m_initializer = initializer;
    }
    /**
     * Evaluates the tested state space model based on the provided data.
     */
    @Override
    public DefaultLikelihoodEvaluation<DiffuseConcentratedLikelihood> evaluate(SsfModel<F> instance) {
        // case with no regressors
        if (instance.getX() == null)
            return calcNoRegs(instance);

        return calcRegs(instance);
    }

    /**
     * Calculation of concentrated likelihood without regression variables.
     * @param instance the state space model.
     * @return the likelihood, null if the filtering failed.
     */
    public DefaultLikelihoodEvaluation<DiffuseConcentratedLikelihood> calcNoRegs(SsfModel<F> instance) {
        Filter<F> filter = new Filter<>();
        filter.setSsf(instance.getSsf());
        // With no initializer, the filter keeps its own default initialization.
        if (m_initializer != null)
            filter.setInitializer(m_initializer);
        // Without regressors, the prediction error decomposition is enough to build the
        // likelihood.
        DiffusePredictionErrorDecomposition pred = new DiffusePredictionErrorDecomposition(isUseSsq());
        if (filter.process(instance.getData(), pred))
            return calcLikelihood(pred);
        return null;
    }
    /**
     * Calculation of concentrated likelihood with regression variables.
     * <p>
     * The calculation generates a DiffuseFilteringResults, and involves
     * regressors into the calculations.
     *
     * @param instance the state space model.
     * @return the likelihood evaluation, null if ill-defined.
     */
    private DefaultLikelihoodEvaluation<DiffuseConcentratedLikelihood> calcRegs(SsfModel<F> instance) {
        Filter<F> filter = new Filter<>();
        filter.setSsf(instance.getSsf());
        if (m_initializer != null)
            filter.setInitializer(m_initializer);
        // Regressors need the full filtering results, which calcLikelihood(instance, drslts)
        // combines with X.
        DiffuseFilteringResults drslts = new DiffuseFilteringResults(true);
        // A failed filter run yields null instead of a likelihood.
        if (!filter.process(instance.getData(), drslts))
            return null;
        return calcLikelihood(instance, drslts);
    }
}
