/*
 * Groups the series to model with optional regression variables and a per-column flag for diffuse
 * coefficients. All three are kept as given and returned by the getters.
 */
package be.cydaro.ssf;

import be.cydaro.maths.matrices.SubMatrix;

/**
 * The data of a state space model: the series, the regression variables and their diffuse mask.
 */
public class SsfModelData {
    /**
     * Creates the model data.
     * @param data the series.
     * @param X the regression variables (n x k), or null.
     * @param diffuseX for each column of X, != 0 if its coefficient is diffuse (may be null).
     */
    public SsfModelData(ISsfData data, SubMatrix X, int[] diffuseX) {
        m_data = data;
        m_X = X;
        // Not checked against X: a null mask, or one of another length, is stored as it is.
        m_dx = diffuseX;
    }

    /**
     * Copy constructor (the series is cloned).
     * @param other the model data copied.
     */
    public SsfModelData(SsfModelData other) {
        // Only the series is cloned: the copy shares X and the diffuse mask with other, so changes
        // to those arrays show in both.
        this((ISsfData) other.m_data.clone(), other.m_X, other.m_dx);
    }

    /**
     * Gets the series.
     * @return the series.
     */
    public ISsfData getData() {
        return m_data;
    }

    /**
     * Gets the regression variables.
     * @return X, or null.
     */
    public SubMatrix getX() {
        return m_X;
    }

    /**
     * Gets the diffuse mask of the regression coefficients.
     * @return the mask, or null.
     */
    public int[] getDiffuseX() {
        return m_dx;
    }

    private final ISsfData m_data;
    private final SubMatrix m_X;
    private final int[] m_dx;
}
