/*
 * Implements real polynomials as dense coefficient arrays, with entry i multiplying x^i. The
 * arithmetic methods return new polynomials, while mul, set, smooth and adjustDegree change this
 * one in place. Roots come from the eigenvalues of the companion matrix, or from a pluggable
 * IRootsSearcher. The constructor from roots rebuilds a polynomial from them. Division does long
 * division. SimplifyingTool ties these together: it matches the roots of two polynomials, rebuilds
 * their common factor, and divides it out of both. The degree is the array length minus one, so
 * zero leading coefficients still count until adjustDegree removes them.
 */
package be.cydaro.maths.polynomials;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;

import be.cydaro.maths.Complex;
import be.cydaro.maths.Simplifying;

/**
 * Polynomial with real coefficients: coefficient i multiplies x^i.
 */
public class Polynomial {

    /**
     * Coefficients below this modulus are rounding noise for smooth().
     */
    private static final double EPS = 1e-9;

    private double[] m_c;

    /**
     * With copy false, the polynomial and the caller share the array, as promote and the
     * arithmetic results do.
     */
    private Polynomial(final double[] c, final boolean copy) {
        m_c = copy ? c.clone() : c;
    }

    /**
     * Creates 1 + 0·x + ... + 0·x^degree.
     * 
     * @param degree
     *            degree
     */
    public Polynomial(final int degree) {
        m_c = new double[degree + 1];
        // The constant term is 1 and every higher coefficient is zero.
        m_c[0] = 1;
    }

    /**
     * Copy constructor.
     * 
     * @param p
     *            polynomial to copy
     */
    public Polynomial(final Polynomial p) {
        this(p.m_c, true);
    }

    /**
     * Creates the product of the (x - r) for the given roots, keeping the real parts (roots of a
     * real polynomial come in conjugate pairs).
     * 
     * @param roots
     *            roots
     */
    public Polynomial(final Complex[] roots) {
        Complex[] c = new Complex[roots.length + 1];
        Complex zero = new Complex(0, 0);
        c[0] = new Complex(1, 0);
        for (int i = 1; i < c.length; ++i)
            c[i] = zero;
        // Multiplies by (x - r) in place, going from the top down so that c[i - 1] still holds the
        // previous value. Example: the single root 2 turns {1, 0} into {-2, 1}, that is x - 2.
        for (Complex r : roots)
            for (int i = c.length - 1; i >= 0; --i)
                c[i] = (i > 0 ? c[i - 1] : zero).minus(r.times(c[i]));
        m_c = new double[c.length];
        for (int i = 0; i < c.length; ++i)
            m_c[i] = c[i].getRe();
    }

    /**
     * Wraps the coefficients without copy.
     * 
     * @param c
     *            coefficients
     * @return polynomial
     */
    public static Polynomial promote(final double[] c) {
        return new Polynomial(c, false);
    }

    /**
     * @return the zero polynomial {0}
     */
    public static Polynomial nullPolynomial() {
        // One zero coefficient: degree 0, and isNull is true.
        return promote(new double[1]);
    }

    /**
     * @return the coefficients (the internal array, degree + 1 entries)
     */
    public double[] getCoefficients() {
        // Writes into the returned array change this polynomial.
        return m_c;
    }

    /**
     * @return the degree (number of coefficients minus one)
     */
    public int getDegree() {
        return m_c.length - 1;
    }

    /**
     * @param i
     *            index
     * @return coefficient of x^i
     */
    public double get(final int i) {
        return m_c[i];
    }

    /**
     * @param i
     *            index
     * @param v
     *            new coefficient of x^i
     */
    public void set(final int i, final double v) {
        m_c[i] = v;
    }

    /**
     * @return true if all the coefficients are zero
     */
    public boolean isNull() {
        // Compares exactly, so rounding noise counts as non-zero unless smooth runs first, as
        // Division does.
        for (double c : m_c)
            if (c != 0)
                return false;
        return true;
    }

    /**
     * Sets the coefficients smaller than 1e-9 in modulus to zero (in place).
     */
    public void smooth() {
        for (int i = 0; i < m_c.length; ++i)
            if (Math.abs(m_c[i]) < EPS)
                m_c[i] = 0;
    }

    /**
     * Drops the zero coefficients of the highest powers (in place); at least one coefficient stays.
     */
    public void adjustDegree() {
        int n = m_c.length;
        // Example: {1, 2, 0, 0} becomes {1, 2}, and {0, 0} becomes {0}, because one coefficient
        // always stays.
        while (n > 1 && m_c[n - 1] == 0)
            --n;
        if (n < m_c.length)
            m_c = Arrays.copyOf(m_c, n);
    }

