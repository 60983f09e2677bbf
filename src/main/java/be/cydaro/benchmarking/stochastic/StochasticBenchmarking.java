/*
 * Builds a two-variable state-space model by stacking the target model's state, one cumulator slot
 * at index m_nt and the residual model's state, so the full state has m_nt+m_nr+1 entries.
 * Variable 0 reads the target measurement plus the residual measurement. Variable 1 reads the
 * target measurement plus the cumulator, except at the first position of each cycle of length m_c.
 * The transition loads the target measurement into the cumulator, adds to it within a cycle and
 * zeroes it at the last position of a cycle, so with m_c=3 variable 1 sees y0, y0+y1, y0+y1+y2. Z,
 * ZX, XpZd, T, TX and XT must all follow this layout and cycle rule, and ZVZ, L and VpZdZ are
 * built from them.
 */
package be.cydaro.benchmarking.stochastic;

import be.cydaro.data.SubArrayOfInt;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.RCIterator;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.mssf.AbstractMSsf;
import be.cydaro.ssf.ISsf;

/**
 * Implementation of the "classical" Benchmark model: ts = f*tt + res
 * f, the factor is stochastic. This implementation allows to repeat this factor.
 *
 * vars are either target or residuals
 */
public class StochasticBenchmarking extends AbstractMSsf{
    /**
     * m_nt and m_nr are the state sizes of the target and residual models. m_c is the cycle length
     * and is used as a modulus of pos, so zero makes the int remainder throw ArithmeticException.
     * With m_c=1 the cumulator is reset at every step and variable 1 reads the target alone.
     */
    private final int m_nt, m_nr, m_c;
    private final ISsf m_ssftarget, m_ssfres;
    /**
     * Scratch vector of full state size used by ZVZ and VpZdZ; each call overwrites it, so
     * concurrent calls on one instance would clobber each other.
     */
    private final RC m_tmp;
    
    public StochasticBenchmarking(int c, ISsf ssftarget, ISsf ssfres){
        m_ssftarget=ssftarget;
        m_ssfres=ssfres;
        m_nt=m_ssftarget.getStateDim();
        m_nr=m_ssfres.getStateDim();
        m_c=c;
        m_tmp=RC.create(m_nt+m_nr+1);
    }

    /**
     * Both sub-models are cloned and a new m_tmp is allocated, so the copy shares no mutable state
     * with sb.
     */
    public StochasticBenchmarking(StochasticBenchmarking sb) {
        m_ssftarget=(ISsf) sb.m_ssftarget.clone();
        m_ssfres=(ISsf) sb.m_ssfres.clone();
        m_nt=sb.m_nt;
        m_nr=sb.m_nr;
        m_c=sb.m_c;
        m_tmp=RC.create(m_nt+m_nr+1);
    }

    @Override
    public int getVarsCount() {
        return 2;
    }

    @Override
    public boolean hasH(final int v) {
        // Neither variable has measurement noise; both are exact combinations of the state, so H
        // is 0.
        return false;
    }

    @Override
    public boolean hasZ(final int pos, final int v) {
        return true;
    }

    @Override
    public void Z(final int pos, final int v, final RC z) {
        m_ssftarget.Z(pos, z.range(0, m_nt));
        if (v == 0){
            z.set(m_nt, 0);
            // For variable 0 the cumulator coefficient is 0 and the residual model's Z fills the
            // block after it.
            m_ssfres.Z(pos, z.drop(m_nt+1, 0));
        }
        else {
            int ndrop;
            // At a cycle start (pos%m_c==0) zeroing starts at the cumulator slot itself, which
            // removes it from the measurement. Otherwise its coefficient is 1 and zeroing starts
            // just after it. In both cases the residual block is 0 for variable 1.
            if ((pos%m_c)!=0){
                z.set(m_nt, 1);
                ndrop = m_nt+1;
            }
            else{
                ndrop = m_nt;
            }
            z.drop(ndrop, 0).set(0);
       }
    }

    @Override
    public double H(final int pos, final int v) {
        return 0;
    }

    @Override
    public double ZX(int pos, int v, RC x) {
        // Equals the dot product of Z(pos, v) with x without building Z; e.g. m_c=3, pos=4, v=1
        // gives 4%3=1, so x[m_nt] is added.
        double r = m_ssftarget.ZX(pos, x.range(0, m_nt));
        if (v == 0){
            return r+m_ssfres.ZX(pos, x.drop(m_nt+1, 0));
        }
        else {
            if (pos %m_c == 0)
                return r;
            else
                return r+x.get(m_nt);
        }
    }

    @Override
    public double ZVZ(final int pos, final int v, final int w, final SubMatrix vm) {
        // Computes Z_v V Z_w': ZM fills m_tmp from vm for variable v, and ZX then projects it with
        // variable w.
        ZM(pos, v, vm, m_tmp);
        return ZX(pos, w, m_tmp);
    }

