/*
 * Holds the settings for the TRAMO estimation algorithm: an outer tolerance, an internal
 * convergence tolerance and the optimization method. The default constructor calls setDefault,
 * which gives 1e-4, 1e-3 and Marquardt. The copy constructor and clone copy all three fields, so
 * later setter calls on the source do not reach the duplicate.
 */
package be.cydaro.tramoseats;

import java.io.Serializable;

/**
 * Options associated to TRAMO algorithm
 */
public class TramoAlgorithmOption implements Serializable, Cloneable {
    private static final long serialVersionUID = 5948430594876165048L;

    /**
     * Constructor
     */
    public TramoAlgorithmOption() {
        setDefault();
    }

    /**
     * Copy constructor
     *
     * @param alg THe object to duplicate
     */
    public TramoAlgorithmOption(final TramoAlgorithmOption alg) {
        m_Tol = alg.m_Tol;
        m_InternalTol = alg.m_InternalTol;
        m_OptMethod = alg.m_OptMethod;
    }

    /**
     * Property for the optimization method
     */
    public OptimizationMethod getOptimizationMethod() {
        return m_OptMethod;
    }

    public void setOptimizationMethod(final OptimizationMethod value) {
        m_OptMethod = value;
    }

    /**
     * Property for the internal convergence tolerance
     */
    public double getInternalTol() {
        return m_InternalTol;
    }

    public void setInternalTol(final double value) {
        m_InternalTol = value;
    }

    /**
     * @return The tolerance
     */
    public double getTol() {
        return m_Tol;
    }

    public void setTol(final double value) {
        m_Tol = value;
    }

    @Override
    public Object clone() {
        // Returns a new object built by the copy constructor instead of calling Object.clone.
        return new TramoAlgorithmOption(this);
    }

    /**
     * Can also be called on an existing object, overwriting any values set before.
     */
    public void setDefault() {
        m_Tol = 1.0e-4;
        m_InternalTol = 1.0e-3;
        m_OptMethod = OptimizationMethod.Marquardt;
    }

    private double m_Tol;
    private double m_InternalTol;
    private OptimizationMethod m_OptMethod;
}
