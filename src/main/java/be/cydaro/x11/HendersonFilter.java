package be.cydaro.x11;

/**
 * This class extends the <code>SymmetricFilter</code> class with the option to calculate the coefficients according to
 * Henderson.
 * 
 */
public class HendersonFilter extends SymmetricFilter
{
	/**
	 * Constructor
	 */
	public HendersonFilter()
	{
	}

	
	/**
	 * Constructor
	 * 
	 * @param length
	 *            Length of the filter
	 */
	public HendersonFilter(int length)
	{
		// The midpoint is length / 2, so 13 gives 6 and the filter spans -6..+6.
		super(length / 2);
		computeCoefficients();
	}

	
	/**
	 * Initialize the filter with the given length and compute the coefficients
	 * 
	 * @param length
	 *            Length of the filter
	 */
	public void initialize(final int length)
	{
		m_midpoint = length / 2;
		m_c = new double[length];
		computeCoefficients();
	}

	
	// Calculate the actual coefficients.
	private void computeCoefficients()
	{
		final int m = m_midpoint;
		// Henderson weight formula with n = m + 2; a 13-term filter has m = 6 and n = 8.
		int n = m + 2;

		double n2 = (double) n * (double) n;

		for (int i = 0; i < m + 1; ++i)
		{
			final double ii = (i - m) * (i - m);
			// Top:
			double up = 315. * (n2 - 2 * n + 1. - ii);

			up *= (n2 - ii);
			up *= (n2 + 2 * n + 1. - ii);
			up *= (3 * n2 - 16 - 11 * ii);
			// Bottom:
			double down = 8 * n;

			down *= (n2 - 1.);
			down *= (4 * n2 - 1.);
			down *= (4 * n2 - 9.);
			down *= (4 * n2 - 25);
			// assign result
			m_c[i] = up / down;
			// Only the left half and the centre are computed; each left value is mirrored to the
			// right.
			if (i < m)
				m_c[m_c.length - i - 1] = m_c[i];
		}
	}
}
