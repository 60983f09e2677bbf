/*
 * Additive arithmetic between X11 series, each read through fullSeries as a single block and
 * returned as a new X11Series. normalize subtracts one series from another, optionally after
 * trimming offsets from both ends. denormalize adds two or three components, except where a test
 * series is non-zero, where it keeps the original value. makeStationary removes a linear trend.
 * The one-argument normalize divides by the root mean square.
 */
package be.cydaro.x11;

import be.cydaro.timeseries.simplets.TSPeriod;

public class AdditiveNormalizer implements INormalizer {

    @Override
    public X11Series normalize(X11Series xs1, X11Series xs2) {
        // The check throws X11Exception before any array is built.
        if (!xs1.isCompatible(xs2)) {
            throw new X11Exception("The series must have the same frequency, length and starting period");
        }
        double[] data = new double[xs1.getCount()];
        {
            IBlockIterator i1 = xs1.fullSeries();
            IBlockIterator i2 = xs2.fullSeries();
            // If either iterator yields no block, the result keeps Java's default zeros.
            if (i1.next() && i2.next()) {
                DataBlock d1 = i1.getCurrent();
                DataBlock d2 = i2.getCurrent();
                for (int i = 0; i < d1.getCount(); ++i) {
                    data[i] = d1.get(i) - d2.get(i);
                }
            }
        }
        return new X11Series(xs1.getFirstPeriod(), data);
    }

    @Override
    public X11Series denormalize(X11Series orig, X11Series xs1, X11Series xs2, X11Series xs3, X11Series tst) {
        if (!xs1.isCompatible(xs2)) {
            throw new X11Exception("The series must have the same frequency, length and starting period");
        }
        double[] data = new double[xs1.getCount()];
        {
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
                    // Positions where tst is exactly 0 take the sum of the three components; any
                    // other tst value copies the original. For example, d1 100, d2 5, d3 -2 with
                    // tst 0 give 103.
                    if (dt.get(i) == 0) {
                        data[i] = d1.get(i) + d2.get(i) + d3.get(i);
                    } else {
                        data[i] = od.get(i);
                    }
                }
            }
        }
        return new X11Series(xs1.getFirstPeriod(), data);

    }

    @Override
    public X11Series denormalize(X11Series orig, X11Series xs1, X11Series xs2, X11Series tst) {
        if (!xs1.isCompatible(xs2)) {
            throw new X11Exception("The series must have the same frequency, length and starting period");
        }
        double[] data = new double[xs1.getCount()];
        {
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
                    // Same rule with two components: d1 100 and d2 5 with tst 0 give 105, while
                    // tst 1 keeps the original value.
                    if (dt.get(i) == 0) {
                        data[i] = d1.get(i) + d2.get(i);
                    } else {
                        data[i] = od.get(i);
                    }
                }
            }
        }
        return new X11Series(xs1.getFirstPeriod(), data);

    }

    @Override
    public X11Series normalize(X11Series xs1, int offset1, X11Series xs2, int offset2) {
        // Lengths are compared after trimming the offset from both ends. For example, count 24
        // with offset 6 leaves 12 values, which matches count 14 with offset 1.
        if (!xs1.getFrequency().equals(xs2.getFrequency())
                || xs1.getCount() - 2 * offset1 != xs2.getCount() - 2 * offset2) {
            throw new X11Exception("The series must have the same frequency and length");
        }
        int nl = xs1.getCount() - 2 * offset1;
        double[] data = new double[nl];
        {
            IBlockIterator i1 = xs1.fullSeries();
            IBlockIterator i2 = xs2.fullSeries();
            if (i1.next() && i2.next()) {
                DataBlock d1 = i1.getCurrent();
                DataBlock d2 = i2.getCurrent();
                // j and k start at each series' own offset, so both are read from their trimmed
                // start.
                int i = 0, j = offset1, k = offset2;
                while (i < nl) {
                    data[i] = d1.get(j) - d2.get(k);
                    ++i;
                    ++j;
                    ++k;
                }
            }
        }
        // The result starts offset1 periods after xs1's first period.
        return new X11Series(TSPeriod.add(xs1.getFirstPeriod(), offset1), data);
    }

    @Override
    public X11Series makeStationary(X11Series xs, double b, double a) {
        IBlockIterator bi = xs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid series iterator");
        }
        DataBlock bd = bi.getCurrent();
        double[] outs = new double[bd.getCount()];
        // j is i+1, so position i loses (i+1)*b. With b = 2, the first three values lose 2, 4 and
        // 6.
        for (int i = 0, j = i + 1; i < bd.getCount(); ++i, ++j) {
            outs[i] = bd.get(i) - j * b;
        }
        return new X11Series(xs.getFirstPeriod(), outs);
    }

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
            data[i] = bd.get(i);
            sigma += data[i] * data[i];
        }
        // sigma is the root mean square around zero, not around the mean. For example, values 3
        // and 4 give sqrt(25/2) ≈ 3.54.
        sigma = Math.sqrt(sigma / (bd.getCount()));
        for (int i = 0; i < data.length; ++i) {
            data[i] /= sigma;
        }
        return new X11Series(xs.getFirstPeriod(), data);
    }
}
