/*
 * Defines a two-state, time-varying state-space model with no free parameters. State 1 is a random
 * walk driven by one unit-variance shock and starts diffuse. State 0 accumulates state 1 within
 * each block of the inherited m_c positions and is cleared after the block's last position. The
 * measurement at a block's first position is state 1 alone, elsewhere the sum of both states, with
 * no measurement noise. The product methods apply the same case split on pos modulo m_c directly
 * to vectors and matrices instead of forming Z and T, so each must stay consistent with Z and T.
 */
package be.cydaro.benchmarking;

import be.cydaro.data.SubArrayOfInt;
import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.functions.ParametersSet;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.ssf.ISsf;

public class SsfFernandez extends BaseDisaggregation implements ISsf {
    
    public SsfFernandez() {
        super();
    }
    
    public SsfFernandez(int conv) {
        super(conv);
    }
    
    public SsfFernandez(SsfFernandez expander) {
        super(expander);
    }

    /**
     * Z is (0, 1) at a block's first position and (1, 1) elsewhere; with m_c = 3, positions 0, 3
     * and 6 give (0, 1).
     */
    @Override
    public void Z(int pos, RC z) {
        z.set(1, 1.);
        if (pos % m_c == 0) {
            z.set(0, 0.);
        } else {
            z.set(0, 1.);
        }
    }

    /**
     * Measurement variance is zero, so the observation is an exact linear function of the state.
     */
    public double H(int pos) {
        return 0.;
    }

    public boolean hasH() {
        return false;
    }

    @Override
    public double ZX(int pos, RC x) {
        if ((pos % m_c) == 0) {
            return x.get(1);
        } else {
            return x.get(0) + x.get(1);
        }
    }

    /**
     * Writes Z times m into x: row 1 of m, plus row 0 except at a block's first position.
     */
    @Override
    public void ZM(int pos, SubMatrix m, RC x) {
        x.copy(m.row(1));
        if (pos % m_c != 0) {
            x.add(m.row(0));
        }
    }

    @Override
    public double ZVZ(int pos, SubMatrix vm) {
        if (pos % m_c == 0) {
            return vm.get(1, 1);
        } else {
            return vm.get(0, 0) + vm.get(1, 1) + 2. * vm.get(0, 1);
        }
    }

    /**
     * Builds L = T - k Z' for the gain k. The end-of-block test comes first, so with m_c = 1 every
     * position takes that branch and its inner pos % m_c checks zero the first column.
     */
    @Override
    public void L(int pos, RC k, SubMatrix lm) {
        if ((pos + 1) % m_c == 0) {
            lm.set(0, 0, pos % m_c == 0 ? 0. : -k.get(0));
            lm.set(0, 1, -k.get(0));
            lm.set(1, 0, pos % m_c == 0 ? 0. : -k.get(1));
            lm.set(1, 1, 1. - k.get(1));
        } else if (pos % m_c == 0) {
            lm.set(0, 0, 0.);
            lm.set(0, 1, 1. - k.get(0));
            lm.set(1, 0, 0.);
            lm.set(1, 1, 1. - k.get(1));

        } else {
            lm.set(0, 0, 1. - k.get(0));
            lm.set(0, 1, 1. - k.get(0));
            lm.set(1, 0, -k.get(1));
            lm.set(1, 1, 1. - k.get(1));
        }
    }

    /**
     * Adds d Z Z': only cell (1,1) at a block's first position, and every cell elsewhere because Z
     * Z' is then all ones.
     */
    @Override
    public void VpZdZ(int pos, SubMatrix vm, double d) {
        if (pos % m_c == 0) {
            vm.add(1, 1, d);
        } else {
            vm.add(d);
        }
    }

    @Override
    public void XpZd(int pos, RC x, double d) {
            x.add(1, d);
        if (pos % m_c != 0) {
            x.add(0, d);
        } 
    }
    
    /**
     * With m_c = 3, row 0 of T is (0, 1) at pos 0, (1, 1) at pos 1 and (0, 0) at pos 2; row 1 is
     * always (0, 1).
     */
    @Override
    public void T(int pos, SubMatrix tr) {
        tr.set(0.);
        tr.set(1, 1, 1.);
        if ((pos + 1) % m_c != 0) {
            tr.set(0, 1, 1.);
            if (pos % m_c != 0) {
                tr.set(0, 0, 1.);
            }
        }
    }
    
    /**
     * The single shock has unit variance; R places it on state 1.
     */
    @Override
    public void Q(int pos, SubMatrix qm) {
        qm.set(0, 0, 1.);
    }
    
