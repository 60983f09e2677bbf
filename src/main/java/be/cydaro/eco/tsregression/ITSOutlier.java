package be.cydaro.eco.tsregression;

import be.cydaro.eco.IOutlier;
import be.cydaro.timeseries.simplets.TSDomain;

/**
 * An outlier whose regression variable depends on the time domain of the series.
 */
public interface ITSOutlier extends IOutlier {

    /**
     * Fixes the regression variable of the outlier for the given domain.
     *
     * @param domain
     *            the domain of the series
     */
    void prepare(TSDomain domain);
}
