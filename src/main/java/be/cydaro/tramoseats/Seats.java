/*
 * An instance decompose first tries the model as given and, when the static decompose returns
 * null, estimates a replacement with ModelApproximator and decomposes that; m_newmodel and
 * m_approximator record which path ran. In the static path every failing step returns null, which
 * propagates to the caller.
 */
package be.cydaro.tramoseats;

import be.cydaro.arima.ArimaModel;
import be.cydaro.maths.Complex;
import be.cydaro.maths.linearfilters.BFilter;
import be.cydaro.maths.polynomials.Polynomial;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.timeseries.simplets.TS;
import be.cydaro.ucarima.UCModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.univariate.BrentOptimizer;
import org.apache.commons.math3.optim.univariate.SearchInterval;
import org.apache.commons.math3.optim.univariate.UnivariateObjectiveFunction;

/**
 * Canonical decomposition of a seasonal ARIMA model into trend (0), seasonal (1) and irregular
 * (2, with any transitory part). AR roots at frequency 0 go to the trend, those at the seasonal
 * frequencies to the seasonal, the others to the irregular. The pseudo-spectrum is split by partial
 * fractions in x = B + F = 2cos(w); the minimum of the trend and seasonal spectra is moved to the
 * irregular, and the numerators are factorised into MA polynomials and variances. A model that
 * cannot be decomposed is replaced by an airline model estimated on the same series.
 */
public class Seats {

    /**
     * Distance (in radians) within which an AR root is taken at a seasonal frequency or at 0.
     */
    private static final double FTOL = 0.05;
    private static final double EPS = 1e-9;
    /**
     * The grid has 601 points on [0, π], π/600 apart, scanned before the Brent refinement in min.
     */
    private static final int NGRID = 600;

    private boolean m_mean, m_newmodel;
    private ModelApproximator m_approximator;

    public void setMeanCorrection(boolean value) {
        m_mean = value;
    }

    /**
     * @return true when the level is estimated with the trend (final choice, read after decompose)
     */
    public boolean isMeanCorrection() {
        return m_mean;
    }

    /**
     * The decomposition is the same for a log or a level model: the value is not kept.
     */
    public void setLogTransformation(boolean value) {
    }

    /**
     * @return true when the last decompose replaced the model
     */
    public boolean isNewModel() {
        return m_newmodel;
    }

    /**
     * @return the estimation of the replacement model, or null when the model was kept
     */
    public ModelApproximator getModelApproximator() {
        return m_approximator;
    }

    /**
     * @param lseries the linearized series (on the log scale for a log model)
     * @param arima the model of the series
     * @param spec the Seats specification
     * @return the UC model, or null when neither the model nor its replacement can be decomposed
     */
    public UCModel decompose(TS lseries, SArimaModel arima, SeatsSpecification spec) {
        m_approximator = null;
        UCModel ucm = decompose(arima);
        m_newmodel = ucm == null;
        if (m_newmodel) {
            ModelApproximator approx = new ModelApproximator();
            // m_mean, set before decompose, decides whether the replacement estimates a mean; if
            // the replacement fails, m_newmodel stays true, m_approximator stays null and null is
            // returned.
            if (approx.process(lseries, m_mean)) {
                m_approximator = approx;
                ucm = decompose(approx.getGls().getModel().getArima());
            }
        }
        return ucm;
    }

