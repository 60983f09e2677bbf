package be.cydaro.x11;

import be.cydaro.timeseries.simplets.TSPeriod;

/**
 * Forecast of the seasonal factors for the next year when the forecasts of a full year are not available:
 * each factor is (3 * factor of the last year - factor of the year before) / 2
 */
public final class SeasonalFactorPrevision {
    private SeasonalFactorPrevision(){}
    
    public static X11Series forecast(X11Series xs){
        int freq=xs.getFrequency().toInteger();
        // One full year, starting just after the last period of the input.
        X11Series nxs=new X11Series(TSPeriod.add(xs.getLastPeriod(), 1), freq);
        IBlockIterator bi=xs.fullSeries(), bo=nxs.fullSeries();
        if (bi.next() && bo.next()){
            DataBlock dbi=bi.getCurrent(), dbo=bo.getCurrent();
            // l starts the last year and m the year before, so the input needs at least two years.
            // Example: 1.10 and 1.04 give (3.30-1.04)/2=1.13.
            int i=0, l=dbi.getCount()-freq, m=l-freq;
            while (i<freq){
                dbo.set(i, (dbi.get(l) *3-dbi.get(m))/2);
                ++i;
                ++l;
                ++m;
            }
            return nxs;
        }else
            throw new X11Exception("Invalid series iterator");
    }
    
}
