package be.cydaro.maths.linearfilters;

import be.cydaro.maths.Complex;
import be.cydaro.maths.Simplifying;
import be.cydaro.maths.polynomials.IRootsSearcher;
import be.cydaro.maths.polynomials.Polynomial;
import be.cydaro.maths.polynomials.PolynomialException;
import be.cydaro.maths.polynomials.UnitRootSelector;
import be.cydaro.maths.polynomials.UnitRootsSearcher;
import be.cydaro.utilities.NbbException;

/**
 * Causal filter whose weights are the coefficients of a polynomial in the backshift B. The weight
 * at lag i is coefficient i, the lower bound is always 0, and the upper bound is the degree.
 */
public class FFilter extends AbstractFiniteFilter {

    /**
     * Default constructor (null filter).
     */
    public FFilter() {
        m_p = Polynomial.nullPolynomial();
    }

    /**
     * Constructor with degree.
     * 
     * @param n
     *            degree
     */
    public FFilter(final int n) {
        m_p = new Polynomial(n);
    }

    /**
     * Constructor from polynomial.
     * 
     * @param p
     *            polynomial
     */
    public FFilter(final Polynomial p) {
        m_p = new Polynomial(p);
    }

    /**
     * Promote a polynomial to a filter without copy.
     * 
     * @param p
     *            polynomial
     * @return filter
     */
    static public FFilter promote(final Polynomial p) {
        FFilter f = new FFilter();
        // The polynomial is shared, so smooth, adjustDegree and normalize (when the first
        // coefficient is already non-zero) also change p as the caller sees it.
        f.m_p = p;
        return f;
    }

    /**
     * Promote a weight vector to a filter without copy.
     * 
     * @param w
     *            weight vector
     * @return filter
     */
    static public FFilter promote(final double[] w) {
        FFilter f = new FFilter();
        f.m_p = Polynomial.promote(w);
        return f;
    }

    /**
     * Copy constructor.
     * 
     * @param f
     *            to copy
     */
    public FFilter(final FFilter f) {
        this.m_p = new Polynomial(f.m_p);
    }

    /**
     * (Re-)Initialize with degree.
     * 
     * @param degree
     *            new degree
     */
    public void init(final int degree) {
        m_p = new Polynomial(degree);
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        return new FFilter(this);
    }

    /**
     * Get degree of filter.
     * 
     * @return the degree.
     */
    public int getDegree() {
        return m_p.getDegree();
    }

    /**
     * Reverse a filter.
     * 
     * @return reversed filter
     */
    public BFilter mirror() {
        return new BFilter(this.m_p);
    }

    /**
     * Get roots of filter.
     * 
     * @return roots
     * @see be.cydaro.maths.polynomials.Polynomial#roots()
     */
    public Complex[] roots() {
        return m_p.roots();
    }

    /**
     * Get roots of filter using given method.
     * 
     * @param searcher
     *            roots searcher
     * @return roots
     * @see be.cydaro.maths.polynomials.Polynomial#roots(IRootsSearcher)
     */
    public Complex[] roots(IRootsSearcher searcher) {
        return m_p.roots(searcher);
    }

    /**
     * Check if a filter is the identity filter ([1]).
     * 
     * @return {@code true} if filter is [1].
     */
    public boolean isIdentity() {
        // The comparison is exact, so a constant weight that only rounds to 1 does not count as
        // the identity.
        return m_p.getDegree() == 0 && m_p.get(0) == 1.0;
    }

    /**
     * Check if a filter is empty.
     * 
     * @return {@code true} if filter is empty.
     */
    public boolean isNull() {
        return m_p.isNull();
    }

    /**
     * Performs a stationary transform on this filter: multiplies ur by the
     * unit roots found and returns the remaining filter.
     * 
     * @param ur
     *            unit roots
     * @return stationary filter
     */
    public FFilter doStationary(FFilter ur) {
        return doStationary(ur, 0);
    }