    /**
     * @return the canonical decomposition of arima, or null when it is not admissible
     */
    static UCModel decompose(SArimaModel arima) {
        SArimaSpecification spec = arima.getSpecification();
        int s = spec.getFrequency();
        List<List<Complex>> roots = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (Complex r : Polynomial.promote(arima.getStationaryAR().getCoefficients()).roots()) {
            // w is the root's angle folded into [0, π] and k the nearest seasonal harmonic; for s
            // = 12 an angle of 0.52 gives k = 1 and a gap near 0.004 < FTOL, so the root is
            // seasonal.
            double w = Math.abs(r.arg()), k = Math.rint(w * s / (2 * Math.PI));
            roots.get(w < FTOL ? 0 : s > 1 && k > 0 && Math.abs(w - 2 * Math.PI * k / s) < FTOL ? 1 : 2).add(r);
        }
        double[] sum = new double[s];
        Arrays.fill(sum, 1);
        // Since 1 - B^s = (1 - B)(1 + B + ... + B^(s-1)), each seasonal difference gives one (1 -
        // B) to the trend and the sum polynomial to the seasonal; the irregular has no unit root.
        Polynomial[] ur = {power(Polynomial.promote(new double[]{1, -1}), spec.getD() + spec.getBD()),
            power(Polynomial.promote(sum), spec.getBD()), new Polynomial(0)};
        Polynomial[] sar = new Polynomial[3], den = new Polynomial[3];
        for (int c = 0; c < 3; ++c) {
            sar[c] = new Polynomial(roots.get(c).toArray(new Complex[0]));
            sar[c] = sar[c].times(1 / sar[c].get(0));
            // den[c] is |sar·ur|² written in x, so it is never negative on the unit circle.
            den[c] = sym(sar[c].times(ur[c]).getCoefficients(), 1);
        }
        // The MA pseudo-spectrum numerator σ²θ(B)θ(F), split over the three denominators so that
        // the component spectra add up to the model's.
        Polynomial[] num = split(sym(arima.getMA().getCoefficients(), arima.getInnovationVariance()), den);
        for (int c = 0; c < 2; ++c) {
            if (ur[c].getDegree() > 0) {
                num[c] = num[c].plus(atUnitRoots(arima, num, den, c));
            }
            if (den[c].getDegree() > 0) {
                double m = min(num[c], den[c]);
                // Taking m off the component spectrum and adding it to the irregular as
                // m·den[2]/den[2] keeps their sum, while the trend or seasonal spectrum now
                // touches zero.
                num[c] = num[c].minus(den[c].times(m));
                num[2] = num[2].plus(den[2].times(m));
            }
        }
        double m = min(num[2], den[2]);
        if (m < -EPS) {
            return null;
        }
        // Math.min(m, 0) lifts a slightly negative irregular to zero but leaves a positive minimum
        // in place.
        num[2] = num[2].minus(den[2].times(Math.min(m, 0)));
        ArimaModel[] cmps = new ArimaModel[3];
        for (int c = 0; c < 3; ++c) {
            cmps[c] = factorize(num[c], sar[c], ur[c]);
            if (cmps[c] == null) {
                return null;
            }
        }
        return new UCModel(arima, cmps);
    }

    private static Polynomial power(Polynomial p, int n) {
        Polynomial r = new Polynomial(0);
        for (int i = 0; i < n; ++i) {
            r = r.times(p);
        }
        return r;
    }

    /**
     * @return v·a(B)·a(F) as a polynomial in x = B + F
     */
    private static Polynomial sym(double[] a, double v) {
        // B^k + F^k = x·(B^(k-1) + F^(1-k)) - (B^(k-2) + F^(2-k))
        Polynomial x = Polynomial.promote(new double[]{0, 1}), p0 = Polynomial.promote(new double[]{2}), p1 = x,
                r = Polynomial.nullPolynomial();
        // c is the lag-k sum of products of a; lag 0 counts once and every other lag twice through
        // B^k + F^k = p1. For a = {1, θ}: c0 = 1 + θ², c1 = θ, giving v(1 + θ²) + vθ·x.
        for (int k = 0; k < a.length; ++k) {
            double c = 0;
            for (int i = 0; i + k < a.length; ++i) {
                c += a[i] * a[i + k];
            }
            r = r.plus((k == 0 ? new Polynomial(0) : p1).times(v * c));
            // The recursion advances only after lag 1 has used p1 = x, so p1 always holds B^k +
            // F^k for the current k.
            if (k > 0) {
                Polynomial p2 = x.times(p1).minus(p0);
                p0 = p1;
                p1 = p2;
            }
        }
        return r;
    }

