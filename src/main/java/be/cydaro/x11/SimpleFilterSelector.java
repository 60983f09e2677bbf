package be.cydaro.x11;

/**
 * Selection of the Moving Average size (as in the original X-11 Code)
 */
public class SimpleFilterSelector implements IHFilterSelector {

    /**
     *
     * @param r Irregular/trend ratio
     * @param frequency of the series
     * @return The Henderson filter of the selected length
     */
    @Override
    public HendersonFilter select(double r,int frequency) {
        // Quarterly ratios are multiplied by 3 to match the monthly thresholds.
        if (frequency == 4)
            r *= 3.0;

        int d = frequency == 12 ? 9 : 5;
        // Monthly series switch from 9 to 13 terms at r>=1, quarterly ones from 5 to 7.
        if (r >= 1.0) {
            d = frequency == 12 ? 13 : 7;
        }
        
        return new HendersonFilter(d);
    }
    
    
}