    @Override
    public void L(final int pos, final SubMatrix K, final SubMatrix lm) {
        // Builds L = T - K Z row by row, where column 0 of K pairs with variable 0 and column 1
        // with variable 1. The do-while processes the first row before testing, so lm must have at
        // least one row.
        T(pos, lm);
        RCIterator rows = lm.rows();
        do{
            XpZd(pos, 0, rows.getCurrent(), -K.get(rows.getPosition(), 0));
            XpZd(pos, 1, rows.getCurrent(), -K.get(rows.getPosition(), 1));
        } while (rows.next());
    }

    @Override
    public void VpZdZ(final int pos, final int v, final int w, final SubMatrix vm, final double d) {
        // Adds d·z_v·z_w' to vm: row i gets d·z_v[i] times Z_w. Zero coefficients, such as the
        // residual block of variable 1, are skipped.
        Z(pos, v, m_tmp);
        for (int i=0; i<m_tmp.getLength(); ++i){
            double dc = d*m_tmp.get(i);
            if (dc!=0)
                XpZd(pos, w, vm.row(i),  dc);
        }
    }

    @Override
    public void XpZd(final int pos, final int v, final RC x, final double d) {
        // Adds d·Z_v to x and must match Z: the target block always, the residual block only for
        // variable 0, the cumulator only for variable 1 off a cycle start.
        m_ssftarget.XpZd(pos, x.range(0, m_nt), d);
        if (v == 0){
            m_ssfres.XpZd(pos, x.drop(m_nt+1, 0), d);
        }
        else {
            if ((pos%m_c)!=0){
                x.add(m_nt, d);
            }
       }
    }

    @Override
    public void T(int pos, SubMatrix tr) {
        // Everything not set below stays 0, including the blocks between target and residual and
        // the cumulator column outside its diagonal.
        tr.set(0);
        m_ssftarget.T(pos, tr.extract(0, m_nt, 0, m_nt));
        m_ssfres.T(pos, tr.extract(m_nt+1, m_nt+1+m_nr, m_nt+1, m_nt+1+m_nr));
        // Trace with m_c=3: at pos 0 the cumulator row gets the target Z with no carry, so cum=y0;
        // at pos 1 it also carries, so cum=y0+y1; at pos 2, 3%3==0 leaves the row 0, so cum=0.
        if (((pos+1)%m_c)!=0){
            // target := y(t < pos)+f~(c = pos)
            m_ssftarget.Z(pos, tr.row(m_nt).range(0, m_nt));
            // factor~(c=pos)
            if ((pos%m_c)!=0){
                tr.set(m_nt, m_nt, 1);
            }
        }
        // else target := y(t < pos)
    }

    @Override
    public void Q(int pos, SubMatrix qm) {
        qm.set(0);
        // Q is in noise coordinates: blocks are sized by the transition noise dimensions and the
        // cumulator has no noise of its own.
        int nt=m_ssftarget.getTransitionResDim();
        if (nt > 0)
            m_ssftarget.Q(pos, qm.extract(0, nt, 0, nt));
        
        int nr=m_ssfres.getTransitionResDim();
        if (nr > 0)
            m_ssfres.Q(pos, qm.extract(nt, nt+nr, nt, nt+nr));
    }

    @Override
    public void fullQ(int pos, SubMatrix qm) {
        qm.set(0);
        // fullQ is in state coordinates, so the residual block starts at m_nt+1, past the
        // cumulator.
        m_ssftarget.fullQ(pos, qm.extract(0, m_nt, 0, m_nt));
        m_ssfres.fullQ(pos, qm.extract(m_nt+1, m_nt+1+m_nr, m_nt+1, m_nt+1 +m_nr));
    }

    @Override
    public void R(int pos, SubArrayOfInt rv) {
        // R maps each noise to a state index. Example: m_nt=2, m_nr=3 and neither model having R
        // gives 0,1,3,4,5, skipping cumulator index 2.
        int cur=0;
        if (m_ssftarget.hasR()){
            int n=m_ssftarget.getTransitionResCount();
            m_ssftarget.R(pos, rv.range(0, n));
            cur=n;
        }
        else{
            for (int i=0; i<m_nt; ++i){
                rv.set(i, i);
            }
            cur=m_nt;
        }
        if (m_ssfres.hasR()){
            int n=m_ssfres.getTransitionResCount();
            m_ssfres.R(pos, rv.range(cur, cur+n));
            for (int i=0; i<n; ++i){
                // The residual model's own indices are shifted past the target block and the
                // cumulator.
                rv.set(cur+i, rv.get(cur+i) + m_nt+1);
            }
        }
        else{
            for (int i=0; i<m_nr; ++i){
                rv.set(cur+i, m_nt+ 1+i);
            }
        }
   }