    /**
     * Partial fractions n/(d0·d1·d2) = q + n0/d0 + n1/d1 + n2/d2, deg ni &lt; deg di.
     *
     * @return n0, n1 and n2 + q·d2
     */
    private static Polynomial[] split(Polynomial n, Polynomial[] d) {
        // p remainder unknowns plus m - p quotient unknowns make a square system of m coefficient
        // equations; quotient columns exist only when deg n ≥ p.
        int p = d[0].getDegree() + d[1].getDegree() + d[2].getDegree(), m = Math.max(n.getDegree() + 1, p);
        double[][] a = new double[m][m];
        Polynomial[] other = {d[1].times(d[2]), d[0].times(d[2]), d[0].times(d[1])};
        // Columns follow n = q·d0·d1·d2 + n0·d1·d2 + n1·d0·d2 + n2·d0·d1; degrees 1, 2, 0 with deg
        // n = 4 give p = 3, m = 5: two quotient columns, then one and two remainder columns.
        int col = fill(a, 0, m - p, other[2].times(d[2]));
        for (int c = 0; c < 3; ++c) {
            col = fill(a, col, d[c].getDegree(), other[c]);
        }
        // The denominators must share no root, else the matrix is singular and the LU solver
        // throws.
        double[] u = new LUDecomposition(new Array2DRowRealMatrix(a, false)).getSolver()
                .solve(new ArrayRealVector(Arrays.copyOf(n.getCoefficients(), m))).toArray();
        Polynomial[] r = new Polynomial[3];
        col = m - p;
        for (int c = 0; c < 3; ++c) {
            int k = d[c].getDegree();
            r[c] = k == 0 ? Polynomial.nullPolynomial() : Polynomial.promote(Arrays.copyOfRange(u, col, col + k));
            col += k;
        }
        if (m > p) {
            // The quotient is merged into the irregular as q·d2/d2, so the three returned
            // fractions still sum to n/(d0·d1·d2).
            r[2] = r[2].plus(Polynomial.promote(Arrays.copyOf(u, m - p)).times(d[2]));
        }
        return r;
    }

    /**
     * In x, the numerator of the model is small at the unit roots next to its coefficients, and
     * the partial fractions lose precision there. The values of nc at the unit roots of component c
     * (x = 2 for the trend, 2cos(2πk/s), k = 1..s/2, for the seasonal) are taken from the MA on the
     * unit circle, so that the components add up to the model at these frequencies.
     *
     * @return the (Lagrange) polynomial to add to nc
     */
    private static Polynomial atUnitRoots(SArimaModel arima, Polynomial[] num, Polynomial[] den, int c) {
        // Trend nodes: only k = 0 (x = 2). Seasonal nodes: k = 1..s/2; for s = 4 these are x = 0
        // and x = -2.
        int s = arima.getSpecification().getFrequency(), k1 = c == 0 ? 0 : s / 2;
        List<Complex> x = new ArrayList<>();
        for (int k = c; k <= k1; ++k) {
            x.add(new Complex(2 * Math.cos(2 * Math.PI * k / s), 0));
        }
        Polynomial r = Polynomial.nullPolynomial();
        for (int k = c; k <= k1; ++k) {
            double xk = x.get(k - c).getRe(), ma = arima.getMA().frequencyResponse(2 * Math.PI * k / s).abs(),
                    v = arima.getInnovationVariance() * ma * ma / eval(den[1 - c], xk) / eval(den[2], xk);
            List<Complex> o = new ArrayList<>(x);
            o.remove(k - c);
            Polynomial l = new Polynomial(o.toArray(new Complex[0]));
            // Lagrange term: l vanishes at every other node, and dividing by l(xk) cancels any
            // scaling of l, so nc is moved to v at xk and left as it was at the other nodes.
            r = r.plus(l.times((v - eval(num[c], xk)) / eval(l, xk)));
        }
        return r;
    }

    // columns col..col+k-1 of a: the coefficients of x^j·p, j = 0..k-1
    private static int fill(double[][] a, int col, int k, Polynomial p) {
        for (int j = 0; j < k; ++j, ++col) {
            for (int i = 0; i <= p.getDegree(); ++i) {
                a[i + j][col] = p.get(i);
            }
        }
        return col;
    }

    private static double eval(Polynomial p, double x) {
        double r = 0;
        for (int i = p.getDegree(); i >= 0; --i) {
            r = r * x + p.get(i);
        }
        return r;
    }

