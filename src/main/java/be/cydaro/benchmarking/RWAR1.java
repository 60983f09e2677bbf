/*
 * Defines a two-state, time-invariant model whose measurement is the sum of both states. State 0
 * adds state 1 at each step, and state 1 follows an AR(1) with coefficient m_ro, driven by a
 * single unit-variance shock. The filter-facing methods apply T = [[1,1],[0,m_ro]] and Z = [1,1]
 * in place instead of building full matrices. m_zeroinit chooses between a diffuse state 0 with a
 * stationary state 1 and a fully non-diffuse start; only the copy constructor carries it over.
 */
package be.cydaro.benchmarking;

import be.cydaro.data.SubArrayOfInt;
import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.functions.ParametersSet;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.ssf.ISsf;

/**
* SSF: RW+AR1.
*/
public class RWAR1 implements ISsf {

	/**
	* Creates a new instance of the RWAR1 class.
	*/
	public RWAR1() {
	}
	
	public RWAR1(double ro) {
		m_ro = ro;
	}
	
	public RWAR1(RWAR1 ssf) {
		m_ro = ssf.m_ro;
		m_zeroinit = ssf.m_zeroinit;
	}
	
	/** Gets a value indicating whether to have a zero initial condition. */
	public boolean isUseZeroInitialization() {
		return m_zeroinit;
	}
	public void setUseZeroInitialization(boolean value) {
		m_zeroinit = value;
	}
	
	@Override
	public void Z(int pos, RC x) {
		x.set(1.0);
	}
	
	public double H(int pos) {
		return 0;
	}
	
	public boolean hasH() {
		return false;
	}
	
	@Override
	public double ZX(int pos, RC x) {
		return x.sum();
	}
	
	@Override
	public void ZM(int pos, SubMatrix m, RC x) {
		x.sum(m.row(0), m.row(1));
	}
	
	@Override
	public double ZVZ(int pos, SubMatrix vm) {
		return vm.sum();
	}
	
	@Override
	public void L(int pos, RC k, SubMatrix lm) {
		// Fills L = T - k Z; because Z = [1,1], each row subtracts the same gain from both
		// columns.
		double k0 = k.get(0);
		double k1 = k.get(1);
		lm.set(0, 0, 1 - k0);
		lm.set(0, 1, 1 - k0);
		lm.set(1, 0, -k1);
		lm.set(1, 1, m_ro - k1);
	}
	
	@Override
	public void VpZdZ(int pos, SubMatrix vm, double d) {
		vm.add(d);
	}
	
	@Override
	public void XpZd(int pos, RC x, double d) {
		x.add(d);
	}
	
	@Override
	public void T(int pos, SubMatrix tr) {
		tr.set(0, 0, 1);
		tr.set(0, 1, 1);
		tr.set(1, 0, 0);
		tr.set(1, 1, m_ro);
	}
	
	@Override
	public void Q(int pos, SubMatrix qm) {
		qm.set(0, 0, 1);
	}	
	@Override
	public void fullQ(int pos, SubMatrix qm) {
		// Zeroes the whole matrix first, so only the AR(1) state (row and column 1, the one R
		// selects) gets the unit variance.
		qm.set(0.0);
		qm.set(1, 1, 1);
	}
	
	@Override
	public void R(int pos, SubArrayOfInt rv) {
		rv.set(0, 1);
	}
	
	@Override
	public void W(int pos, SubMatrix wv) {
	}
	
	@Override
	public void Pf0(SubMatrix pf0) {
		pf0.set(0.0);
		if (!m_zeroinit) {
			// Stationary variance of a unit-innovation AR(1): for the default m_ro = 0.2 this is 1
			// / 0.96, about 1.042, and it diverges as |m_ro| nears 1, which isValid excludes.
			pf0.set(1, 1, (1 / (1 - m_ro * m_ro)));
		} else {
			pf0.set(1, 1, 1);
		}
	}

	@Override
	public void Pi0(SubMatrix pi0) {
		pi0.set(0.0);
		if (!m_zeroinit) {
			// Without zero initialization, state 0 is the single diffuse element; with it, Pi0
			// stays all zero and state 0 starts at exactly zero.
			pi0.set(0, 0, 1);
		}
	}

	@Override
	public void diffuseConstraints(SubMatrix b) {
		// Fills b with the same pattern as Pi0.
		Pi0(b);
	}

	@Override
	public boolean isTimeInvariant() {
		return true;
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
		return (m_zeroinit ? 0 : 1);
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
		return Math.abs(m_ro) < 1;
	}

	@Override
	public boolean isDiffuse() {
		return !m_zeroinit;
	}

	@Override
	public void TX(int pos, RC x) {
		// State 0 is overwritten with x0 + x1 before state 1 is scaled, so the sum uses the old
		// x1: with x = [2,3] and m_ro = 0.5 the result is [5,1.5].
		x.set(0, x.sum());
		x.mul(1, m_ro);
	}

	@Override
	public void TVT(int pos, SubMatrix vm) {
		double v00 = vm.get(0, 0);
		double v01 = vm.get(0, 1);
		double v10 = vm.get(1, 0);
		double v11 = vm.get(1, 1);
		// Computes T V T' from saved copies, because writing in place would overwrite inputs still
		// needed by later entries.
		vm.set(0, 0, v00 + v01 + v10 + v11);
		vm.set(0, 1, m_ro * (v01 + v11));
		vm.set(1, 0, m_ro * (v10 + v11));
		vm.set(1, 1, m_ro * m_ro * v11);
	}

	@Override
	public void XT(int pos, RC x) {
		// Multiplies the row vector by T: state 0 is unchanged and state 1 becomes x0 + m_ro x1.
		x.set(1, x.get(0) + m_ro * x.get(1));
	}

	@Override
	public int getParametersCount() {
		return 1;
	}

	@Override
	public double getParameter(int idx) {
		// m_ro is the only parameter, so idx is ignored.
		return m_ro;
	}

	@Override
	public void setParameter(int idx, double value) {
		m_ro = value;
	}

	@Override
	public IRParametersSet getParameters() {
		ParametersSet r = new ParametersSet(1);
		r.set(0, m_ro);
		return r;
	}

	@Override
	public void setParameters(IRParametersSet value) {
		m_ro = value.get(0);
	}

	@Override
	public IParametric exemplar() {
		return new RWAR1(this);
	}

	@Override
	public Object clone() {
		return new RWAR1(this);
	}

	@Override
	public boolean isMeasurementEquationTimeInvariant() {
		throw new RuntimeException("Method not implemented");
	}

	@Override
	public boolean isTransitionEquationTimeInvariant() {
		throw new RuntimeException("Method not implemented");
	}
	
	private double m_ro = 0.2; // AR(1) coefficient.
	private boolean m_zeroinit;
}
