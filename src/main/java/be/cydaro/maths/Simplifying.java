/*
 * Base for algorithms that split two objects into a shared factor and two remainders. Subclasses
 * fill the three protected fields inside simplify. The getters return whatever the last call
 * stored, and clear resets all three to null.
 */
package be.cydaro.maths;

/**
 * Cancels the common factor of two objects (polynomials, filters...). After a successful
 * simplify, left = common·getLeft() and right = common·getRight().
 * 
 * @param <T>
 *            the type of the simplified objects
 */
public abstract class Simplifying<T> {

    protected T m_common, m_left, m_right;

    /**
     * Forgets the results of the last simplification.
     */
    public void clear() {
        // After this, every getter returns null until the next simplify.
        m_common = null;
        m_left = null;
        m_right = null;
    }

    /**
     * Searches the common factor of left and right.
     * 
     * @param left
     *            left object
     * @param right
     *            right object
     * @return true if a common factor has been found
     */
    public abstract boolean simplify(T left, T right);

    /**
     * @return the common factor
     */
    public T getCommon() {
        return m_common;
    }

    /**
     * @return the left object without the common factor
     */
    public T getLeft() {
        return m_left;
    }

    /**
     * @return the right object without the common factor
     */
    public T getRight() {
        return m_right;
    }
}