    /**
     * Multiplies by a scalar, in place.
     * 
     * @param d
     *            scalar
     */
    public void mul(final double d) {
        for (int i = 0; i < m_c.length; ++i)
            m_c[i] *= d;
    }

    /**
     * @param r
     *            right factor
     * @return this·r
     */
    public Polynomial times(final Polynomial r) {
        // A full convolution with la + lb - 1 coefficients. Example: (1 + x)(1 - x) gives {1, 0,
        // -1}.
        double[] c = new double[m_c.length + r.m_c.length - 1];
        for (int i = 0; i < m_c.length; ++i)
            for (int j = 0; j < r.m_c.length; ++j)
                c[i + j] += m_c[i] * r.m_c[j];
        return promote(c);
    }

    /**
     * @param d
     *            scalar
     * @return this·d
     */
    public Polynomial times(final double d) {
        // Works on a copy, so this polynomial is unchanged.
        Polynomial p = new Polynomial(this);
        p.mul(d);
        return p;
    }

    /**
     * @param r
     *            right term
     * @return this + r
     */
    public Polynomial plus(final Polynomial r) {
        return add(r, 1);
    }

    /**
     * @param r
     *            right term
     * @return this - r
     */
    public Polynomial minus(final Polynomial r) {
        return add(r, -1);
    }

    private Polynomial add(final Polynomial r, final double sign) {
        // The result is as long as the longer operand. Leading terms that cancel are kept, so (1 +
        // x²) - x² gives {1, 0, 0} until adjustDegree runs.
        double[] c = Arrays.copyOf(m_c, Math.max(m_c.length, r.m_c.length));
        for (int i = 0; i < r.m_c.length; ++i)
            c[i] += sign * r.m_c[i];
        return promote(c);
    }

    /**
     * @param d
     *            scalar
     * @return this + d
     */
    public Polynomial plus(final double d) {
        Polynomial p = new Polynomial(this);
        // Only the constant term is changed, on a copy.
        p.m_c[0] += d;
        return p;
    }

    /**
     * @param d
     *            scalar
     * @return this - d
     */
    public Polynomial minus(final double d) {
        return plus(-d);
    }

    /**
     * @return -this
     */
    public Polynomial negate() {
        return times(-1.0);
    }

    /**
     * Roots of p(x) = 0, as eigenvalues of the companion matrix: one per degree (zero leading
     * coefficients excluded), none for a constant. Complex roots come in exact conjugate pairs.
     * 
     * @return the roots
     */
    public Complex[] roots() {
        int n = m_c.length - 1;
        // Skips zero leading coefficients, so the matrix size is the true degree and the division
        // below is never by zero.
        while (n > 0 && m_c[n] == 0)
            --n;
        Complex[] r = new Complex[n];
        // A constant, or the zero polynomial, has no roots: the result is an empty array.
        if (n == 0)
            return r;
        Array2DRowRealMatrix m = new Array2DRowRealMatrix(n, n);
        for (int j = 0; j < n; ++j)
            m.setEntry(0, j, -m_c[n - 1 - j] / m_c[n]);
        for (int i = 1; i < n; ++i)
            m.setEntry(i, i - 1, 1);
        EigenDecomposition ed = new EigenDecomposition(m);
        // Real and imaginary parts of the eigenvalues come as parallel arrays and are paired by
        // index.
        double[] re = ed.getRealEigenvalues(), im = ed.getImagEigenvalues();
        for (int i = 0; i < n; ++i)
            r[i] = new Complex(re[i], im[i]);
        return r;
    }

    /**
     * @param searcher
     *            roots searcher
     * @return the roots found by the searcher
     */
    public Complex[] roots(final IRootsSearcher searcher) {
        // The boolean returned by factorize is not looked at, and the result is whatever the
        // searcher reports after the call.
        searcher.factorize(this);
        return searcher.roots();
    }

