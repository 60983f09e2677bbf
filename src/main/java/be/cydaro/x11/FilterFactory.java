package be.cydaro.x11;

import java.util.ArrayList;
import java.util.List;

/**
 * Static class that creates all sorts of filters as needed.
 * 
 */
public final class FilterFactory
{
	private FilterFactory()
	{
	}

	/**
	 * Returns global filter based on the global MSR (M) and the kind of
	 * decomposition
	 * 
	 * @param msr
	 *            MSR value
	 * @return Filter or null if this MSR necessitates use of normal Musgraves
	 */
	public static IFilter filterForGlobalMSR(double msr)
	{
		// Bands on msr: below 2.5 gives 3x3, [3.5, 5.5) gives 3x5, 6.5 and above gives 3x9; [2.5,
		// 3.5) and [5.5, 6.5) give null. NaN fails every comparison and so falls through to 3x9.
		if (msr < 2.5)
			return makeSymmetricFilter(3, 3);
		else if (msr >= 2.5 && msr < 3.5)
			return null;
		else if (msr >= 3.5 && msr < 5.5)
			return makeSymmetricFilter(3, 5);
		else if (msr >= 5.5 && msr < 6.5)
			return null;
		else
			return makeSymmetricFilter(3, 9);
	}

	/**
	 * Returns global filter chain based on the global MSR (M) and the kind of
	 * decomposition
	 * 
	 * @param msr
	 *            MSR value
	 * @return Filter chain or null if this MSR necessitates use of normal Musgraves
	 */
	public static List<IFilter> filterChainForGlobalMSR(double msr)
	{
		// Same bands as filterForGlobalMSR. The returned lists are shared fixed-size lists from
		// Arrays.asList: add or remove throws, and set changes them for every caller.
		if (msr < 2.5)
			return m_fc3;
		else if (msr >= 2.5 && msr < 3.5)
			return null;
		else if (msr >= 3.5 && msr < 5.5)
			return m_fc5;
		else if (msr >= 5.5 && msr < 6.5)
			return null;
		else
			return m_fc9;
	}

	/**
	 * Returns the centered moving average trend filter suited to the frequency
	 * 
	 * @param frequency
	 *            The frequency of the series
	 */
	public static IFilter trendFilter(int frequency)
	{
		// Every frequency other than 12 gets the 2x4 filter, not only quarterly ones.
		return makeSymmetricFilter(2, frequency == 12 ? 12 : 4);
	}
	public static IFilter hendersonTrendFilter(int frequency)
	{
		// 13 terms for frequency 12, 5 terms for anything else.
		return new HendersonFilter(frequency == 12 ? 13 : 5);
	}
	/**
	 * One filter per position before the midpoint, i = 0 .. midpoint-1. A midpoint of 0 or less
	 * gives an empty list. The X11 branch ignores frequency.
	 */
	public static List<IFilter> hendersonFilterChain(int length, int midpoint, boolean x11, int frequency)
	{
		List<IFilter> fc=new ArrayList<>();
		if (x11 && length==2)
			for (int i=0;i<midpoint;++i)
			{
				fc.add(MusgraveFilter.X11MusgraveFilter(midpoint, i));
			}
		else
		for (int i=0;i<midpoint;++i)
		{
			fc.add(new MusgraveFilter(length, midpoint, i, frequency));
		}
		return fc;
	}

	/**
	 * Returns the MCD filter based on the last position holding a value >= 1.0
	 * 
	 * @param data
	 *            Data field
	 * @return Symmetric moving average filter
	 */
	public static IFilter MCDFilter(double[] data)
	{
		// idx is the last position holding a value of at least 1.0, plus 2, capped at 6. Example:
		// last hit at index 1 gives idx 3 and SymmetricFilter(1); index 2 gives idx 4 and
		// SymmetricFilter(2, 4). An empty array, no hit, or only NaN values give
		// SymmetricFilter(0).
		int idx = -1;
		for (int i = data.length - 1; i >= 0; --i)
		{
			if (data[i] >= 1.0)
			{
				idx = i + 2;
				break;
			}
		}
		if (idx == -1)
			return new SymmetricFilter(0);
		else
		{
			if (idx > 6)
				idx = 6; // does/should that occur?
			if (idx % 2 == 0)
				return new SymmetricFilter(2, idx);
			else
				return new SymmetricFilter(idx / 2);
		}
	}

	/**
	 * Returns a symmetric filter with the specified parameters.
	 * 
	 * @param m
	 *            First parameter
	 * @param n
	 *            Second parameter
	 * @return Filter
	 */
	public static IFilter makeSymmetricFilter(int m, int n)
	{
		return new SymmetricFilter(m, n);
	}
	/**
	 * Returns the predefined filter chain for m.
	 * <p>An empty chain is returned for negative m, null for an unknown m.
	 */
	public static List<IFilter> makeFilterChain(int m){
		// A negative m gives a new mutable list. Unlisted values such as 0 or 2 give null. Listed
		// values return the shared fixed-size chains.
		if (m < 0)
			return new ArrayList<>();

		switch (m){
			case 1: return m_fc1;
			case 3: return m_fc3;
			case 5: return m_fc5;
			case 9: return m_fc9;
			case 15: return m_fc15;
		}
		return null;
	}
	//Stable seasonality filter
	public static IFilter makeStableFilter(int m)
	{
		return new StableSeasonalityFilter(m);
	}

