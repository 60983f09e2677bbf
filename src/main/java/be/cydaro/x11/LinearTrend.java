/*
 * Fits y = A + B*i by least squares to the whole series, with i the position 0..n-1, and returns
 * the coefficients with their scale factors.
 */
package be.cydaro.x11;

/**
 * Class for calculating linear trend information.
 * 
 */

public final class LinearTrend
{
	private LinearTrend()
    {
    }

	/**
	 * Do the actual calculations
	 * 
	 * @param xs X11Series to calculate for
	 * @return LinearTrendResults
	 */
	public static LinearTrendResults compute(final X11Series xs)
	{
		IBlockIterator bi=xs.fullSeries(); 
		if (!bi.next())
			throw new X11Exception("Invalid series iterator");
		DataBlock bd=bi.getCurrent();
		double sx=0.0;
		double sy=0.0;
		double stt=0.0;
		double a=0.0;
		double b=0.0;
		double sa=0.0;
		double sb=0.0;
		double ss = bd.getCount();
	    for (int i=0; i< bd.getCount() ; ++i)
	    {
	          sx+=i;
	          sy+=bd.get(i);
	    }
	    double ti=0.0;
	    for (int i=0 ; i< bd.getCount() ; ++i)
	    {
	          ti=i- (sx/ss);
	          stt+=ti*ti;
	          b+=ti*bd.get(i);
	    }
	    // Example: values 1, 3, 5 give sx=3, ti=-1,0,1, stt=2, b=4/2=2 and a=(9-6)/3=1.
	    b/=stt;
	    a=(sy-sx*b)/ss;
	    // These use no residual variance, only sx, ss and stt.
	    sa=Math.sqrt((1+sx*sx/(ss*stt))/ss);
	    sb=Math.sqrt(1/stt);
	    LinearTrendResults ltr=new LinearTrendResults();
	    ltr.B=b;
	    ltr.A=a;
	    ltr.stdA=sa;
	    ltr.stdB=sb;
	    ltr.F=sa/sb;
	    return ltr;
	    
	}
}
