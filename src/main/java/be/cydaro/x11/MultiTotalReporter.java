package be.cydaro.x11;

/**
 * Reports the annual totals as the ratio of the totals of two series,
 * scaled by xbar. This matches the multiplicative decompositions 
 * of seasonally adjusted data.
 *
 */
public class MultiTotalReporter extends TotalReporter {

    /* (non-Javadoc)
     * @see be.cydaro.x11.TotalReporter#createReport(be.cydaro.x11.IBlockIterator, be.cydaro.x11.IBlockIterator, int, int, double)
     */
    @Override
    protected AnnualTotalReport createReport(IBlockIterator b1, IBlockIterator b2, int nyears, int fyear, double xbar) {
        int tell = 0;
        double[] data = new double[nyears];
        // Both iterators must yield at most nyears blocks, and each d2 must hold at least as many
        // values as d1.
        while (b1.next() && b2.next()) {
            double t1 = 0, t2 = 0;
            DataBlock d1 = b1.getCurrent();
            DataBlock d2 = b2.getCurrent();
            for (int i = 0; i < d1.getCount(); ++i) {
                t1 += d1.get(i);
                t2 += d2.get(i);
            }
            // Annual ratio scaled by xbar: totals 110 and 100 with xbar 1 give 1.1.
            data[tell++] = t1/t2*xbar;
        }
        return new AnnualTotalReport(fyear, data);
    }

}
