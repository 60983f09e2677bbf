/*
 * Validates and repairs SARIMA parameter vectors during estimation, reading the coefficients as
 * consecutive blocks of regular AR, seasonal AR, regular MA and seasonal MA. validate first pushes
 * unstable or near-unit AR and MA polynomials into the stable region. Then, when the unit-root
 * bound is below 1, it looks for AR roots near the unit root and proposes a specification with
 * more differencing through getNewSpecification. checkBoundaries and epsilon serve the optimizer,
 * and the public polynomial stabilize does the root reflection used by the coefficient-level
 * helpers.
 */
package be.cydaro.tramoseats;

import be.cydaro.maths.Complex;
import be.cydaro.maths.ComplexMath;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.functions.IRWParametersSet;
import be.cydaro.maths.functions.ParamValidation;
import be.cydaro.maths.functions.ParametersSet;
import be.cydaro.maths.functions.SubRParametersSet;
import be.cydaro.maths.functions.SubRWParametersSet;
import be.cydaro.maths.linearfilters.Utilities;
import be.cydaro.maths.polynomials.Polynomial;
import be.cydaro.sarima.ISArimaDomain;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.sarima.SArimaSpecification;
import be.cydaro.sarima.SArmaSpecification;
import be.cydaro.utilities.NbbException;

/**
 * TRAMO domain: Validation of the ARMA parameters
 */
public class TramoDomain implements ISArimaDomain {
    /**
     * Default constructor
     */
    public TramoDomain() {
        m_spec = new SArimaSpecification();
    }

    /**
     * Construct a domain corresponding to a specification
     *
     * @param spec The specification
     */
    public TramoDomain(final SArimaSpecification spec) {
        m_spec = new SArimaSpecification(spec);
    }

