package be.cydaro.ssf;

import be.cydaro.maths.matrices.Matrix;
import be.cydaro.maths.matrices.RC;

/**
 *	Slighty extended ArrayState for fast filtering
 *
 *	@see	BaseArrayState
 */

public class FastArrayState extends BaseArrayState
  {
  /**
   *	Constructor
   *
   *	@param	m	The dimension of the state space
   *	@param	hasdata	Are there data?
   */
  public FastArrayState(int m,boolean hasdata)
    {
    // A state dimension of at least 1 is needed because the diagonal search reads V(0,0).
    super(m,hasdata);
    L = RC.create(m);
    }
  /**
   *	Copy constructor.
   *
   *	@param	state	The state copied
   */
  public FastArrayState(FastArrayState state)
    {
    super(state);
    L = state.L.deepClone();
    }
  /**
   *	Constructs the fast state corresponding to the given @c State at
   *	the final position of the diffuse part.
   *
   *	@param	ssf	The state space form
   *	@param	state	The exact diffuse @c State (its covariance is modified)
   *	@param	pos	The last position of the diffuse phase
   *
   *	@exception SsfException	Filtering problems
   */
  public FastArrayState(ISsf ssf,State state,int pos)
    {
    super(ssf.getStateDim(),true);
    int dim = ssf.getStateDim();
    L = RC.create(dim);
    A.copy(state.A);
    // K = T P Z' / r with r = sqrt(Z P Z'). For example, a variance of 4 gives r = 2. Both are
    // computed from P before it is modified below.
    double variance = ssf.ZVZ(pos,state.P.subMatrix());
    r = Math.sqrt(variance);
    ssf.ZM(pos,state.P.subMatrix(),K);
    ssf.TX(pos,K);
    Matrix V = state.P;
    // The copy is taken before P is changed, so the transition uses the original covariance.
    Matrix TVT = new Matrix(V);
    ssf.TVT(pos,TVT.subMatrix());
    Matrix Q = new Matrix(dim,dim);
    ssf.fullQ(pos,Q.subMatrix());
    V.sub(Q);
    V.sub(TVT);
    K.mul(1.0/r);
    // V += K K'
    for (int i=0; i<dim; ++i)
      {
      double kv = K.get(i);
      if (kv != 0.0)
        {
        V.add(i,i,kv*K.get(i));
        for (int j=0; j<i; ++j)
          {
          V.add(i,j,kv*K.get(j));
          V.add(j,i,kv*K.get(j));
          }
        }
      }
    // L is the column of V with the largest diagonal element, normalized
    int imax = 0;
    // L = V(:,imax) / sqrt(V(imax,imax)), so L(imax) = sqrt(lmax).
    double lmax = V.get(0,0);
    for (int i=1; i<dim; ++i)
      {
      double lcur = V.get(i,i);
      if (lcur > lmax)
        {
        imax = i;
        lmax = lcur;
        }
      }
    if (lmax <= 0.0)
      throw new SsfException(SsfException.InvalidFastFilter);
    L.copy(V.column(imax));
    L.mul(Math.sqrt(1.0/lmax));
    }
  public void copy(FastArrayState state)
    {
    super.copy(state);
    // Deep clone, so the two states never share L.
    L = state.L.deepClone();
    }
  public RC L;
  }
