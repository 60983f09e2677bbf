/*
 * Measures period-to-period movement of an X11 series in additive terms: each difference between
 * successive values minus the stored m_xbar, which defaults to 0 and is set with setXBar. growth
 * averages the absolute shifted differences over the whole series. meanGrowth does the same inside
 * each period's subseries. seriesEvolution returns the shifted differences as a series.
 * laggedEvolution gives, for lags 1 up to the frequency, the mean, mean absolute value and
 * standard deviation of raw lagged differences.
 */
package be.cydaro.x11;

import be.cydaro.timeseries.simplets.TSPeriod;

public class AdditiveGrowthComputer implements IGrowthComputer {

    @Override
    public double growth(X11Series xs) {
        IBlockIterator bi = xs.fullSeries();
        double cc = 0;
        // With no block, growth is 0.
        if (bi.next()) {
            DataBlock bd = bi.getCurrent();
            for (int i = 1; i < bd.getCount(); ++i) {
                // For example, values 1, 3, 4 with m_xbar 0 give |2| + |1| = 3, and dividing by 2
                // differences yields 1.5.
                cc += Math.abs(bd.get(i) - bd.get(i - 1) - m_xbar);
            }
            cc/=(double)(bd.getCount()-1);
        }
        return cc;
    }
    
    @Override
    public double[] meanGrowth(X11Series xs){
        // There is one slot per period, filled in the order seriesByPeriod returns the blocks.
        double[] outs = new double[xs.getFrequency().toInteger()];
        IBlockIterator bi = xs.seriesByPeriod(false);
        int tell=0;
        while (bi.next()){
            double cc=0;
            DataBlock bd=bi.getCurrent();
            for (int i = 1; i < bd.getCount(); ++i) {
                cc += Math.abs(bd.get(i) - bd.get(i - 1) - m_xbar);
            }    
            outs[tell++]=cc/(bd.getCount()-1);
        }
        return outs;
    }

    @Override
    public X11Series seriesEvolution(X11Series xs) {
        IBlockIterator bi = xs.fullSeries();
        if (bi.next()) {
            DataBlock bd = bi.getCurrent();
            double[] data = new double[bd.getCount() - 1];
            for (int i = 1; i < bd.getCount(); ++i) {
                data[i - 1] = bd.get(i) - bd.get(i - 1) - m_xbar;
            }
            // n values give n-1 differences. The result starts one period later, because the first
            // difference belongs to the second observation.
            return new X11Series(TSPeriod.add(xs.getFirstPeriod(), 1), data);
        }
        // null is returned when the series yields no block.
        return null;
    }

    @Override
    public double getXBar() {
        return m_xbar;
    }

    @Override
    public void setXBar(double value) {
        m_xbar = value;
    }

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
        // Lag i runs from 1 to the frequency, so a monthly series gets lags 1 to 12. m_xbar is not
        // subtracted here.
        for (int i = 1; i <= freq; ++i) {
            double[] tmp = new double[xs.getCount() - i];
            for (int j = i; j < bd.getCount(); ++j) {
                tmp[j - i] = bd.get(j) - bd.get(j - i);
                outs[i - 1] += Math.abs(tmp[j - i]);
                mouts[i - 1] += tmp[j - i];
            }
            // Each average is over the count-i differences that exist for lag i.
            outs[i - 1] /= bd.getCount() - i;
            mouts[i - 1] /= bd.getCount() - i;
            for (int j = i; j < bd.getCount(); ++j) {
                std[i - 1] += (tmp[j - i] - mouts[i - 1]) * (tmp[j - i] - mouts[i - 1]);
            }
            // The standard deviation divides by n, not n-1. For example, lag differences 1 and 3
            // have mean 2 and deviation sqrt((1+1)/2) = 1.
            std[i - 1] = Math.sqrt(std[i - 1] / (bd.getCount() - i));
        }

        EvolutionStatistics es = new EvolutionStatistics();
        es.setAverage(mouts);
        es.setAbsoluteAverage(outs);
        es.setStdDev(std);
        return es;
    }

    private double m_xbar = 0;
}