	public static IFilter makeStableFilter(int m, boolean expand)
	{
		return expand ? new ExpandingStableSeasonalityFilter(m)
				: new StableSeasonalityFilter(m);
	}

	//symmetric filters
	public static IFilter s3x1()
	{
		return new SymmetricFilter(3, 1);
	}

	public static IFilter s3x3()
	{
		return new SymmetricFilter(3, 3);
	}

	public static IFilter s3x5()
	{
		return new SymmetricFilter(3, 5);
	}

	public static IFilter s3x9()
	{
		return new SymmetricFilter(3, 9);
	}

	public static IFilter s3x15()
	{
		return new SymmetricFilter(3, 15);
	}

	public static IFilter stable()
	{
		return new AveragingStableSeasonalityFilter();
	}
	
	//The Trend filter of length m (m must be odd)
	public static IFilter trendMA(int l)
	{
		// Lengths are odd, and MAX_TREND_LENGTH is itself allowed.
		if (l % 2 == 0)
			throw new X11Exception("The parameter to TrendMA must be odd");
		if (l > MAX_TREND_LENGTH)
			throw new X11Exception("The parameter must be equal to or less than " + MAX_TREND_LENGTH);
		return new HendersonFilter(l);
	}
	static final int MAX_TREND_LENGTH=101;
	
	//Predefined asymmetric filters and the chains built from them
	
	static final IFilter m_1x0=ASymmetricFilter.movingAverage1x0();
	static final IFilter m_2x1 = ASymmetricFilter.movingAverage2x1();
	static final IFilter m_2x0 = ASymmetricFilter.movingAverage2x0();
	static final IFilter m_3x2=ASymmetricFilter.movingAverage3x2();
	static final IFilter m_3x1=ASymmetricFilter.movingAverage3x1();
	static final IFilter m_3x0=ASymmetricFilter.movingAverage3x0();
	static final IFilter m_5x4=ASymmetricFilter.movingAverage5x4();
	static final IFilter m_5x3=ASymmetricFilter.movingAverage5x3();
	static final IFilter m_5x2=ASymmetricFilter.movingAverage5x2();
	static final IFilter m_5x1=ASymmetricFilter.movingAverage5x1();
	static final IFilter m_5x0=ASymmetricFilter.movingAverage5x0();
	
	/**
	 * Coefficients are written out directly. Each m_8xk holds 9 + k values.
	 */
	static final IFilter m_8x0=new ASymmetricFilter(new double[]{0.02222, 0.04444, 0.06667, 0.06667, 0.16000, 0.16000, 0.16000, 0.16000, 0.16000});
	static final IFilter m_8x1=new ASymmetricFilter(new double[]{0.02220, 0.04444, 0.06667, 0.06667, 0.06667, 0.14667, 0.14667, 0.14667, 0.14667, 0.14667});
	static final IFilter m_8x2=new ASymmetricFilter(new double[]{0.02223, 0.04444, 0.06667, 0.06667, 0.06667, 0.06667, 0.13333, 0.13333, 0.13333, 0.13333, 0.13333});
	static final IFilter m_8x3=new ASymmetricFilter(new double[]{0.02221, 0.04444, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.12000, 0.12000, 0.12000, 0.12000, 0.12000});
	static final IFilter m_8x4=new ASymmetricFilter(new double[]{0.02219, 0.04444, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.10667, 0.10667, 0.10667, 0.10667, 0.10667});
	static final IFilter m_8x5=new ASymmetricFilter(new double[]{0.02222, 0.04444, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.09333, 0.09333, 0.09333, 0.09333, 0.09333});
	static final IFilter m_8x6=new ASymmetricFilter(new double[]{0.02220, 0.04444, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.08000, 0.08000, 0.08000, 0.08000, 0.08000});
	static final IFilter m_8x7=new ASymmetricFilter(new double[]{0.02220, 0.04444, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.06667, 0.07111, 0.07111, 0.07111, 0.07111, 0.04889});
	
/**
 * Chain sizes: m_fc1 1, m_fc3 2, m_fc5 3, m_fc9 5, m_fc15 8. These are declared after the filters
 * they list, because static initialisers run in text order.
 */
static final List<IFilter> m_fc3=java.util.Arrays.asList(m_2x0, m_2x1);
static final List<IFilter> m_fc5=java.util.Arrays.asList(m_3x0, m_3x1, m_3x2);
static final List<IFilter> m_fc9=java.util.Arrays.asList(m_5x0, m_5x1, m_5x2, m_5x3, m_5x4);
static final List<IFilter> m_fc1=java.util.Arrays.asList(m_1x0);
static final List<IFilter> m_fc15=java.util.Arrays.asList(m_8x0, m_8x1, m_8x2, m_8x3, m_8x4, m_8x5, m_8x6, m_8x7);
}
