/*
 * Presents a multivariate model as a univariate ISsf: each univariate position is turned by the
 * IMUMap into a (time it, variable ivar) entry. Measurement calls are forwarded with that entry.
 * The transition acts only at the last variable of a time point, and every other step uses
 * identity T with zero Q, R and W, so the state carries unchanged across the variables observed at
 * one time. updateEntry caches the last looked-up entry in m_cur and m_entry, which the parameter
 * setters reset.
 */
package be.cydaro.mssf;

import be.cydaro.data.SubArrayOfInt;
import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.RCIterator;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.ssf.ISsf;

/**
 * Ssf adapter for multivariate ssf 
 * 
 *
 */
public class MSsfAdapter implements ISsf
{
    /**
     * The model is cloned so the adapter owns its own copy, while the map is shared; m_z is
     * scratch space of state size for L, and any throwable from clone is rethrown unchanged.
     */
    public MSsfAdapter(IMSsf mssf, IMUMap map)
    {
        try {
            m_mssf = (IMSsf)mssf.clone();
            m_map = map;
            m_z = RC.create(m_mssf.getStateDim());
        }
        catch (Throwable error) {
            throw rethrow(error);
        }
    }
    /**
     * Takes a fresh clone of the other adapter's model but keeps the same map object.
     */
    public MSsfAdapter(MSsfAdapter adapter)
    {
        try {
            m_mssf = (IMSsf)adapter.m_mssf.clone();
            m_map = adapter.m_map;
            m_z = RC.create(m_mssf.getStateDim());
        }
        catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public int getParametersCount() {
        return m_mssf.getParametersCount();
    }

    @Override
    public double getParameter(int idx) {
        return m_mssf.getParameter(idx);
    }

    @Override
    public void setParameter(int idx, double value) {
        m_mssf.setParameter(idx, value);
        // Clears the cached position so the next updateEntry queries the map again.
        m_cur = -1;
        m_entry = new MUEntry();
    }

    @Override
    public IRParametersSet getParameters() {
        return m_mssf.getParameters();
    }

    @Override
    public void setParameters(IRParametersSet value) {
        m_mssf.setParameters(value);
        m_cur = -1;
        m_entry = new MUEntry();
    }

    @Override
    public Object clone() {
        return new MSsfAdapter(this);
    }
    @Override
    public IParametric exemplar() {
        // Wraps the inner model's exemplar in a new adapter, which the constructor clones again,
        // with the same map.
        return new MSsfAdapter((IMSsf)m_mssf.exemplar(), m_map);
    }
    
    public IMSsf getMSsf()
    {
        return m_mssf;
    }
    
    @Override
    public boolean isTimeInvariant() {
        // Reported as time-varying because transition and measurement depend on which variable a
        // position maps to.
        return false;
    }
    @Override
    public boolean isMeasurementEquationTimeInvariant() {
        throw new RuntimeException("Method not implemented");
    }
    @Override
    public boolean isTransitionEquationTimeInvariant() {
        throw new RuntimeException("Method not implemented");
    }
    @Override
    public boolean hasR() {
        return m_mssf.hasR();
    }
    @Override
    public boolean hasW() {
        return m_mssf.hasW();
    }
    @Override
    public int getStateDim() {
        return m_mssf.getStateDim();
    }
    @Override
    public int getNonStationaryDim() {
        return m_mssf.getNonStationaryDim();
    }
    @Override
    public int getTransitionResCount() {
        return m_mssf.getTransitionResCount();
    }
    @Override
    public int getTransitionResDim() {
        return m_mssf.getTransitionResDim();
    }
    @Override
    public boolean isValid() {
        return m_mssf.isValid();
    }
    @Override
    public boolean isDiffuse() {
        return m_mssf.isDiffuse();
    }
    @Override
    public boolean hasTransitionRes(int pos) {
        updateEntry(pos);
        // Transition residuals exist only at the last variable of a time point, where the real
        // transition is applied.
        return m_entry.ivar + 1 == m_mssf.getVarsCount();        
    }
    
    @Override
    public void Pi0(SubMatrix pi0) {
        m_mssf.Pi0(pi0);
    }
    @Override
    public void Pf0(SubMatrix pf0) {
        m_mssf.Pf0(pf0);
    }

    @Override
    public void diffuseConstraints(SubMatrix b0) {
        m_mssf.diffuseConstraints(b0);
    }
    
    @Override
    public void T(int pos, SubMatrix tr) {
        updateEntry(pos);
        // Within a time point, T is the identity so the state passes on untouched; with 3
        // variables and a full map, positions 0 and 1 get identity and position 2 gets the model's
        // T at time 0.
        if (m_entry.ivar + 1 != m_mssf.getVarsCount()) {
            tr.set(0.);
            tr.diagonal().set(1.);
        }
        else
            m_mssf.T(m_entry.it, tr);
    }
    
    @Override
    public void Q(int pos, SubMatrix q) {
        updateEntry(pos);
        // Zero variance at intermediate variables, so no state noise enters between variables of
        // the same time.
        if (m_entry.ivar + 1 != m_mssf.getVarsCount())
            q.set(0.);
        else
            m_mssf.Q(m_entry.it, q);
    }

    @Override
    public void fullQ(int pos, SubMatrix q) {
        updateEntry(pos);
        if (m_entry.ivar + 1 != m_mssf.getVarsCount()) 
            q.set(0.);
        else
            m_mssf.fullQ(m_entry.it, q);
    }

    @Override
    public void R(int pos, SubArrayOfInt r) {
        updateEntry(pos);
        if (m_entry.ivar + 1 != m_mssf.getVarsCount())
            r.set(0);
        else
            m_mssf.R(m_entry.it, r);
    }
    @Override
    public void W(int pos, SubMatrix w) {
        updateEntry(pos);
        if (m_entry.ivar + 1 != m_mssf.getVarsCount())
            w.set(0.);
        else
            m_mssf.W(m_entry.it, w);        
    }
    
    @Override
    public void TX(int pos, RC x) {
        updateEntry(pos);
        // At intermediate variables x is left as is, matching the identity transition used by T.
        if (m_entry.ivar + 1 == m_mssf.getVarsCount())
            m_mssf.TX(m_entry.it, x);
    }
    @Override
    public void TVT(int pos, SubMatrix v) {
        updateEntry(pos);
        if (m_entry.ivar + 1 == m_mssf.getVarsCount())
            m_mssf.TVT(m_entry.it, v);
    }
    @Override
    public void XT(int pos, RC x) {
        updateEntry(pos);
        if (m_entry.ivar + 1 == m_mssf.getVarsCount())        
            m_mssf.XT(m_entry.it, x);
    }
    
    @Override
    public void Z(int pos, RC z) {
        updateEntry(pos);
        m_mssf.Z(m_entry.it, m_entry.ivar, z);
    }
    public double H(int pos) {
        updateEntry(pos);
        return m_mssf.H(m_entry.it, m_entry.ivar);
    }
    /**
     * True if any variable has an emission error; the position is not consulted.
     */
    public boolean hasH() {
        for (int v = 0; v < m_mssf.getVarsCount(); ++v) {
            if (m_mssf.hasH(v))
                return true;
        }
        return false;
    }
    @Override
    public double ZX(int pos, RC x) {
        updateEntry(pos);
        return m_mssf.ZX(m_entry.it, m_entry.ivar, x);
    }
    @Override
    public void ZM(int pos, SubMatrix M, RC zm) {
        updateEntry(pos);
        m_mssf.ZM(m_entry.it, m_entry.ivar, M, zm);
    }
    @Override
    public double ZVZ(int pos, SubMatrix v) {
        updateEntry(pos);
        // Uses the same variable for both indices, giving the scalar variance z'Vz for the current
        // variable.
        return m_mssf.ZVZ(m_entry.it, m_entry.ivar, m_entry.ivar, v);
    }
    
    /**
     * L = T - k * z'
     */
    @Override
    public void L(int pos, RC k, SubMatrix l) {
        // l starts as T, z is loaded into m_z, and column j then gets -z[j]·k added, since column
        // j of k·z' is z[j]·k.
        T(pos, l);
        Z(pos, m_z);
        RCIterator cols = l.columns();
        do {
            double z = m_z.get(cols.getPosition());
            cols.getCurrent().addAY(-z, k);
        }
        while (cols.next());
    }
    @Override
    public void VpZdZ(int pos, SubMatrix v, double d) {
        updateEntry(pos);
        m_mssf.VpZdZ(m_entry.it, m_entry.ivar, m_entry.ivar, v, d);
    }

    @Override
    public void XpZd(int pos, RC x, double d) {
        updateEntry(pos);
        m_mssf.XpZd(m_entry.it, m_entry.ivar, x, d);
    }
    
    /**
     * The map is queried only when pos differs from the cached one, so repeated calls at one
     * position reuse m_entry.
     */
    protected void updateEntry(int pos)
    {
        if (pos != m_cur) {
            m_cur = pos;
            m_entry = m_map.get(pos);
        }        
    }
    
    /**
     * Counts the active (time, variable) pairs over tmax times; if all nvars·tmax are active the
     * arithmetic FullMUMap is used, otherwise an MUMap lists the active pairs in
     * time-then-variable order. With 2 variables, 3 times and one inactive pair, 5 ≠ 6 selects
     * MUMap.
     */
    public static IMUMap createMap(IMSsf mssf, int tmax) 
    {
        int nvars = mssf.getVarsCount();
        int nentry = 0;
        for (int pos = 0; pos < tmax; ++pos) 
            for (int v = 0; v < nvars; ++v) 
                if (mssf.hasZ(pos, v))
                    ++nentry;
        
        if (nentry == nvars * tmax)
            return new FullMUMap(nvars);
        else {
            MUMap map = new MUMap(nentry);
            for (int pos = 0; pos < tmax; ++pos) 
                for (int v = 0; v < nvars; ++v) 
                    if (mssf.hasZ(pos, v))
                        map.add(pos, v);
            map.close();
            return map;
        }
    }

    // rethrows the original throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    protected IMSsf m_mssf;
    protected IMUMap m_map;
    /**
     * -1 marks that no position is cached yet.
     */
    protected int m_cur = -1;
    protected MUEntry m_entry;
    protected RC m_z;
}
