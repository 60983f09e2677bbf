/*
 * Models a two-state chain whose pattern repeats with pos % m_c. State 1 is an AR(1) with
 * coefficient m_ro and a unit shock. State 0 accumulates past values of state 1 within each block
 * of m_c positions and is reset to zero after the block's last position. The measurement adds
 * state 0 to state 1, except at block starts, so it equals the running block sum, and the full sum
 * where (pos + 1) % m_c == 0. Every method picks the start, middle or end case with the same
 * modulus tests, so T, Z, L, TX, XT and TVT must change together. The start is non-diffuse, with
 * state 0 fixed at zero.
 */
package be.cydaro.benchmarking;

import be.cydaro.data.SubArrayOfInt;
import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.functions.SingleParameter;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.ssf.ISsf;

/**
* SSF for Chow-Lin expander.
*/
public class SsfChowLin extends BaseDisaggregation implements ISsf {

	/**
	* Creates a new instance of the SsfChowLin class.
	*/
	public SsfChowLin() {}
	
	public SsfChowLin(int conv) {
		super(conv);
	}
	
	public SsfChowLin(SsfChowLin expander) {
		super(expander);
		m_ro = expander.m_ro;
	}
	
	@Override
	public void Z(int pos, RC z) {
		// At a block start state 0 has just been reset, so only state 1 is measured: Z = [0,1]
		// there and [1,1] elsewhere.
		z.set(1, 1);
		if ((pos % m_c) == 0) {
			z.set(0, 0);
		} else {
			z.set(0, 1);
		}
	}

	public double H(int pos) {
		return 0;
	}

	public boolean hasH() {
		return false;
	}

	@Override
	public double ZX(int pos, RC x) {
		if ((pos % m_c) == 0)
			return x.get(1);
		return x.get(0) + x.get(1);
	}

	@Override
	public void ZM(int pos, SubMatrix m, RC x) {
		x.copy(m.row(1));
		if ((pos % m_c) != 0)
			x.add(m.row(0));
	}

	@Override
	public double ZVZ(int pos, SubMatrix vm) {
		if ((pos % m_c) == 0)
			return vm.get(1, 1);
		// Reads only vm(0, 1) for the cross term, so vm must be symmetric.
		return vm.get(0, 0) + vm.get(1, 1) + 2 * vm.get(0, 1);
	}

	@Override
	public void L(int pos, RC k, SubMatrix lm) {
		if (((pos + 1) % m_c) == 0) {
			// L = T - k Z; at a block end, row 0 of T is zero, and column 0 of Z is zero only when
			// the end is also a start, as with m_c = 1.
			lm.set(0, 0, (pos % m_c) == 0 ? 0 : -k.get(0));
			lm.set(0, 1, -k.get(0));
			lm.set(1, 0, (pos % m_c) == 0 ? 0 : -k.get(1));
			lm.set(1, 1, m_ro - k.get(1));
		} else if ((pos % m_c) == 0) {
			lm.set(0, 0, 0);
			lm.set(0, 1, 1 - k.get(0));
			lm.set(1, 0, 0);
			lm.set(1, 1, m_ro - k.get(1));
		} else {
			lm.set(0, 0, 1 - k.get(0));
			lm.set(0, 1, 1 - k.get(0));
			lm.set(1, 0, 0 - k.get(1));
			lm.set(1, 1, m_ro - k.get(1));
		}
	}

	@Override
	public void VpZdZ(int pos, SubMatrix vm, double d) {
		if ((pos % m_c) == 0)
			vm.add(1, 1, d);
		else
			vm.add(d);
	}

	@Override
	public void XpZd(int pos, RC x, double d) {
		x.add(1, d);
		if ((pos % m_c) != 0)
			x.add(0, d);
	}

	@Override
	public void T(int pos, SubMatrix tr) {
		tr.set(0.0);
		tr.set(1, 1, m_ro);
		if (((pos + 1) % m_c) != 0) {
			tr.set(0, 1, 1);
			if ((pos % m_c) != 0) {
				tr.set(0, 0, 1);
			}
		}
	}

	@Override
	public void Q(int pos, SubMatrix qm) {
		qm.set(0, 0, 1);
	}

