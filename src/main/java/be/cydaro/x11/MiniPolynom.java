package be.cydaro.x11;

/**
 * Small polynomial whose coefficients are initialized to 1/degree.
 * Products of such polynomials give the coefficients of composite moving averages.
 * 
 */
class MiniPolynom
{

	  /**
	   * d equal weights of 1/d; d = 0 gives an empty polynomial.
	   */
	  public MiniPolynom(final int d)
	  {
	    m_deg=d;
	    m_c=new double[d];
	    for (int i=0;i<d;++i)
	      m_c[i]=1.0/d;
	  }

	/**
	 * Calculate the product of two mini polynomials. 
	 * @param p1 First polynomial
	 * @param p2 Second polynomial
	 * @return p1.p2
	 */
	  public static MiniPolynom product(final MiniPolynom p1, final MiniPolynom p2)
	  {
	    // Convolution with p1 + p2 - 1 terms. Example: two 2-term polynomials give 0.25, 0.5,
	    // 0.25.
	    MiniPolynom p=new MiniPolynom(p1.m_deg+p2.m_deg-1);
	    // Needed because the constructor fills every term with 1/d.
	    p.clear();
	    int j, i=0, n, m=0;
	    while ( i < p1.m_deg)
	    {
	      j=0;n=m;
	      while (j < p2.m_deg)
	      {
	        p.m_c[n]+=p1.m_c[i]*p2.m_c[j];
	        ++j;++n;
	      }
	      ++i;++m;
	    }
	    return p;
	  }
	  
	  public void clear()
	  {
	    for (int i=0;i<m_c.length;++i)
	      m_c[i]=0.0;
	  }
	  
	  public double[] getCoefficients()
	  {
	    // Returns the internal array, so changes to it alter this polynomial.
	    return m_c;
	  }
	  
	  public int degree()
	  {
	    return m_deg;
	  }
	
	
	  private int m_deg = 0;
	  private final double m_c [];
}