    @Override
    public void W(int pos, SubMatrix wv) {
        // W is block diagonal: each sub-model's W, or an identity block of its noise count when it
        // has none; rcur and ccur track where the next block starts.
        wv.set(0);
        // ts transition
        int rcur=0;
        int ccur=0;
        if (m_ssftarget.hasW()){
            int nr=m_ssftarget.getTransitionResCount();
            int nc=m_ssftarget.getTransitionResDim();
            m_ssftarget.W(pos, wv.extract(0, nr, 0, nc));
            rcur=nr;
            ccur=nc;
        }
        else{
            int n=m_ssftarget.getTransitionResCount();
            RC diag=wv.diagonal().range(0, n);
            diag.set(1);
            rcur=n;
            ccur=n;
        }
        if (m_ssfres.hasW()){
            int nr=m_ssfres.getTransitionResCount();
            int nc=m_ssfres.getTransitionResDim();
            m_ssfres.W(pos, wv.extract(rcur, rcur+nr, ccur, ccur+nc));
        }
        else{
            int n=m_ssfres.getTransitionResCount();
            for (int i=0; i<n; ++i){
                wv.set(rcur + i, ccur + i, 1);
            }
        }
    }

    @Override
    public void Pf0(SubMatrix pf0) {
        // The cumulator row and column stay 0, so it starts known with no variance.
        pf0.set(0);
        m_ssftarget.Pf0(pf0.extract(0, m_nt, 0, m_nt));   
        m_ssfres.Pf0(pf0.extract(m_nt+1, m_nt+1+m_nr, m_nt+1, m_nt+1+m_nr));
    
    }

    @Override
    public void Pi0(SubMatrix pi0) {
        // Only diffuse sub-models fill their blocks; the rest of pi0 stays 0.
        pi0.set(0);
        if (m_ssftarget.isDiffuse()){
            m_ssftarget.Pi0(pi0.extract(0, m_nt, 0, m_nt));
        }
        if (m_ssfres.isDiffuse()) {
            m_ssfres.Pi0(pi0.extract(m_nt + 1,  m_nt + 1 + m_nr, m_nt + 1, m_nt + 1 + m_nr));
        }
    }

    @Override
    public boolean isTimeInvariant() {
        // Z and T depend on pos%m_c, so the model changes with the position.
        return false;
    }

    @Override
    public boolean hasR() {
        return true;
    }

    @Override
    public boolean hasW() {
        return m_ssftarget.hasW() || m_ssfres.hasW();
    }

    @Override
    public int getStateDim() {
        return m_nt+m_nr+1; // with the shared var, target series
    }

    @Override
    public int getNonStationaryDim() {
        return m_ssfres.getNonStationaryDim()+m_ssftarget.getNonStationaryDim();
    }

    @Override
    public int getTransitionResCount() {
        return m_ssftarget.getTransitionResCount()+m_ssfres.getTransitionResCount();
    }

    @Override
    public int getTransitionResDim() {
        return m_ssftarget.getTransitionResDim()+m_ssfres.getTransitionResDim();
    }

    @Override
    public boolean hasTransitionRes(final int pos) {
        return m_ssftarget.hasTransitionRes(pos) || m_ssfres.hasTransitionRes(pos);
    }

    @Override
    public boolean isValid() {
        return m_ssftarget.isValid() && m_ssfres.isValid();
    }

    @Override
    public boolean isDiffuse() {
        return m_ssftarget.isDiffuse() || m_ssfres.isDiffuse();
    }

    @Override
    public void TX(int pos, RC x) {
        RC xc=x.range(0, m_nt);

        // s must be read from the target state before the target's own TX moves xc; swapping the
        // steps would add the next state's measurement to the cumulator.
        if (((pos+1)%m_c)!=0){
            double s=m_ssftarget.ZX(pos, xc);
            if ((pos%m_c)==0){
                x.set(m_nt, s);
            }
            else{
                x.add(m_nt, s);
            }
        }
        else{
            // Last position of a cycle: the cumulator is reset, matching the zero row in T.
            x.set(m_nt, 0);
        }
        m_ssftarget.TX(pos, xc);
        m_ssfres.TX(pos, x.drop(m_nt+1, 0));
    }

   @Override
    public void XT(int pos, RC x) {
        RC xc=x.range(0, m_nt);
        // Computes x·T. After the target block's own product, the cumulator row adds x[m_nt] times
        // the target Z. The cumulator keeps its value only where T's diagonal entry is 1, and is
        // zeroed at a cycle start or at a cycle end.
        m_ssftarget.XT(pos, xc);
        
        if (((pos+1)%m_c)!=0){
            // target := y(t < pos)+f~(c = pos)
            m_ssftarget.XpZd(pos, xc, x.get(m_nt));
            // factor~c=pos
            if ((pos%m_c)==0)
                x.set(m_nt, 0);
        }
        else{
            x.set(m_nt, 0);
        }
        
        m_ssfres.XT(pos, x.drop(m_nt+1, 0));
    }

    @Override
    public void diffuseConstraints(SubMatrix b){
        // Columns of b hold the target's dt constraints first and then the residual's dr. Rows
        // follow state coordinates, so the residual rows start at m_nt+1.
        int dt = m_ssftarget.getNonStationaryDim();
        if (dt > 0){
            m_ssftarget.diffuseConstraints(b.extract(0, m_nt, 0, dt));
        }
        int dr = m_ssfres.getNonStationaryDim();
        if (dr > 0) {
            m_ssfres.diffuseConstraints(b.extract(m_nt+1, m_nt+m_nr+1, dt, dt+dr));
        }
    }

    @Override
    public Object clone() {
        return new StochasticBenchmarking(this);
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