    public TramoDomain(final SArmaSpecification spec) {
        this.m_spec = new SArimaSpecification(spec);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParamValidation validate(final IRWParametersSet ioparams) {
        ParamValidation rslt = ParamValidation.Valid;

        // A true result means at least one of the four blocks had its coefficients rewritten,
        // which turns Valid into Changed.
        if (stabilize(m_spec, ioparams, m_xlbound))
            rslt = ParamValidation.Changed;

        // With the default bound of 1 the unit-root search is skipped, so only Valid or Changed
        // can come back.
        if (m_urbound == 1) {
            return rslt;
        }
        try {
            boolean ok = true;
            SArimaModel m = new SArimaModel(m_spec);
            m.setParameters((IRParametersSet) ioparams);
            // The proposed specification starts from the current orders, so it differs only where
            // a unit root moves an order below.
            m_newspec = new SArimaSpecification(m_spec);
            // A regular AR root counts when searchur finds it near the positive real axis with
            // modulus at least m_urbound. The move from P to D is made only while D is below
            // m_maxd (2); for example P=2, D=1 becomes P=1, D=2.
            if (m_spec.getP() > 0 && m_spec.getD() < m_maxd && 0 != searchur(m.getRegularAR().mirror().roots())) {
                if (m_urbound != 1) {
                    m_newspec.setP(m_newspec.getP() - 1);
                    m_newspec.setD(m_newspec.getD() + 1);
                }
                ok = false;
            }
            // Same rule for the seasonal part, bounded by m_maxbd (1), so a seasonal AR unit root
            // moves into differencing only when BD is 0.
            if (m_spec.getBP() > 0 && m_spec.getBD() < m_maxbd && 0 != searchur(m.getSeasonalAR().mirror().roots())) {
                if (m_urbound != 1) {
                    m_newspec.setBP(m_newspec.getBP() - 1);
                    m_newspec.setBD(m_newspec.getBD() + 1);
                }
                ok = false;
            }
            if (ok) {
                return rslt;
            } else {
                // Invalid tells the caller that the parameters sit on a unit root;
                // getNewSpecification then holds the orders with the extra differencing.
                return ParamValidation.Invalid;
            }
        } catch (NbbException err) {
            // A library failure while building the model or computing roots is reported as Invalid
            // rather than thrown to the optimizer.
            return ParamValidation.Invalid;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean checkBoundaries(final IRParametersSet p) {
        // Blocks are laid out as P, BP, Q, BQ in the parameter set. Each non-empty block must pass
        // the stability check, or the whole set is rejected.
        if (m_spec.getP() > 0 && !Utilities.checkStability(new SubRParametersSet(p, 0, m_spec.getP())))
            return false;
        if (m_spec.getBP() > 0 && !Utilities.checkStability(new SubRParametersSet(p, m_spec.getP(), m_spec.getBP())))
            return false;
        if (m_spec.getQ() > 0 && !Utilities.checkStability(new SubRParametersSet(p, m_spec.getP() + m_spec.getBP(), m_spec.getQ())))
            return false;
        if (m_spec.getBQ() > 0 && !Utilities.checkStability(new SubRParametersSet(p, m_spec.getP() + m_spec.getBP() + m_spec.getQ(), m_spec.getBQ())))
            return false;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double epsilon(final IRParametersSet inparams, final int idx) {
        // The step is proportional to the parameter, with a floor of 0.1 in magnitude, and keeps
        // its sign: p=0.5 gives g_step*0.5, p=0.02 gives g_step*0.1 and p=-0.03 gives g_step*-0.1.
        double p = inparams.get(idx);
        if (p < 0) {
            return g_step * Math.min(-0.1, p);
        } else {
            return g_step * Math.max(0.1, p);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDim() {
        return m_spec.getParametersCount();
    }

    /**
     * Get lower tolerable bound for unit roots
     *
     * @return The bound
     */
    public double getURBound() {
        return m_urbound;
    }

    /**
     * The bound value for UR (usually 1.).
     *
     * @param value The new value. It can be less than 1. If equal to 1., no checks are made.
     */
    public void setURBound(final double value) {
        m_urbound = value;
    }

    /**
     * Get the bound for near unit roots
     *
     * @return The bound used for near unit roots
     */
    public double getXLBound() {
        return m_xlbound;
    }

    /**
     * Set the bound for near unit roots.
     *
     * @param value Bound (less than one)
     */
    public void setXLBound(final double value) {
        m_xlbound = value;
    }

    /**
     * Stabilizes a model by changing the coefficients to be in the stable region.
     *
     * @param model The model, modified in place when needed
     * @return True if the parameters were changed
     */
    @Override
    public boolean stabilize(final SArimaModel model) {
        // Works on a new parameter set built from the model's parameters and writes it back only
        // when some block changed, so a stable model is left untouched.
        SArimaSpecification spec = model.getSpecification();
        ParametersSet newval = new ParametersSet(model.getParameters());
        if (stabilize(spec, newval, m_xlbound)) {
            model.setParameters(newval);
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return The specification
     */
    @Override
    public SArimaSpecification getSpecification() {
        return m_spec;
    }

    @Override
    public void setSpecification(final SArimaSpecification value) {
        // Stores the given object itself, whereas the constructors build a new SArimaSpecification
        // from their argument.
        m_spec = value;
    }

    /**
     * @return The new specification
     */
    public SArimaSpecification getNewSpecification() {
        // Assigned only by validate, and only when the unit-root bound differs from 1; until then
        // it is null.
        return m_newspec;
    }

    /**
     * AR blocks near a unit root are pulled to modulus xl, while MA blocks always use 0.999. Every
     * block is processed even after one has changed, so the result is true if any block changed.
     */
    private static boolean stabilize(final SArimaSpecification spec, final IRWParametersSet p, final double xl) {
        boolean rslt = false;
        if (spec.getP() > 0 && stabilize(new SubRWParametersSet(p, 0, spec.getP()), xl)) {
            rslt = true;
        }
        if (spec.getBP() > 0 && stabilize(new SubRWParametersSet(p, spec.getP(), spec.getBP()), xl)) {
            rslt = true;
        }
        if (spec.getQ() > 0 && stabilize(new SubRWParametersSet(p, spec.getP() + spec.getBP(), spec.getQ()), 0.999)) {
            rslt = true;
        }
        if (spec.getBQ() > 0 && stabilize(new SubRWParametersSet(p, spec.getP() + spec.getBP() + spec.getQ(), spec.getBQ()), 0.999)) {
            rslt = true;
        }

        return rslt;
    }

    private int searchur(final Complex[] r) {
        if (r == null) {
            return 0;
        }

        int n = 0;
        for (int i = 0; i < r.length; ++i) {
            double cdim = Math.abs(r[i].getIm());
            double vcur = ComplexMath.abs(r[i]);
            // A root counts when its modulus reaches m_urbound, the absolute value of its
            // imaginary part is at most 0.05 and its real part is positive. For example, with a
            // bound of 0.97, 0.98+0.01i counts while -0.99 does not.
            if (vcur >= m_urbound && cdim <= 0.05 && r[i].getRe() > 0) {
                ++n;
            }
        }
        return n;
    }

    private static boolean stabilize(final IRWParametersSet c, final double xl) {
        int nc = c.getCount();

        if (nc == 0) {
            return false;
        }
        // A single coefficient is handled without root finding. Within 0.01 of modulus 1 it
        // becomes ±xl with its sign kept (1.005 becomes 0.985 with the default bound); above 1 it
        // is inverted (-2 becomes -0.5).
        if (nc == 1) {
            double cabs = Math.abs(c.get(0));
            if (Math.abs(cabs - 1) <= g_epsilon) {
                c.set(0, c.get(0) > 0 ? xl : -xl);
                return true;
            } else if (cabs > 1) {
                c.set(0, 1d / c.get(0));
                return true;
            }
            return false;
        }

        // Longer blocks become the polynomial 1 + c1 B + ... + cn B^n, so the coefficients are
        // read back from index 1 after stabilization.
        double[] ctmp = new double[nc + 1];
        ctmp[0] = 1;
        for (int i = 0; i < nc; ++i) {
            ctmp[1 + i] = c.get(0 + i);
        }
        Polynomial p = Polynomial.promote(ctmp);
        Polynomial sp = stabilize(p, xl);
        // The polynomial stabilize returns the same instance when nothing needed changing, so this
        // identity test decides whether the coefficients must be written back.
        if (p != sp) {
            for (int i = 0; i < nc; ++i) {
                c.set(i, sp.get(1 + i));
            }
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public static Polynomial stabilize(final Polynomial p, final double xl) {
        if (p == null) {
            return null;
        }

        // A stable polynomial is returned as the same object, which callers rely on to tell that
        // nothing changed.
        if (Utilities.checkStability(p)) {
            return p;
        }

        Complex[] roots = p.roots().clone();
        Complex root;
        double n;
        // Roots within 0.01 of the unit circle are rescaled to modulus xl and then inverted,
        // ending at modulus 1/xl (about 1.015 for 0.985). Roots strictly inside the circle are
        // inverted, and the others are kept.
        for (int i = 0; i < roots.length; ++i) {
            root = roots[i];
            n = ComplexMath.abs(roots[i]);
            if (Math.abs(n - 1) <= g_epsilon) {
                roots[i] = root.times(xl / n).inv();
            } else if (n < 1) {
                roots[i] = root.inv();
            }
        }

        // Dividing by the constant term makes it 1 again, which matches the layout the callers
        // read from index 1.
        Polynomial ptmp = new Polynomial(roots);
        return ptmp.times(1 / ptmp.get(0));
    }

    private SArimaSpecification m_spec;
    private SArimaSpecification m_newspec;
    /**
     * A value of 1 disables the unit-root search in validate; values below 1 enable it.
     */
    private double m_urbound = 1;
    private final int m_maxd = 2;
    private final int m_maxbd = 1;
    private double m_xlbound = 0.985;
    /**
     * g_epsilon is the distance from modulus 1 that is treated as a unit root; g_step scales the
     * numerical step returned by epsilon.
     */
    private static final double g_epsilon = 0.01, g_step = Math.sqrt(1.19e-07);
}
