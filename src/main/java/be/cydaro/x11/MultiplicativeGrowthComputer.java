/*
 * Measures period-to-period change of a multiplicative series through ratios of successive values.
 * growth, meanGrowth and seriesEvolution compare each ratio with m_xbar, which defaults to 1 and
 * can be changed through setXBar. laggedEvolution instead subtracts 1 from ratios taken at lags 1
 * up to the frequency, and returns their mean, mean absolute value and standard deviation per lag.
 */
package be.cydaro.x11;

import be.cydaro.timeseries.simplets.TSPeriod;

/**
 * Implementation of a growth computer for multiplicative series.
 * The default xbar is set to unity.
 *
 */
public class MultiplicativeGrowthComputer implements IGrowthComputer {

    /* (non-Javadoc)
     * @see be.cydaro.x11.IGrowthComputer#growth(be.cydaro.x11.X11Series)
     */
    @Override
    public double growth(X11Series xs) {
        IBlockIterator bi = xs.fullSeries();
        double cc = 0;
        if (bi.next()) {
            DataBlock bd = bi.getCurrent();
            // Takes the mean absolute distance of each ratio from xbar. For example, values 100,
            // 110, 99 with xbar 1 give ratios 1.1 and 0.9, deviations 0.1 and 0.1, and a result of
            // 0.1. An iterator with no block returns 0.
            for (int i = 1; i < bd.getCount(); ++i) {
                cc += Math.abs(bd.get(i) / bd.get(i - 1) - m_xbar);
            }
            cc /= (bd.getCount() - 1);
        }
        return cc;
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.IGrowthComputer#meanGrowth(be.cydaro.x11.X11Series)
     */
    @Override
    public double[] meanGrowth(X11Series xs) {
        double[] outs = new double[xs.getFrequency().toInteger()];
        // Each block the iterator yields is averaged on its own and stored in the next slot of
        // outs, which has one slot per unit of frequency.
        IBlockIterator bi = xs.seriesByPeriod(false);
        int tell = 0;
        while (bi.next()) {
            double cc = 0;
            DataBlock bd = bi.getCurrent();
            for (int i = 1; i < bd.getCount(); ++i) {
                cc += Math.abs(bd.get(i) / bd.get(i - 1) - m_xbar);
            }
            outs[tell++] = cc / (bd.getCount() - 1);
        }
        return outs;
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.IGrowthComputer#seriesEvolution(be.cydaro.x11.X11Series)
     */
    @Override
    public X11Series seriesEvolution(X11Series xs) {
        IBlockIterator bi = xs.fullSeries();
        if (bi.next()) {
            DataBlock bd = bi.getCurrent();
            double[] data = new double[bd.getCount() - 1];
            for (int i = 1; i < bd.getCount(); ++i) {
                // The result has one value fewer than the input, so it starts one period after the
                // input's first period. null is returned when the iterator has no block.
                data[i - 1] = bd.get(i) / bd.get(i - 1) - m_xbar;
            }
            return new X11Series(TSPeriod.add(xs.getFirstPeriod(), 1), data);
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.IGrowthComputer#getXBar()
     */
    @Override
    public double getXBar() {
        return m_xbar;
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.IGrowthComputer#setXBar(double)
     */
    @Override
    public void setXBar(double value) {
        m_xbar = value;
    }

    /* (non-Javadoc)
     * @see be.cydaro.x11.IGrowthComputer#laggedEvolution(be.cydaro.x11.X11Series)
     */
    @Override
    public EvolutionStatistics laggedEvolution(X11Series xs) {
        int freq = xs.getFrequency().toInteger();
        double[] outs = new double[freq];
        double[] mouts = new double[freq];
        double[] std = new double[freq];
        IBlockIterator bi = xs.fullSeries();
        if (!bi.next()) {
            throw new X11Exception("Invalid series iterator");
        }
        DataBlock bd = bi.getCurrent();
        // Lag i runs from 1 to the frequency. For monthly data with 60 values, lag 12 uses 48
        // ratios, each value over the one twelve periods earlier.
        for (int i = 1; i <= freq; ++i) {
            double[] tmp = new double[xs.getCount() - i];
            for (int j = i; j < bd.getCount(); ++j) {
                tmp[j - i] = bd.get(j) / bd.get(j - i) - 1;
                outs[i - 1] += Math.abs(tmp[j - i]);
                mouts[i - 1] += tmp[j - i];
            }
            outs[i - 1] /= ((double) (bd.getCount() - i));
            mouts[i - 1] /= (((double) (bd.getCount() - i)));
            for (int j = i; j < bd.getCount(); ++j) {
                std[i - 1] += (tmp[j - i] - mouts[i - 1]) * (tmp[j - i] - mouts[i - 1]);
            }
            // This is a population standard deviation: the squared deviations from the lag mean
            // are divided by the ratio count, not by the count minus one.
            std[i - 1] = Math.sqrt(std[i - 1] / (bd.getCount() - i));
        }
        EvolutionStatistics es = new EvolutionStatistics();
        es.setAverage(mouts);
        es.setAbsoluteAverage(outs);
        es.setStdDev(std);
        return es;
    }
    private double m_xbar = 1;
}
