/*
 * Wraps another state space form and appends one extra state per column of X. Each extra state has
 * an identity transition, no noise and a diffuse start, and it adds its product with row pos of X
 * to the measurement. The leading m_mr block is handed to the wrapped form and the trailing block
 * is filled here. The scratch vector m_tmp belongs to each instance and is overwritten by Z, ZVZ,
 * L and VpZdZ.
 */
package be.cydaro.ssf;

import be.cydaro.data.SubArrayOfInt;
import be.cydaro.maths.functions.IParametric;
import be.cydaro.maths.functions.IRParametersSet;
import be.cydaro.maths.matrices.RC;
import be.cydaro.maths.matrices.RCIterator;
import be.cydaro.maths.matrices.SubMatrix;
import be.cydaro.maths.matrices.SymmetricMatrix;

/**
 *	An extended state space form with additional exogenous variables.
 *
 *	@see	ISsf
 */

public class ExtendedSsf implements ISsf
  {
  /**
   *	Constructs an extended state space form from a given ssf and a data
   *	matrix.
   *
   *	@param	ssf	The state space form cloned
   *	@param	X	The data matrix
   */
  public ExtendedSsf(ISsf ssf, SubMatrix X)
    {
    // The wrapped form is cloned, so parameters set through this object change the copy and not
    // the caller's form.
    m_ssf = (ISsf)ssf.clone();
    m_X = X;
    m_mr = ssf.getStateDim();
    // For example, an inner state of 3 and an X with 2 columns give m_r = 5, with the extra states
    // at indices 3 and 4.
    m_r = m_mr + X.getColumnsCount();
    m_tmp = RC.create(m_r);
    }
  /**
   *	Copy constructor.
   *
   *	@param	essf	The state space form copied
   */
  public ExtendedSsf(ExtendedSsf essf)
    {
    m_ssf = (ISsf)essf.m_ssf.clone();
    // The copy shares X but gets a scratch vector of its own.
    m_X = essf.m_X;
    m_r = essf.m_r;
    m_mr = essf.m_mr;
    m_tmp = RC.create(m_r);
    }
  /**
   *	Returns the final position.
   *
   *	@return	The final position
   */
  public int getFinalPosition()
    {
    // Each measurement method reads row pos of X, so pos must stay below this row count.
    return m_X.getRowsCount();
    }
  /**
   *	Returns the data matrix.
   *
   *	@return	The data matrix
   */
  public SubMatrix getX()
    {
    return m_X;
    }
  //{{ISsf INTERFACE
  public void Z(int pos,RC x)
    {
    m_ssf.Z(pos,x.range(0,m_mr));
    // The trailing loadings are the regressors at pos.
    x.range(m_mr,m_r).copy(m_X.row(pos));
    }
  public double ZX(int pos,RC x)
    {
    // For example, inner part 1.5, extra states (2, 3) and X row (1, 0.5) give 1.5 + 2 + 1.5 = 5.
    return m_ssf.ZX(pos,x.range(0,m_mr))
      + x.range(m_mr,m_r).dot(m_X.row(pos));
    }
  public void ZM(int pos,SubMatrix m,RC x)
    {
    RCIterator it = m.columns();
    for (int i=0,cc=m.getColumnsCount(); i<cc; ++i)
      {
      x.set(i,ZX(pos,it.getCurrent()));
      it.next();
      }
    }
  public double ZVZ(int pos,SubMatrix v)
    {
    // Splits Z'VZ into blocks as z'V00z + 2z'V01x + x'V11x, which assumes V is symmetric.
    double v00 = m_ssf.ZVZ(pos,v.extract(0,m_mr,0,m_mr));
    double v11 = SymmetricMatrix.quadraticForm(v.extract(m_mr,m_r,m_mr,m_r)
      ,m_X.row(pos));
    RC tmp = m_tmp.range(m_mr,m_r);
    // Writes z'V01 into the trailing slice of the scratch vector, one value per extra state.
    m_ssf.ZM(pos,v.extract(0,m_mr,m_mr,m_r),tmp);
    double v01 = tmp.dot(m_X.row(pos));
    return v00 + 2*v01 + v11;
    }
  public void L(int pos,RC k,SubMatrix l)
    {
    // T must fill l before Z reuses the scratch; the loop then forms l = T - k Z'.
    T(pos,l);
    Z(pos,m_tmp);
    RCIterator it = l.columns();
    do
      {
      // Column j of l is adjusted by the j-th loading of Z; zero loadings are skipped.
      double w = m_tmp.get(it.getPosition());
      if (w != 0.0)
        it.getCurrent().addAY(-w,k);
      }
    while (it.next());
    }
  public void VpZdZ(int pos,SubMatrix v,double d)
    {
    Z(pos,m_tmp);
    RCIterator it = v.columns();
    do
      {
      // Adds d Z Z' to v one column at a time, skipping columns whose loading is zero.
      double w = d*m_tmp.get(it.getPosition());
      if (w != 0.0)
        it.getCurrent().addAY(w,m_tmp);
      }
    while (it.next());
    }
  public void XpZd(int pos,RC x,double d)
    {
    RC xm = x.range(0,m_mr);
    m_ssf.XpZd(pos,xm,d);
    RC xx = x.range(m_mr,m_r);
    RC X = m_X.row(pos);
    // Adds d times the regressors to the extra states, completing x += d Z.
    xx.addAY(d,X);
    }
  public void T(int pos,SubMatrix t)
    {
    t.set(0.0);
    m_ssf.T(pos,t.extract(0,m_mr,0,m_mr));
    // The regression block stays constant, so its transition is the identity.
    t.extract(m_mr,m_r,m_mr,m_r).diagonal().set(1.0);
    }
  public void Q(int pos,SubMatrix q)
    {
    m_ssf.Q(pos,q);
    }
  public void fullQ(int pos,SubMatrix fullQ)
    {
    m_ssf.fullQ(pos,fullQ.extract(0,m_mr,0,m_mr));
    }
  public void R(int pos,SubArrayOfInt r)
    {
    if (m_ssf.hasR())
      m_ssf.R(pos,r);
    else
      {
      // Without an inner R, noise i maps onto inner state i, which keeps hasR true for the
      // extended form.
      for (int i=0,m=m_mr; i<m; ++i)
        r.set(i,i);
      }
    }
  public void W(int pos,SubMatrix w)
    {
    m_ssf.W(pos,w);
    }
  public void Pf0(SubMatrix pf)
    {
    m_ssf.Pf0(pf.extract(0,m_mr,0,m_mr));
    }
  public void Pi0(SubMatrix pi)
    {
    pi.set(0.0);
    m_ssf.Pi0(pi.extract(0,m_mr,0,m_mr));
    pi.extract(m_mr,m_r,m_mr,m_r).diagonal().set(1.0);
    }
  public void diffuseConstraints(SubMatrix b)
    {
    b.set(0.0);
    int nd = m_ssf.getNonStationaryDim();
    if (nd > 0)
      m_ssf.diffuseConstraints(b.extract(0,m_mr,0,nd));
    // For example, nd = 1 and 2 columns place an identity in rows 3 to 4 and constraint columns 1
    // to 2, with an inner state of 3.
    b.extract(m_mr,m_r,nd,nd+m_X.getColumnsCount()).diagonal().set(1.0);
    }
  public boolean isTimeInvariant()
    {
    // The measurement reads a new row of X at each position.
    return false;
    }
  public boolean isTransitionEquationTimeInvariant()
    {
    return m_ssf.isTransitionEquationTimeInvariant();
    }
  public boolean isMeasurementEquationTimeInvariant()
    {
    return false;
    }
  public boolean hasR()
    {
    return true;
    }
  public boolean hasW()
    {
    return m_ssf.hasW();
    }
  public int getStateDim()
    {
    return m_r;
    }
  public int getNonStationaryDim()
    {
    return m_ssf.getNonStationaryDim() + m_X.getColumnsCount();
    }
  public int getTransitionResCount()
    {
    return m_ssf.getTransitionResCount();
    }
  public int getTransitionResDim()
    {
    return m_ssf.getTransitionResDim();
    }
  public boolean hasTransitionRes(int pos)
    {
    return m_ssf.hasTransitionRes(pos);
    }
  public boolean isValid()
    {
    return m_ssf.isValid();
    }
  public boolean isDiffuse()
    {
    return true;
    }
  public void TX(int pos,RC x)
    {
    // The extra states have an identity transition, so only the leading block changes.
    m_ssf.TX(pos,x.range(0,m_mr));
    }
  public void TVT(int pos,SubMatrix v)
    {
    // V11 stays as it is, V01 becomes T V01, and V10 is refreshed as its transpose.
    m_ssf.TVT(pos,v.extract(0,m_mr,0,m_mr));
    SubMatrix v01 = v.extract(0,m_mr,m_mr,m_r);
    SubMatrix v10 = v.extract(m_mr,m_r,0,m_mr);
    RCIterator it01c = v01.columns();
    RCIterator it10r = v10.rows();
    do
      {
      m_ssf.TX(pos,it01c.getCurrent());
      it10r.getCurrent().copy(it01c.getCurrent());
      }
    while (it01c.next() && it10r.next());
    }
  public void XT(int pos,RC x)
    {
    m_ssf.XT(pos,x.range(0,m_mr));
    }
  public int getParametersCount()
    {
    return m_ssf.getParametersCount();
    }
  public double getParameter(int index)
    {
    return m_ssf.getParameter(index);
    }
  public void setParameter(int index,double value)
    {
    m_ssf.setParameter(index,value);
    }
  public IRParametersSet getParameters()
    {
    return m_ssf.getParameters();
    }
  public void setParameters(IRParametersSet parameters)
    {
    m_ssf.setParameters(parameters);
    }
  //}}
  //{{IParametric INTERFACE
  public IParametric exemplar()
    {
    // The new exemplar shares the same X matrix.
    return new ExtendedSsf((ISsf)m_ssf.exemplar(),m_X);
    }
  //}}
  //{{Cloneable INTERFACE
  public Object clone()
    {
    return new ExtendedSsf(this);
    }
  //}}
  private final ISsf m_ssf;
  private final int m_mr,m_r;
  private final SubMatrix m_X;
  private final RC m_tmp;
  }