    @Override
    public void fullQ(int pos, SubMatrix qm) {
        qm.set(0, 0, 0.);
        qm.set(0, 1, 0.);
        qm.set(1, 0, 0.);
        qm.set(1, 1, 1.);
    }

    @Override
    public void R(int pos, SubArrayOfInt rv) {
            rv.set(0, 1);
    }

    @Override
    public void W(int pos, SubMatrix wv) {
    }
    
    /**
     * The finite initial covariance is zero, and the diffuse part sits on state 1 only, matching
     * the one nonstationary dimension and the constraint vector (0, 1).
     */
    @Override
    public void Pf0(SubMatrix pf0) {
        pf0.set(0, 0, 0.);
        pf0.set(0, 1, 0.);
        pf0.set(1, 0, 0.);
        pf0.set(1, 1, 1.);
    }
    
    @Override
    public void Pi0(SubMatrix pi0) {
        pi0.set(0, 0, 0.);
        pi0.set(0, 1, 0.);
        pi0.set(1, 0, 0.);
        pi0.set(1, 1, 1.);
    }
    
    @Override
    public void diffuseConstraints(SubMatrix b) {
        b.set(0, 0, 0.);
        b.set(1, 0, 1.);
    }

    @Override
    public boolean isTimeInvariant() {
        return false;
    }

    @Override
    public boolean hasR() {
        return true;
    }

    @Override
    public boolean hasW() {
        return false;
    }

    @Override
    public int getStateDim() {
        return 2;
    }

    @Override
    public int getNonStationaryDim() {
        return 1;
    }

    @Override
    public int getTransitionResCount() {
        return 1;
    }

    @Override
    public int getTransitionResDim() {
        return 1;
    }

    @Override
    public boolean hasTransitionRes(int pos) {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isDiffuse() {
        return true;
    }

    /**
     * Applies T to x in place; at a middle position (x0, x1) becomes (x0 + x1, x1).
     */
    @Override
    public void TX(int pos, RC x) {
        if ((pos + 1) % m_c == 0) {
            x.set(0, 0.);
        } else if (pos % m_c == 0) {
            x.set(0, x.get(1));
        } else {
            x.add(0, x.get(1));
        }
    }
    
    /**
     * Computes T vm T' in place and writes (0,1) and (1,0) with the same value, so vm must be
     * symmetric. In the middle case (0,0) must read vm(0,1) before that cell is increased.
     */
    @Override
    public void TVT(int pos, SubMatrix vm) {
        if ((pos + 1) % m_c == 0) {
            vm.set(0, 0, 0.);
            vm.set(0, 1, 0.);
            vm.set(1, 0, 0.);
        } else if (pos % m_c == 0) {
            double v = vm.get(1, 1);
            vm.set(0, 0, v);
            vm.set(0, 1, v);
            vm.set(1, 0, v);
        } else {
            double v = vm.get(1, 1);
            vm.add(0, 0, 2. * vm.get(0, 1) + v);
            vm.add(0, 1, v);
            vm.add(1, 0, v);
        }
    }
    
    /**
     * Computes x'T in place; at a block's first position state 0 is added to state 1 before it is
     * zeroed.
     */
    @Override
    public void XT(int pos, RC x) {
        if ((pos + 1) % m_c == 0) {
            x.set(0, 0.);
        } else if (pos % m_c == 0) {
            x.add(1, x.get(0));
            x.set(0, 0.);
        } else {
            x.add(1, x.get(0));
        }
    }

    /**
     * There are no parameters: the setters ignore their input and getParameters returns an empty
     * set.
     */
    @Override
    public int getParametersCount() {
        return 0;
    }

    @Override
    public double getParameter(int idx) {
        return 0.;
    }

    @Override
    public void setParameter(int idx, double value) {
    }

    @Override
    public IRParametersSet getParameters() {
        return new ParametersSet(0);
    }

    @Override
    public void setParameters(IRParametersSet value) {
    }

    /**
     * Returns this instance itself; clone builds a new one through the copy constructor.
     */
    @Override
    public IParametric exemplar() {
        return this;
    }

    @Override
    public Object clone() {
        return new SsfFernandez(this);
    }

    @Override
    public boolean isMeasurementEquationTimeInvariant() {
        throw new RuntimeException("Method not implemented");
    }

    @Override
    public boolean isTransitionEquationTimeInvariant() {
        throw new RuntimeException("Method not implemented");
    }
    
}