    /**
     * Performs a stationary transform on this filter, searching unit roots
     * for the given frequency: multiplies ur by the unit roots found and
     * returns the remaining filter.
     * 
     * @see UnitRootsSearcher
     * 
     * @param ur
     *            unit roots
     * @param freq
     *            frequency to search for
     * @return stationary filter
     */
    public FFilter doStationary(FFilter ur, int freq) {
        // A frequency of 0 uses the searcher's no-argument constructor.
        UnitRootsSearcher urs = freq == 0 ? new UnitRootsSearcher() : new UnitRootsSearcher(freq);
        urs.factorize(m_p);

        // ur is changed in place: the unit-root factor found is multiplied into it. Starting from
        // the identity [1], it ends up holding only that factor.
        ur.mul(promote(urs.getUnitRoots().toPolynomial()));

        return promote(urs.remainder());
    }

    /**
     * Smooth the underlying polynomial.
     */
    public void smooth() {
        m_p.smooth();
    }

    /**
     * Adjust the degree of the underlying polynomial.
     */
    public void adjustDegree() {
        m_p.adjustDegree();
    }

    /**
     * Get a filter weight.
     * 
     * @see AbstractFiniteFilter#getWeight(int)
     */
    public double get(final int idx) {
        return m_p.get(idx);
    }

    /**
     * {@inheritDoc}
     * 
     * @see AbstractFiniteFilter#getWeights()
     */
    @Override
    public double[] getWeights() {
        return m_p.getCoefficients();
    }

    /**
     * {@inheritDoc}
     * 
     * @see AbstractFiniteFilter#getLBound()
     */
    public int getLBound() {
        return 0;
    }

    /**
     * {@inheritDoc}
     * 
     * @see IFiniteFilter#getUBound()
     */
    public int getUBound() {
        return m_p.getDegree();
    }

    /**
     * {@inheritDoc}
     * 
     * @see IFiniteFilter#getLength()
     */
    public int getLength() {
        return m_p.getDegree() + 1;
    }

    /**
     * {@inheritDoc}
     * 
     * @see IFiniteFilter#getWeight(int)
     */
    public double getWeight(int pos) {
        return m_p.get(pos);
    }

    /**
     * Get the coefficients of the filter.
     * 
     * @return coefficients
     */
    public double[] getCoefficients() {
        return m_p.getCoefficients();
    }

    /**
     * Multiply with another filter.
     * 
     * @param r
     *            right filter
     * @return product
     */
    public FFilter times(final FFilter r) {
        Polynomial p = m_p.times(r.m_p);
        return promote(p);
    }

    /**
     * Multiply with another filter (in place).
     * 
     * @param r
     *            right filter
     */
    public void mul(final FFilter r) {
        m_p = m_p.times(r.m_p);
    }

    /**
     * Add another filter.
     * 
     * @param r
     *            right filter
     * @return sum
     */
    public FFilter plus(final FFilter r) {
        Polynomial p = m_p.plus(r.m_p);
        return promote(p);
    }

    /**
     * Subtract another filter.
     * 
     * @param r
     *            right filter
     * @return difference
     */
    public FFilter minus(final FFilter r) {
        final Polynomial p = m_p.minus(r.m_p);
        return promote(p);
    }

    static public class SimplifyingTool extends Simplifying<FFilter> {

        /**
         * True to simplify unit roots.
         */
        final private boolean m_sur;

        /**
         * Constructor.
         * 
         * @param simplifyUR
         *            true to simplify unit roots
         */
        public SimplifyingTool(boolean simplifyUR) {
            m_sur = simplifyUR;
        }

        /**
         * {@inheritDoc}
         * 
         * @see Simplifying#simplify(Object, Object)
         */
        @Override
        public boolean simplify(FFilter left, FFilter right) {

            clear();

            // A filter with a single weight has no roots to cancel.
            if (left.getLength() == 1 || right.getLength() == 1)
                return false;

            Polynomial lp = left.m_p;
            Polynomial rp = right.m_p;

            // The constant terms are read before simplification so that they can be restored
            // afterwards.
            final double l0 = lp.get(0);
            final double r0 = rp.get(0);

            Polynomial.SimplifyingTool psimp = new Polynomial.SimplifyingTool();
            if (!psimp.simplify(lp, rp))
                return false;

            lp = psimp.getLeft();
            rp = psimp.getRight();

            // to preserve const (if single factor left)
            lp.mul(l0 / lp.get(0));
            rp.mul(r0 / rp.get(0));

            Polynomial p = psimp.getCommon();

            p.mul(1.0 / p.get(0));

            // When unit-root simplification is on, or the common factor is a constant, the common
            // factor is returned whole.
            if (m_sur || p.getDegree() == 0) {
                m_common = promote(p);
                m_left = promote(lp);
                m_right = promote(rp);
                return true;
            }

            // unit roots are kept out of the common factor
            UnitRootSelector ursel = new UnitRootSelector();
            // The common factor contains no unit roots, so there is nothing to move back to the
            // sides.
            if (!ursel.select(p)) {
                m_common = promote(p);
                m_left = promote(lp);
                m_right = promote(rp);
                return true;
            }

            Polynomial pnur = ursel.getOutofSelection();
            Polynomial pur = ursel.getSelection();

            // Both parts are scaled to start at 1, so multiplying pur back into the sides keeps
            // their constants at l0 and r0.
            pur.mul(1.0 / pur.get(0));
            pnur.mul(1.0 / pnur.get(0));

            m_common = promote(pnur);
            m_left = promote(lp.times(pur));
            m_right = promote(rp.times(pur));

            return true;
        }

    }

