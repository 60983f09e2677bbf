package be.cydaro.tramoseats;

import be.cydaro.arima.RegArimaEstimation;
import be.cydaro.sarima.SArimaModel;
import be.cydaro.seasonaladjustment.SASeries;
import be.cydaro.timeseries.simplets.TS;

/**
 * This interface describes the main elements to be returned by an object in applying transformation and
 * outliers detection procedures (which are first procedures applied in  dealing with a raw series).
 * 
 *
 */
public interface ITramoSeriesPreparation
{

    /**
     * Analyses the given series.
     */
    boolean prepare(TS s, boolean span);

    /**
     * The accessors expose what prepare produced; what they return before prepare is called is up
     * to the implementation.
     */
    SASeries getSeries();

    RegArimaEstimation<SArimaModel> getAirline();
}