    /**
     * Text such as "1 - 0.5B + 0.25B^2".
     * 
     * @param var
     *            name of the variable
     * @param compact
     *            true to leave out the zero terms
     * @return the text
     */
    public String toString(final char var, final boolean compact) {
        // The root locale always gives a '.' separator, and the pattern keeps at most five
        // decimals with no trailing zeros.
        DecimalFormat fmt = new DecimalFormat("0.#####", DecimalFormatSymbols.getInstance(Locale.ROOT));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m_c.length; ++i) {
            double c = m_c[i];
            // With compact on, every zero term is skipped except a lone constant, so {0} still
            // prints as "0".
            if (compact && c == 0 && (i > 0 || m_c.length > 1))
                continue;
            // The first term has a bare sign; the others are joined with " + " or " - " and show
            // the absolute value.
            if (sb.length() == 0)
                sb.append(c < 0 ? "-" : "");
            else
                sb.append(c < 0 ? " - " : " + ");
            String v = fmt.format(Math.abs(c));
            // A coefficient that formats as "1" is left out of the non-constant terms, so 1.000001
            // prints as "B" too.
            if (i == 0 || !v.equals("1"))
                sb.append(v);
            if (i > 0)
                sb.append(var);
            if (i > 1)
                sb.append('^').append(i);
        }
        // Gives "0" when every term was skipped in compact mode, such as {0, 0}.
        return sb.length() == 0 ? "0" : sb.toString();
    }

    /**
     * Long division num = quotient·den + remainder.
     */
    public static class Division {

        private Polynomial m_q, m_r;

        /**
         * Divides num by den; the remainder is smoothed (see Polynomial.smooth()).
         * 
         * @param num
         *            numerator
         * @param den
         *            denominator (non-zero)
         * @return true if the remainder is zero
         */
        public boolean divide(final Polynomial num, final Polynomial den) {
            double[] d = den.m_c;
            int m = d.length - 1;
            // m is the true degree of den; zero leading coefficients are skipped so that d[m] can
            // serve as the divisor.
            while (m > 0 && d[m] == 0)
                --m;
            double[] r = num.m_c.clone();
            // nq is the number of quotient coefficients; when num has the lower degree it is zero
            // or less, and the loop does not run.
            int nq = r.length - m;
            // At least one entry, so a quotient of zero is {0}.
            double[] q = new double[Math.max(nq, 1)];
            for (int i = nq - 1; i >= 0; --i) {
                // Each step removes the top remaining term r[i + m], from the highest power down.
                // Example: x² - 1 divided by x - 1 gives q = {1, 1} and the remainder {0}.
                double c = r[i + m] / d[m];
                q[i] = c;
                for (int j = 0; j <= m; ++j)
                    r[i + j] -= c * d[j];
            }
            m_q = promote(q);
            // Keeps the m lowest coefficients, or all of r when it is shorter, and at least one,
            // so the remainder's length is below the divisor's degree.
            m_r = promote(Arrays.copyOf(r, Math.max(1, Math.min(m, r.length))));
            // The 1e-9 cutoff is absolute, so the result only means an exact division up to that
            // scale.
            m_r.smooth();
            return m_r.isNull();
        }

        /**
         * @return the quotient
         */
        public Polynomial getQuotient() {
            return m_q;
        }

        /**
         * @return the remainder (degree below the denominator's)
         */
        public Polynomial getRemainder() {
            return m_r;
        }
    }

    /**
     * Cancels the common roots (equal within a relative 1e-4) of two polynomials. The common
     * factor is the product of the (x - r); left and right are the quotients by it (new objects).
     */
    public static class SimplifyingTool extends Simplifying<Polynomial> {

        /**
         * Relative tolerance on the distance between roots.
         */
        private static final double TOL = 1e-4;

        @Override
        public boolean simplify(final Polynomial left, final Polynomial right) {
            clear();
            Complex[] rr = right.roots();
            // Each root of right can be matched once, so multiplicities count: a double root on
            // the left against a single root on the right gives one common factor.
            boolean[] used = new boolean[rr.length];
            List<Complex> common = new ArrayList<>();
            for (Complex l : left.roots()) {
                for (int j = 0; j < rr.length; ++j) {
                    // The tolerance scales with |l|, so a root at 0 matches only an exactly equal
                    // root.
                    if (!used[j] && l.minus(rr[j]).abs() <= TOL * l.abs()) {
                        used[j] = true;
                        common.add(l);
                        break;
                    }
                }
            }
            if (common.isEmpty())
                return false;
            // Monic product of (x - r) over the matched left roots, with imaginary parts dropped.
            m_common = new Polynomial(common.toArray(new Complex[0]));
            Division div = new Division();
            // Only the quotients are kept; because the divisor is monic, each keeps the leading
            // coefficient of the polynomial it came from.
            div.divide(left, m_common);
            m_left = div.getQuotient();
            div.divide(right, m_common);
            m_right = div.getQuotient();
            return true;
        }
    }
}
