/*
 * Combines and rescales multiplicative series element by element. normalize divides one series by
 * another, either over their full compatible lengths or over a window trimmed by offsets at both
 * ends. denormalize multiplies components back together, but keeps the original values wherever
 * the test series is nonzero. makeStationary removes an exponential trend, and the one-argument
 * normalize centres values on 1 and scales them by their root mean square. Every method reads each
 * series as the single block from fullSeries() and returns a new X11Series.
 */
package be.cydaro.x11;

import be.cydaro.timeseries.simplets.TSPeriod;

/**
 * Implementation of a normalizer using the attitude that the series is multiplicative
 *
 */
public class MultiplicativeNormalizer implements INormalizer {

    /* (non-Javadoc)
     * @see be.cydaro.x11.INormalizer#normalize(be.cydaro.x11.X11Series, be.cydaro.x11.X11Series)
     */
    @Override
    public X11Series normalize(X11Series xs1, X11Series xs2) {
        if (!xs1.isCompatible(xs2)) {
            throw new X11Exception("The series must have the same frequency, length and starting period");
        }
        double[] data = new double[xs1.getCount()];
        IBlockIterator i1 = xs1.fullSeries();
        IBlockIterator i2 = xs2.fullSeries();
        // If either iterator yields no block, data stays all zeros and a zero series is still
        // returned.
        if (i1.next() && i2.next()) {
            DataBlock d1 = i1.getCurrent();
            DataBlock d2 = i2.getCurrent();
            for (int i = 0; i < d1.getCount(); ++i) {
                data[i] = d1.get(i) / d2.get(i);
            }
        }
        return new X11Series(xs1.getFirstPeriod(), data);
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.INormalizer#denormalize(be.cydaro.x11.X11Series, be.cydaro.x11.X11Series, be.cydaro.x11.X11Series, be.cydaro.x11.X11Series, be.cydaro.x11.X11Series)
     */
    @Override
    public X11Series denormalize(X11Series orig, X11Series xs1, X11Series xs2, X11Series xs3, X11Series tst) {
        if (!xs1.isCompatible(xs2)) {
            throw new X11Exception("The series must have the same frequency, length and starting period");
        }
        double[] data = new double[xs1.getCount()];
        IBlockIterator i1 = xs1.fullSeries();
        IBlockIterator i2 = xs2.fullSeries();
        IBlockIterator i3 = xs3.fullSeries();
        IBlockIterator it = tst.fullSeries();
        IBlockIterator io = orig.fullSeries();
        if (i1.next() && i2.next() && i3.next() && it.next() && io.next()) {
            DataBlock d1 = i1.getCurrent();
            DataBlock d2 = i2.getCurrent();
            DataBlock d3 = i3.getCurrent();
            DataBlock dt = it.getCurrent();
            DataBlock od = io.getCurrent();

            for (int i = 0; i < d1.getCount(); ++i) {
                // Where tst is exactly 0, the value is rebuilt as the product of the three
                // components; any nonzero tst keeps the value from orig at that position.
                if (dt.get(i) == 0) {
                    data[i] = d1.get(i) * d2.get(i) * d3.get(i);
                } else {
                    data[i] = od.get(i);
                }
            }
        }
        return new X11Series(xs1.getFirstPeriod(), data);
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.INormalizer#denormalize(be.cydaro.x11.X11Series, be.cydaro.x11.X11Series, be.cydaro.x11.X11Series, be.cydaro.x11.X11Series)
     */
    @Override
    public X11Series denormalize(X11Series orig, X11Series xs1, X11Series xs2, X11Series tst) {
        if (!xs1.isCompatible(xs2)) {
            throw new X11Exception("The series must have the same frequency, length and starting period");
        }
        double[] data = new double[xs1.getCount()];
        IBlockIterator i1 = xs1.fullSeries();
        IBlockIterator i2 = xs2.fullSeries();
        IBlockIterator it = tst.fullSeries();
        IBlockIterator io = orig.fullSeries();
        if (i1.next() && i2.next() && it.next() && io.next()) {
            DataBlock d1 = i1.getCurrent();
            DataBlock d2 = i2.getCurrent();
            DataBlock dt = it.getCurrent();
            DataBlock od = io.getCurrent();

            for (int i = 0; i < d1.getCount(); ++i) {
                // Same rule with two components: a zero in tst gives d1 times d2, otherwise the
                // orig value is kept.
                if (dt.get(i) == 0) {
                    data[i] = d1.get(i) * d2.get(i);
                } else {
                    data[i] = od.get(i);
                }
            }
        }
        return new X11Series(xs1.getFirstPeriod(), data);
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.INormalizer#normalize(be.cydaro.x11.X11Series, int, be.cydaro.x11.X11Series, int)
     */
    @Override
    public X11Series normalize(X11Series xs1, int offset1, X11Series xs2, int offset2) {
        // Each offset trims that many values from both ends of its series, so the two trimmed
        // lengths must match. For example, 100 values with offset 6 and 96 values with offset 4
        // both leave 88.
        if (xs1.getFrequency() != xs2.getFrequency() || (xs1.getCount() - offset1 * 2) != (xs2.getCount() - offset2 * 2)) {
            throw new X11Exception("The series must have the same frequency and length");
        }
        int nl = xs1.getCount() - offset1 * 2;
        double[] data = new double[nl];
        IBlockIterator i1 = xs1.fullSeries();
        IBlockIterator i2 = xs2.fullSeries();
        if (i1.next() && i2.next()) {
            DataBlock d1 = i1.getCurrent();
            DataBlock d2 = i2.getCurrent();
            for (int i = 0, j = offset1, k = offset2; i < nl; ++i, ++j, ++k) {
                data[i] = d1.get(j) / d2.get(k);
            }
        }
        // The result starts offset1 periods after the first period of xs1, matching the first
        // value read at index offset1.
        return new X11Series(TSPeriod.add(xs1.getFirstPeriod(), offset1), data);
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.INormalizer#makeStationary(be.cydaro.x11.X11Series, double, double)
     */
    @Override
    public X11Series makeStationary(X11Series xs, double b, double a) {
        IBlockIterator bi = xs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid series iterator");
        }
        DataBlock bd = bi.getCurrent();
        double[] outs = new double[bd.getCount()];
        // j is i plus one, so the first value is divided by exp(b) and the second by exp(2b). With
        // b equal to 0.01, the first value shrinks by a factor of about 1.01005.
        for (int i = 0, j = i + 1; i < bd.getCount(); ++i, ++j) {
            outs[i] = bd.get(i) / Math.exp(j * b);
        }
        return new X11Series(xs.getFirstPeriod(), outs);
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.INormalizer#normalize(be.cydaro.x11.X11Series)
     */
    @Override
    public X11Series normalize(X11Series xs) {
        IBlockIterator bi = xs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid series iterator");
        }
        DataBlock bd = bi.getCurrent();
        double[] data = new double[xs.getCount()];
        double sigma = 0;
        for (int i = 0; i < bd.getCount(); ++i) {
            // Values are taken as deviations from 1 and divided by their root mean square. For
            // example, 1.1 and 0.9 give 0.1 and -0.1, sigma 0.1, and results 1 and -1.
            data[i] = bd.get(i) - 1;
            sigma += data[i] * data[i];
        }

        sigma = Math.sqrt(sigma / bd.getCount());
        for (int i = 0; i < data.length; ++i) {
            data[i] /= sigma;
        }
        return new X11Series(xs.getFirstPeriod(), data);
    }
}