    /**
     * Divide by right filter, fails if remainder is not empty.
     * 
     * @param r
     *            right filter
     * @return quotient
     * @throws PolynomialException
     *             if remainder is not empty
     */
    public FFilter divide(final FFilter r) throws PolynomialException {
        Polynomial.Division div = new Polynomial.Division();
        // Only exact division succeeds. Any non-zero remainder throws.
        div.divide(m_p, r.m_p);

        if (!div.getRemainder().isNull())
            throw new PolynomialException("p_err_div");

        return promote(div.getQuotient());
    }

    /**
     * Multiply with a scalar.
     * 
     * @param d
     *            scalar
     * @return product
     */
    public FFilter times(final double d) {
        Polynomial p = m_p.times(d);
        return promote(p);
    }

    /**
     * Multiply with a scalar.
     * 
     * @param d
     *            scalar
     * @param l
     *            right filter
     * @return product
     */
    public static FFilter multiply(final double d, final FFilter l) {
        Polynomial p = l.m_p.times(d);
        return promote(p);
    }

    /**
     * Add a scalar.
     * 
     * @param d
     *            scalar
     * @return sum
     */
    public FFilter plus(final double d) {
        Polynomial p = m_p.plus(d);
        return promote(p);
    }

    /**
     * Subtract a scalar.
     * 
     * @param d
     *            scalar
     * @return difference
     */
    public FFilter minus(final double d) {
        Polynomial p = m_p.minus(d);
        return promote(p);
    }

    /**
     * Add a scalar.
     * 
     * @param d
     *            scalar
     * @param l
     *            right filter
     * @return sum
     */
    public static FFilter add(final double d, final FFilter l) {
        Polynomial p = l.m_p.plus(d);
        return promote(p);
    }

    /**
     * Negate polynomial.
     * 
     * @return negated polynomial
     */
    public FFilter negate() {
        Polynomial p = m_p.negate();
        return promote(p);
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return m_p.toString('B', true);
    }

    /**
     * Drops the leading zero coefficients and scales the filter so that its
     * first coefficient is one. Steps are done in place.
     * 
     * An exception is thrown for the null filter.
     * 
     * @return the first non-zero coefficient of the original filter
     */
    public double normalize() {

        // Dropping leading zeros shifts every lag down by their count. [0, 0, 2, 4] becomes [2,
        // 4], then [1, 2], and 2 is returned.
        int idx = 0;
        double[] c = m_p.getCoefficients();
        while (idx < c.length && c[idx] == 0.0)
            idx++;

        // An empty or all-zero coefficient array has no first non-zero weight.
        if (idx == c.length)
            throw new NbbException("Illegal operation");

        if (idx != 0) {
            double[] nc = new double[c.length - idx];
            for (int i = 0; i < nc.length; i++)
                nc[i] = c[idx + i];
            m_p = Polynomial.promote(nc);
        }

        double r = m_p.get(0);

        // Scaling is skipped when the first weight is already exactly 1.
        if (r != 1.0) {
            // When no leading zero was dropped, m_p is scaled in place, so a polynomial shared
            // through promote changes too.
            m_p.mul(1.0 / r);
        }

        return r;
    }

    // --- properties -----------------------------------------------------------------------------

    /**
     * Wrapped polynomial.
     */
    private Polynomial m_p;

}
