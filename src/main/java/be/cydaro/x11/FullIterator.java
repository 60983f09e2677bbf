package be.cydaro.x11;

/**
 * A block iterator that represents a full series as one DataBlock.
 *
 */
class FullIterator implements IBlockIterator
{
	/**
	 * Constructor
	 */
	public FullIterator()
	{
		// m_db stays null here, so getCurrent returns null.
		m_curr = -1;
	}

	/**
	 * Constructor
	 * 
	 * @param data
	 *            Data
	 * @param n
	 *            Number of elements
	 * @param start
	 *            Starting index
	 */
	public FullIterator(double[] data, int n, int start)
	{

		// Exposes n elements of data starting at start, with stride 1.
		m_db = new DataBlock(data, n, start, 1);
		m_curr = -1;
	}

	/*
	 * (non-Javadoc)
	 * @see be.cydaro.x11.IBlockIterator#next()
	 */
	public boolean next()
	{
		// There is a single block, so the index moves only from -1 to 0. A second next returns
		// false.
		if (m_curr == 0)
			return false;
		++m_curr;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see be.cydaro.x11.IBlockIterator#previous()
	 */
	public boolean previous()
	{
		// Stepping back from the block returns to the position before it.
		if (m_curr == -1)
			return false;
		--m_curr;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see be.cydaro.x11.IBlockIterator#getIndex()
	 */
	public int getIndex()
	{
		return m_curr;
	}

	/*
	 * (non-Javadoc)
	 * @see be.cydaro.x11.IBlockIterator#getCurrent()
	 */
	public DataBlock getCurrent()
	{
		return m_db;
	}

	/*
	 * (non-Javadoc)
	 * @see be.cydaro.x11.IBlockIterator#reset()
	 */
	public void reset()
	{
		m_curr = -1;
	}

	/*
	 * (non-Javadoc)
	 * @see be.cydaro.x11.IBlockIterator#advance(int)
	 */
	public boolean advance(int n)
	{
		final int nn = m_curr + n;
	
		if (nn < -1 || nn > 0)
			return false;
		m_curr += n;
		return true;
	}

	private int m_curr;
	private DataBlock m_db;
}
