/*
 * Wraps a polynomial in the backshift operator and exposes it as a finite filter whose support
 * runs from -degree to 0. The weight at position -k is the coefficient of B^k. times returns a new
 * filter, while mul replaces the polynomial held by this one. promote shares the caller's
 * polynomial instead of copying it.
 */
package be.cydaro.maths.linearfilters;

import be.cydaro.maths.polynomials.Polynomial;

/**
 * Filter c0 + c1·B + ... + cd·B^d in the backshift B: bounds -d..0, weight c[k] at position -k,
 * so that filter(double[]) gives output t = sum of c[k]·y(t + d - k).
 */
public class BFilter extends AbstractFiniteFilter {

    private Polynomial m_p;

    /**
     * Creates 1 + 0·B + ... + 0·B^degree (new BFilter(0) is the identity).
     * 
     * @param degree
     *            degree
     */
    public BFilter(final int degree) {
        m_p = new Polynomial(degree);
    }

    /**
     * Copy constructor.
     * 
     * @param f
     *            filter to copy
     */
    public BFilter(final BFilter f) {
        m_p = new Polynomial(f.m_p);
    }

    /**
     * @param p
     *            polynomial in B (copied)
     */
    public BFilter(final Polynomial p) {
        m_p = new Polynomial(p);
    }

    /**
     * Wraps a polynomial in B without copy.
     * 
     * @param p
     *            polynomial
     * @return filter
     */
    public static BFilter promote(final Polynomial p) {
        BFilter f = new BFilter(0);
        // The polynomial is shared, so changes made to it through p show up in the filter.
        f.m_p = p;
        return f;
    }

    /**
     * @return c0..cd, the coefficients of B^0..B^d (not a copy)
     */
    public double[] getCoefficients() {
        return m_p.getCoefficients();
    }

    @Override
    public double getWeight(final int pos) {
        // Negating pos maps the support -d..0 onto coefficients d..0. For 1 - 0.5B, getWeight(-1)
        // is -0.5 and getWeight(0) is 1.
        return m_p.get(-pos);
    }

    @Override
    public int getLBound() {
        return -m_p.getDegree();
    }

    @Override
    public int getUBound() {
        return 0;
    }

    /**
     * @return the forward filter over the reversed coefficients cd..c0, whose roots are the
     *         inverse roots of this polynomial
     */
    public FFilter mirror() {
        // The weights run from the lower bound -d up to 0, that is c[d] first, so the forward
        // filter receives the coefficients in reverse order.
        return FFilter.promote(getWeights());
    }

    /**
     * @param r
     *            right filter
     * @return the product
     */
    public BFilter times(final BFilter r) {
        return promote(m_p.times(r.m_p));
    }

    /**
     * Multiplies by r in place.
     * 
     * @param r
     *            right filter
     */
    public void mul(final BFilter r) {
        // The held polynomial is replaced by the product; r is only read.
        m_p = m_p.times(r.m_p);
    }
}
