package be.cydaro.x11;

/**
 * How to apply filter, e.g. simple raw application, or normalize the
 * result so that any series containing only linear numbers lead to the
 * same, linear result (increases precision)
 */
public enum FilterApplication {
    /**
     * Any output point is the sum of filter dot product with the
     * corresponding input periods
     */
    FA_Series,
    /**
     * Any output point is the sum of filter dot product with the
     * corresponding input periods of a corresponding period (same month/quarter)
     */
    FA_Period,
    /**
     * Any output point is a linear interpolation corresponding to the dot product
     * with the same period of the year
     */
    FA_PeriodFullYear,
    /**
     * Any output point is the sum of filter dot product with the
     * corresponding input periods of a corresponding period (same month/quarter)
     * 
     * Several operations are sync'ed so that we "spread" the weight of one year
     * on all the point of the filter
     */
    FA_Year,
    /**
     * Any output point is a linear interpolation corresponding to the dot product
     * with the same year
     */
    FA_YearFullYear
}
