package be.cydaro.x11;

/**
 * End point processing that extends each period's series at both ends with the mean of the
 * first and last midpoint values before filtering the end points.
 */
public class InflatingEndPoints implements IEndPointProcessor
{
	private final IFilter m_filter; //MA filter
	private final X11Series m_xs; //Series to process
	
	public InflatingEndPoints(X11Series xs, IFilter f)
	{
		m_xs=xs;
		m_filter=f;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see be.cydaro.x11.IEndPointProcessor#create(be.cydaro.x11.X11Series)
	 */
	@Override
	public X11Series create(X11Series xs)
	{
		// process() adds into this series, so its values must start at zero.
		return new X11Series(xs.getFirstPeriod(), xs.getCount());
	}

	/*
	 * (non-Javadoc)
	 * @see be.cydaro.x11.IEndPointProcessor#process(be.cydaro.x11.X11Series)
	 */
	@Override
	public void process(X11Series xs)
	{
		// Periods of the source and the output are paired; the loop stops when either runs out.
		IBlockIterator bi=m_xs.seriesByPeriod(false);
		IBlockIterator bo=xs.seriesByPeriod(false);
		final int mp=m_filter.getMidPoint();
		double[] cc=m_filter.getCoefficients();
		
		while (bi.next() && bo.next())
		{
			DataBlock bdi=bi.getCurrent();
			DataBlock bdo=bo.getCurrent();
			// Pads mp slots on each side; 10 values with mp 2 give 14 slots.
			double[] tmp=new double[bdi.getCount()+mp*2];
			//Copy the current series into a temp
			System.arraycopy(bdi.dataArray(), 0, tmp, mp, bdi.getCount());
			double v1 = 0, v2 = 0;
			
			int i=0, j=bdi.getCount()-1+mp, k=mp;
			// v1 and v2 are the means of the first and last mp values. With mp 0 they become NaN
			// but are never used.
			while (i++<mp)
			{
				v1+=tmp[k++];
				v2+=tmp[j--];
			}
			v1/=mp;
			v2/=mp;
			
			i=0;
			j=tmp.length-1;
			while (i<mp)
			{
				tmp[i++]=v1;
				tmp[j--]=v2;
			}
			//And do the actual filtering
			
			i=0;
			int l=bdo.getCount()-1;
			while (i<mp)
			{
			
			    j=0;int k1=i;
			    int m=tmp.length-1-i;
			    int n=cc.length-1;
			    while (j<cc.length)
			    {
			    	// Only the first and last mp outputs are accumulated, so the interior is left
			    	// untouched. The right end walks both the data and the coefficients backwards.
			    	bdo.add(i, tmp[k1]*cc[j]);
			    	bdo.add(l, tmp[m]*cc[n]);
			    
			    	++j;++k1;
			    	--m;--n;
			    }
			    ++i;--l;
			}
		
		}
	}

	/* (non-Javadoc)
	 * @see be.cydaro.x11.IEndPointProcessor#getSizeChange()
	 */
	@Override
	public int getSizeChange()
	{
		//Nothing changes
		return 0;
	}

	

}
