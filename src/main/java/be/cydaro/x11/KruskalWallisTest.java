/*
 * Computes the Kruskal-Wallis rank statistic with each period block from seriesByPeriod as one
 * group, plus its chi-square upper-tail probability. Values are grouped in a sorted map, ranked in
 * ascending order, and the per-group rank sums feed the statistic.
 */
package be.cydaro.x11;

import be.cydaro.dstats.Chi2;
import be.cydaro.dstats.ProbabilityType;

import java.util.TreeMap;

/**
 * The X11 implementation of the Kruskal-Wallis test.
 * 
 */
public final class KruskalWallisTest
{
	private KruskalWallisTest()
    {
    }

	/**
	 * Classical implementation; tied values get their average rank.
	 *
	 */
	public static KruskalWallisResult compute(X11Series xs)
	{
		// Equal values share one entry listing the group of each occurrence, which is how ties are
		// found.
		TreeMap<Double, KWElement> sl=new TreeMap<Double, KWElement>();
		IBlockIterator bi=xs.seriesByPeriod(false);
		int tell=0;
		while (bi.next())
		{
			DataBlock bd=bi.getCurrent();
			//Create the sorted mapping
			for (int j=0;j<bd.getCount();++j)
			{
				KWElement ke=sl.get( bd.get(j));
				if (ke != null)
					ke.m_list.add(tell);
				else
				{
					KWElement nk=new KWElement();
					nk.m_list.add(tell);
					sl.put(bd.get(j), nk);
				}
			}
			// tell is the group index and must stay below the frequency, which sizes vars and
			// cntr.
			++tell;
		}
	
		final double vars[]=new double[xs.getFrequency().toInteger()];
		final int cntr[]=new int[xs.getFrequency().toInteger()];
		int rank=1;
		//Add up the ranks for each group
	    for (KWElement ek : sl.values())
	    {
	        int els=ek.m_list.size();
	        if (els == 1)
	        {
	            final int idx=ek.m_list.get(0);
	            vars[idx]+=rank++;
	            ++cntr[idx];
	        }
	        else
	        {
	            //Need to give these an average rank
	            double val=0.0;
	            
	            // Ties get the mean of the ranks they span: two ties from rank 4 each get 4.5,
	            // then rank jumps to 6.
	            for (int k1=0;k1<els;++k1)
	                val+=(rank+k1);
	            val/=els;
	            for (int k1=0;k1<els;++k1)
	            {
	                final int idx=ek.m_list.get(k1);
	                vars[idx]+=val;
	                ++cntr[idx];
	            }
	            rank+=els;
	        }   
	    }
		double k_w=0.0;
		int freq=xs.getFrequency().toInteger();
	    for (int k=0;k<freq;++k)
	    {
	        k_w+=(vars[k]*vars[k])/cntr[k];
	    }
	    // H = 12/(N(N+1)) * sum(R^2/n) - 3(N+1), N being the series count.
	    k_w*=(12/(double)(xs.getCount()*(xs.getCount()+1)));
	    k_w-=(xs.getCount()+1)*3;
	    KruskalWallisResult kwr=new KruskalWallisResult();
	    kwr.m_kw=k_w;
	    kwr.m_df=freq-1;

		Chi2 chi=new Chi2();
		chi.setDegreesofFreedom(kwr.getDF());
		kwr.m_p=chi.getProbability(k_w, ProbabilityType.Upper);
	    return kwr;
	}
}
