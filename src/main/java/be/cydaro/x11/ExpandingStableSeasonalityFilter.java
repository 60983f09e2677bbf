package be.cydaro.x11;

/**
 * This filter can be applied on rotating series basis without losing data at its ends
 *
 * @remarks Note here that the definition of early periods may be slightly different
 * and therefore create ~0 seasonals where this does not reflect the reality
 **/
public class ExpandingStableSeasonalityFilter extends    StableSeasonalityFilter {
    ExpandingStableSeasonalityFilter() {
        m_exp = 0;
    }
    public ExpandingStableSeasonalityFilter(int rang) {
        super(rang);
        // Padding on each side is half the range, rounded down: rang 5 pads 2 values at each end.
        m_exp = m_rang / 2;
    }

    /**
     * Applies the stable seasonality filter on the series expanded at both ends
     */
    @Override
    public void applyTo(DataBlock bin, DataBlock bout, int shift) {
        // expand bin with m_exp terms on each side
        // correction on the borders: we duplicate their current average
        double[] test = new double[bin.getCount() + 2 * m_exp];

        double t1 = 0.0, t2 = 0.0;
        for (int i = 0, j = m_exp; i < bin.getCount(); ++i, ++j)
            test[j] = bin.get(i);
        for (int i = 0, j = bin.getCount() - 1; i < m_exp && j > 0; ++i, --j) {
            t1 += bin.get(i);
            t2 += bin.get(j);
        }

        t1 /= m_exp;
        t2 /= m_exp;

        // Each pad takes the mean of the first, or last, m_exp inputs.
        for (int i = 0, j = test.length - 1; i < m_exp; ++i, --j) {
            test[i] = t1;
            test[j] = t2;
        }

        // now we can apply the stable seasonality filter
        for (int i = 0; i < test.length - 2 * m_midpoint; ++i) {
            for (int j = 0, m = i; j < m_c.length; ++j, ++m)
                bout.add(i, test[m]);

            bout.mul(i, 1.0 / m_rang);
        }
    }

    int m_exp;
}
