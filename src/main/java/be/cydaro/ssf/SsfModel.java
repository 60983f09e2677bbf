package be.cydaro.ssf;

import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.matrices.SubMatrix;

/**
 * Full state space form model description containing its "stochastic" structure
 * and the associated time series and regression variables (both of which can be null).
 * This helper class manages copies and ensure proper cloning.
 */
public class SsfModel<F extends ISsf> extends SsfModelData implements IParametric {
    /**
     * Constructor taking its content.
     * @param ssf the state space form.
     * @param data the data used in the state space form.
     * @param X the matrix of regressors (n, k).
     * @param diffuseX the mask for each column indicating if it contains
     * a diffuse coefficient (!=0).
     */
    public SsfModel(F ssf, ISsfData data, SubMatrix X, int[] diffuseX) {
        // The ssf is kept by reference, not copied.
        super(data, X, diffuseX);
        m_ssf = ssf;
    }
    /**
     * Default clone constructor.
     * @param model the model to be copied.
     */
    public SsfModel(SsfModel<F> model) {
        super(model);
        try {
            // Only the clone constructor copies the ssf. The cast is unchecked.
            m_ssf = (F) model.m_ssf.clone();
        }
        catch (Throwable t) {
            // sneakyThrow never returns; the throw is only there to satisfy the compiler's
            // definite-assignment rule for the final m_ssf.
            throw sneakyThrow(t);
        }
    }
    /**
     * Gets the state space form (typically an ISsf).
     * @return the state space form.
     */
    public F getSsf() {
        return m_ssf;
    }

    /**
     * Gets the number of parameters in the state model.
     * @return the number of parameters.
     */
    @Override
    public int getParametersCount() {
        return m_ssf.getParametersCount();
    }

    /**
     * Gets the parameter value at the given index.
     * @param idx the index of the parameter to be retrieved.
     * @return its corresponding value.
     */
    @Override
    public double getParameter(int idx) {
        return m_ssf.getParameter(idx);
    }
    /**
     * Modifies the nth parameter with given value.
     * @param idx the index of the parameter to modifiy.
     * @param value the new parameter value.
     */
    @Override
    public void setParameter(int idx, double value) {
        // Changes the wrapped ssf in place, so every holder of the same ssf sees the new value.
        m_ssf.setParameter(idx, value);
    }

    /**
     * Gets the set of parameters stored in the current state model.
     * @return the set of (input) parameter values.
     */
    @Override
    public IRParametersSet getParameters() {
        return m_ssf.getParameters();
    }
    /**
     * Attaches parameters to the current state model.
     * @param value the set of parameter values.
     */
    @Override
    public void setParameters(IRParametersSet value) {
        m_ssf.setParameters(value);
    }

    /**
     * Returns an exemplar of this state model.
     * @return an exemplar of the current state model.
     */
    @Override
    public IParametric exemplar() {
        // The new model shares the same data, X and diffuseX references as this one. Only the ssf
        // comes from its own exemplar.
        return new SsfModel<F>((F) m_ssf.exemplar(), getData(), getX(), getDiffuseX());
    }
    /**
     * Returns a clone of the current ss form model.
     * @return a clone of the current ss model.
     */
    @Override
    public Object clone() {
        return new SsfModel<F>(this);
    }

    // rethrows the given throwable unchanged, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is not checked, so a checked exception escapes without
        // being declared or wrapped.
        throw (T) thrown;
    }

    private final F m_ssf;
}
