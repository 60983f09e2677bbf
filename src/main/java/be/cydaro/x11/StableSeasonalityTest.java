package be.cydaro.x11;

/**
 * Seasonality measure (table F4). The F Test of the stable seasonality test is
 * unlimited (only a positive value is asked, higher values indicate a higher
 * seasonality)
 */
public class StableSeasonalityTest implements ISeasonalityTest {

    /**
     * Computes and returns the F test of the stable seasonality test (Table
     * F4)
     * @param xs Series to check. Cannot be null.
     * @return 
     */
    @Override
    public SeasonalityTestResult check(final X11Series xs) {
        // Mean
        double mm = 0;
        IBlockIterator series = xs.fullSeries();
        if (!series.next()) {
            throw new X11Exception("No block iterator available");
        }
        DataBlock db = series.getCurrent();
        for (int i = 0; i < db.getCount(); ++i) {
            mm += db.get(i);
        }
        // Overall mean of the whole series.
        mm /= db.getCount();
        // SSQ
        double SSQ = 0;
        for (int i = 0; i < db.getCount(); ++i) {
            SSQ += (db.get(i) - mm) * (db.get(i) - mm);
        }
        // Block iteration
        IBlockIterator bi = xs.seriesByPeriod(false);
        double SSM = 0;
        while (bi.next()) {
            double mmj = 0;
            DataBlock bd = bi.getCurrent();
            for (int i = 0; i < bd.getCount(); ++i) {
                mmj += bd.get(i);
            }
            mmj /= bd.getCount();
            // Between-period sum of squares, weighted by the number of values in each period.
            SSM += (mmj - mm) * (mmj - mm) * bd.getCount();
        }
        // Residual sum of squares, obtained as total minus between-period.
        double SSR = SSQ - SSM;
        // dfm = frequency-1 and dfr = N-frequency. Example: 120 monthly values give 11 and 108.
        return new SeasonalityTestResult(SSM, xs.getFrequency().toInteger() - 1, SSR, xs.getCount() - xs.getFrequency().toInteger());
    }
}
