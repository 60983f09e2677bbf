package be.cydaro.x11;

/**
 * Evolutive seasonality effects test
 *
 * @remarks In this test, the mean is computed per year. The residuals are measured against
 * the annual mean then
 */
public class EvolutiveSeasonalityTest implements ISeasonalityTest {

    /**
     * The reference value XBar
     */
    public double getXBar() {
        return m_xbar;
    }

    public void setXBar(double value) {
        m_xbar = value;
    }

    /**
     * Perform statistical F test
     * 
     * @param xs Series to test
     * @return Result
     */
    @Override
    public SeasonalityTestResult check(X11Series xs) {
        IBlockIterator bi = xs.seriesByPeriod(true);
        if (!bi.next())
            throw new X11Exception("Invalid series iterator");
        DataBlock db = bi.getCurrent();
        int freq = xs.getFrequency().toInteger();
        int yy = db.getCount();
        int i, j;

        double[] mc = new double[freq];
        double[] my = new double[yy];
        double m = 0.0;

        bi.reset();
        IBlockIterator bo = xs.fullSeries();
        if (!bo.next())
            throw new X11Exception("Invalid series iterator");
        DataBlock dbo = bo.getCurrent();
        // absolute deviations from XBar over full years, starting at the first full year
        double[] tmp = new double[yy * freq];
        // Offset of the first full year: with freq 12 and start 3, f is 9; with start 0 it is 0.
        int f = (freq - xs.getStart()) % freq, n = f;

        // Reads yy * freq values from f on, so the full series must hold at least f + yy * freq
        // points.
        for (i = 0; i < tmp.length; ++i, ++n)
            tmp[i] = Math.abs(dbo.get(n) - m_xbar);

        int mm = 0;
        for (i = 0; i < yy; ++i)
            for (j = 0; j < freq; ++j, ++mm) {
                mc[j] += tmp[mm];
                my[i] += tmp[mm];
            }

        for (i = 0; i < yy; ++i)
            m += my[i];
        m /= freq * yy;

        for (i = 0; i < freq; ++i)
            mc[i] /= yy;
        for (i = 0; i < yy; ++i)
            my[i] /= freq;

        double ss = 0.0, ssa = 0.0, ssb = 0.0;
        int k = 0;

        for (i = 0; i < yy; ++i)
            for (j = 0; j < freq; ++j, ++k)
                ss += (tmp[k] - m) * (tmp[k] - m);

        for (i = 0; i < yy; ++i)
            ssb += (my[i] - m) * (my[i] - m);
        // Each year mean stands for freq values, and each period mean below for yy values, hence
        // the scaling.
        ssb *= freq;

        for (i = 0; i < freq; ++i)
            ssa += (mc[i] - m) * (mc[i] - m);
        ssa *= yy;

        // Residual of the two-way layout once period and year effects are removed.
        double ssr = ss - ssa - ssb;
        // F test of the year effect: ssb with yy - 1 degrees of freedom against ssr with (yy -
        // 1)(freq - 1).
        SeasonalityTestResult sr = new SeasonalityTestResult(ssb, yy - 1, ssr, (yy - 1) * (freq - 1));

        return sr;
    }

    private double m_xbar = 1.0;
}
