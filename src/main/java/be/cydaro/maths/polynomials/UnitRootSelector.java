/*
 * Splits a polynomial in two with a UnitRootsSearcher: the product of its unit-root factors, and
 * what is left. select must run before the getters, which return the parts from the latest call
 * and null before the first one.
 */
package be.cydaro.maths.polynomials;

/**
 * Separates the factors of a polynomial whose roots lie on the unit circle.
 */
public class UnitRootSelector {

    private Polynomial m_sel, m_out;

    /**
     * @param p
     *            polynomial
     * @return true if p has roots on the unit circle
     */
    public boolean select(Polynomial p) {
        // A new searcher on each call, so no state carries over from earlier polynomials.
        UnitRootsSearcher urs = new UnitRootsSearcher();
        boolean rslt = urs.factorize(p);
        // Stored whatever the search returned.
        m_sel = urs.getUnitRoots().toPolynomial();
        m_out = urs.remainder();
        return rslt;
    }

    /**
     * @return the product of the unit-root factors
     */
    public Polynomial getSelection() {
        return m_sel;
    }

    /**
     * @return the other factors (p divided by the selection)
     */
    public Polynomial getOutofSelection() {
        return m_out;
    }
}
