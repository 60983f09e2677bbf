/*
 * Exception type for the time series package, with string keys for common error cases and
 * constructors that tag the error with a fixed origin.
 */
package be.cydaro.timeseries;

import be.cydaro.utilities.NbbException;

/**
 * Exceptions related to the time series library
 * 
 */
public class TSException extends NbbException
{
    private static final long serialVersionUID = -37693787166325870L;
    /**
     * These keys can be passed as the message, e.g. new TSException(InvalidMonth).
     */
    public static final String InvalidYear = "ts_err_year";
    public static final String InvalidMonth = "ts_err_month";
    public static final String InvalidDay = "ts_err_day";
    public static final String IncompatibleFreq = "ts_err_freq";
    public static final String InvalidPeriod = "ts_err_period";
    public static final String InvalidAggregationMode = "ts_err_agg";

    private static final String g_origin = "Time Series";

    public TSException()
    {
        super(g_origin);
    }

    public TSException(String msg)
    {
        super(g_origin, msg);
    }

    /**
     * Unlike the other two constructors, this one passes the message without the origin tag,
     * together with the wrapped cause.
     */
    public TSException(String message, Exception innerException)
    {
        super(message, innerException);
    }
}