    /**
     * @return the minimum over w in [0, pi] of n/d at x = 2cos(w), poles excluded
     */
    private static double min(Polynomial n, Polynomial d) {
        UnivariateObjectiveFunction f = new UnivariateObjectiveFunction(w -> {
            double x = 2 * Math.cos(w), dx = eval(d, x);
            // Near-zeros of d are poles of n/d; returning Double.MAX_VALUE there keeps them from
            // being chosen.
            return dx < EPS ? Double.MAX_VALUE : eval(n, x) / dx;
        });
        double best = Double.MAX_VALUE;
        int ibest = 0;
        for (int i = 0; i <= NGRID; ++i) {
            double v = f.getObjectiveFunction().value(Math.PI * i / NGRID);
            if (v < best) {
                best = v;
                ibest = i;
            }
        }
        // Brent searches only the two grid cells around the best point, e.g. [0, π/600] for ibest
        // = 0; the smaller of grid and Brent values is kept.
        double lo = Math.PI * Math.max(0, ibest - 1) / NGRID, hi = Math.PI * Math.min(NGRID, ibest + 1) / NGRID;
        double v = new BrentOptimizer(1e-12, 1e-14).optimize(new MaxEval(200), f, GoalType.MINIMIZE,
                new SearchInterval(lo, hi, Math.PI * ibest / NGRID)).getValue();
        return Math.min(best, v);
    }

    /**
     * Spectral factorisation v·θ(B)·θ(F) = n(x), x = B + F, θ(0) = 1, roots of θ on or outside the
     * unit circle.
     *
     * @return the component φ(B)δ(B) c = θ(B) a, var(a) = v (null model when n is 0), or null when
     * n is negative somewhere
     */
    private static ArimaModel factorize(Polynomial n, Polynomial sar, Polynomial ur) {
        int deg = n.getDegree();
        double scale = 0;
        for (double c : n.getCoefficients()) {
            scale = Math.max(scale, Math.abs(c));
        }
        // Coefficients below EPS times the largest one (at least 1) are trimmed from the top so
        // root finding sees the true degree.
        while (deg >= 0 && Math.abs(n.get(deg)) <= EPS * Math.max(1, scale)) {
            --deg;
        }
        if (deg < 0) {
            return new ArimaModel(new BFilter(0), new BFilter(0), new BFilter(0), 0);
        }
        List<Complex> z = new ArrayList<>();
        List<Double> inner = new ArrayList<>();
        for (Complex x : Polynomial.promote(Arrays.copyOf(n.getCoefficients(), deg + 1)).roots()) {
            double re = x.getRe();
            // A real root inside (-2, 2) is a point of the unit circle where n changes sign unless
            // the root is double.
            if (x.getIm() == 0 && Math.abs(re) < 2 - 1e-6) {
                inner.add(re);
            } else if (x.getIm() == 0) {
                // For a real |x| ≥ 2 this is the real z with z + 1/z = x and |z| ≥ 1; x = 2.5
                // gives z = (2.5 + 1.5)/2 = 2.
                z.add(new Complex((re + Math.signum(re) * Math.sqrt(Math.max(0, re * re - 4))) / 2, 0));
            } else if (x.getIm() > 0) {
                // z + 1/z = x: the root of z² - x·z + 1 outside the unit circle, and its conjugate
                Complex w = x.times(x).minus(new Complex(4, 0)), sq = Complex.polar(Math.sqrt(w.abs()), w.arg() / 2);
                Complex z1 = x.plus(sq).times(.5);
                if (z1.abs() < 1) {
                    z1 = z1.inv();
                }
                z.add(z1);
                // Roots with negative imaginary part are skipped, since conj(z1) already accounts
                // for the conjugate x root.
                z.add(z1.conj());
            }
        }
        // An odd count means a simple sign change, so n is negative somewhere.
        if (inner.size() % 2 != 0) {
            return null;
        }
        // double roots in (-2, 2): (x - x0)² = |1 - x0·B + B²|²
        Collections.sort(inner);
        for (int i = 0; i < inner.size(); i += 2) {
            // Sorted neighbours are paired into one double root at their mean x0 = 2cos(a), which
            // gives the unit-circle pair e^(±ia).
            double a = Math.acos((inner.get(i) + inner.get(i + 1)) / 4);
            z.add(Complex.polar(1, a));
            z.add(Complex.polar(1, -a));
        }
        Polynomial ma = new Polynomial(z.toArray(new Complex[0]));
        // v comes from the leading coefficient of n scaled by the constant term of ma; a
        // non-positive v means no valid factorisation.
        double c0 = ma.get(0), v = n.get(deg) * c0;
        if (v <= 0) {
            return null;
        }
        return new ArimaModel(BFilter.promote(sar), BFilter.promote(ur), BFilter.promote(ma.times(1 / c0)), v);
    }
}