	@Override
	public void fullQ(int pos, SubMatrix qm) {
		qm.set(0, 0, 0);
		qm.set(0, 1, 0);
		qm.set(1, 0, 0);
		qm.set(1, 1, 1);
	}

	@Override
	public void R(int pos, SubArrayOfInt rv) {
		rv.set(0, 1);
	}

	@Override
	public void W(int pos, SubMatrix wv) {}

	@Override
	public void Pf0(SubMatrix pf0) {
		pf0.set(0, 0, 0);
		pf0.set(0, 1, 0);
		pf0.set(1, 0, 0);
		// State 0 starts at exactly zero, and state 1 starts at the AR(1) stationary variance 1 /
		// (1 - m_ro^2).
		pf0.set(1, 1, 1 / (1 - m_ro * m_ro));
	}

	@Override
	public void Pi0(SubMatrix pi0) {
		pi0.set(0.0);
	}

	@Override
	public void diffuseConstraints(SubMatrix b) {
		b.set(0.0);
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
		return 0;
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
		return false;
	}

	@Override
	public void TX(int pos, RC x) {
		// With m_c = 3 and AR values a0, a1, a2: position 0 measures a0 and passes x0 = a0,
		// position 1 measures a0 + a1 and passes a0 + a1, and position 2 measures a0 + a1 + a2 and
		// resets x0 to 0.
		if (((pos + 1) % m_c) == 0) {
			x.set(0, 0);
		} else if ((pos % m_c) == 0) {
			x.set(0, x.get(1));
		} else {
			x.add(0, x.get(1));
		}
		x.mul(1, m_ro);
	}

	@Override
	public void TVT(int pos, SubMatrix vm) {
		if (((pos + 1) % m_c) == 0) {
			vm.set(0, 0, 0);
			vm.set(0, 1, 0);
			vm.set(1, 0, 0);
		} else if ((pos % m_c) == 0) {
			// A block start uses T = [[0,1],[0,m_ro]], so every new entry comes from the old v11.
			double v = vm.get(1, 1);
			vm.set(0, 0, v);
			v *= m_ro;
			vm.set(0, 1, v);
			vm.set(1, 0, v);
		} else {
			double v11 = vm.get(1, 1);
			double v01 = vm.get(0, 1);
			// Middle case with T = [[1,1],[0,m_ro]]; like ZVZ, it reads v01 for both off-diagonal
			// terms.
			vm.add(0, 0, 2 * v01 + v11);
			double v = m_ro * (v01 + v11);
			vm.set(0, 1, v);
			vm.set(1, 0, v);
		}
		// Shared by all three cases: the new (1,1) entry is always m_ro squared times the old v11.
		vm.mul(1, 1, m_ro * m_ro);
	}

	@Override
	public void XT(int pos, RC x) {
		if (((pos + 1) % m_c) == 0) {
			x.set(0, 0);
			x.mul(1, m_ro);
		} else if ((pos % m_c) == 0) {
			// At a block start, column 0 of T is zero, so state 0 is cleared only after state 1
			// has used the old x0.
			x.set(1, x.get(1) * m_ro + x.get(0));
			x.set(0, 0);
		} else {
			x.set(1, x.get(1) * m_ro + x.get(0));
		}
	}

	@Override
	public int getParametersCount() {
		return 1;
	}

	@Override
	public double getParameter(int idx) {
		return m_ro;
	}

	@Override
	public void setParameter(int idx, double value) {
		m_ro = value;
	}

	@Override
	public IRParametersSet getParameters() {
		return new SingleParameter(m_ro);
	}

	@Override
	public void setParameters(IRParametersSet value) {
		m_ro = value.get(0);
	}

	@Override
	public IParametric exemplar() {
		// This constructor leaves m_ro at its default 0, whereas clone copies m_ro.
		return new SsfChowLin(m_c);
	}

	@Override
	public Object clone() {
		return new SsfChowLin(this);
	}

	/** Gets the rho parameter. */
	public double getRo() {
		return m_ro;
	}
	public void setRo(double value) {
		m_ro = value;
	}
	
	@Override
	public boolean isMeasurementEquationTimeInvariant() {
		throw new RuntimeException("Method not implemented");
	}

	@Override
	public boolean isTransitionEquationTimeInvariant() {
		throw new RuntimeException("Method not implemented");
	}
	
	private double m_ro; // AR(1) coefficient.
}
