/*
 * Base for mapped multivariate state-space models: subclasses supply the per-variable measurement
 * operations (Z, H, ZX, ZVZ) and the per-vector transition operations (TX, XT), and this class
 * builds the whole-matrix forms from them. Each matrix method walks rows or columns with an
 * RCIterator, or loops over getVarsCount(), and calls the matching abstract method, writing
 * results in place or into the given output. The parameter methods describe a model with no
 * parameters, which subclasses can override.
 */
package be.cydaro.mssf;

import be.cydaro.data.SubArrayOfInt;
import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.functions.ParametersSet;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.RCIterator;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.maths.matrices.SymmetricMatrix;

/**
 * Mapped multivariate treatment of time series
 * 
 *
 */
public abstract class AbstractMSsf implements IMSsf
{
    @Override
    public abstract int getVarsCount();
    @Override
    public abstract boolean hasH(int v);
    @Override
    public abstract boolean hasZ(int pos, int v);
    @Override
    public abstract void Z(int pos, int v, RC z);
    @Override
    public abstract double H(int pos, int v);
    @Override
    public abstract double ZX(int pos, int v, RC x);
    @Override
    public void ZM(int pos, int v, SubMatrix m, RC x) {
        RCIterator cols = m.columns();
        do
            x.set(cols.getPosition(), ZX(pos, v, cols.getCurrent()));
        while (cols.next());
    }
    @Override
    public abstract double ZVZ(int pos, int v1, int v2, SubMatrix vm);
    @Override
    public abstract void L(int pos, SubMatrix k, SubMatrix l);
    @Override
    public abstract void VpZdZ(int pos, int v1, int v2, SubMatrix vm, double d);
    @Override
    public abstract void XpZd(int pos, int v, RC x, double d);
    
    @Override
    public void Z(int pos, SubMatrix zm) {
        RCIterator rows = zm.rows();
        do {
            Z(pos, rows.getPosition(), rows.getCurrent());
        } while (rows.next());
    }
    @Override
    public void H(int pos, RC hdiag) {
        int n = getVarsCount();
        for (int i = 0; i < n; ++i)
            hdiag.set(i, H(pos, i));
    }
    @Override
    public void ZVZ(int pos, SubMatrix v, SubMatrix zvz) {
        int n = getVarsCount();
        for (int i = 0; i < n; ++i) {
            zvz.set(i, i, ZVZ(pos, i, i, v));
            for (int j = 0; j < i; ++j)
                zvz.set(i, j, ZVZ(pos, i, j, v));
        }
        SymmetricMatrix.fromLower(zvz);
    }
    @Override
    public void ZM(int pos, SubMatrix m, SubMatrix zm) {
        RCIterator rzm = zm.rows();
        do
            ZM(pos, rzm.getPosition(), m, rzm.getCurrent());
        while (rzm.next());
    }
    @Override
    public void TM(int pos, SubMatrix M) {
        RCIterator cm = M.columns();
        do
            TX(pos, cm.getCurrent());
        while (cm.next());
    }
    @Override
    public void MT(int pos, SubMatrix M) {
        RCIterator rm = M.rows();
        do
            XT(pos, rm.getCurrent());
        while (rm.next());        
    }
    
    @Override
    public abstract void T(int pos, SubMatrix tr);
    @Override
    public abstract void Q(int pos, SubMatrix q);
    @Override
    public abstract void fullQ(int pos, SubMatrix q);
    @Override
    public abstract void R(int pos, SubArrayOfInt r);
    @Override
    public abstract void W(int pos, SubMatrix w);
    @Override
    public abstract void Pf0(SubMatrix pf0);
    @Override
    public abstract void Pi0(SubMatrix pi0);
    @Override
    public abstract void diffuseConstraints(SubMatrix b0);
    @Override
    public abstract boolean isTimeInvariant();
    @Override
    public abstract boolean hasR();
    @Override
    public abstract boolean hasW();
    @Override
    public abstract int getStateDim();
    @Override
    public abstract int getNonStationaryDim();
    @Override
    public abstract int getTransitionResCount();
    @Override
    public abstract int getTransitionResDim();
    @Override
    public abstract boolean hasTransitionRes(int pos);
    @Override
    public abstract boolean isValid();
    @Override
    public abstract boolean isDiffuse();

    
    @Override
    public abstract void TX(int pos, RC x);    
    @Override
    public void TVT(int pos, SubMatrix vm) {
        RCIterator cols = vm.columns();
        do
            TX(pos, cols.getCurrent());
        while (cols.next());
        RCIterator rows = vm.rows();
        do
            TX(pos, rows.getCurrent());
        while (rows.next());
    }
    @Override
    public abstract void XT(int pos, RC x);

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
    @Override
    public IParametric exemplar() {
        return this;
    }
    @Override
    public abstract Object clone();

}
