package be.cydaro.eco;

/// <summary>
/// Provides the forecast facility for a time series regression model
/// </summary>
public class GlsForecast{

    /// <summary>
    /// Empty constructor
    /// </summary>
    public GlsForecast(){
    }

    /// <summary>
    /// Creates a shallow copy of the given item
    /// </summary>
    /// <param name="value">Item to be copied</param>
    public GlsForecast(GlsForecast value){
        // Shares the arrays rather than copying them, so changes to either object's arrays show in
        // both.
        this.m_ef = value.m_ef;
        this.m_f = value.m_f;
        this.m_nf = value.m_nf;
    }

    /// <summary>
    /// Gets the number of forecasts
    /// </summary>
    public int getForecastsCount(){
        return m_nf;
    }

    /// <summary>
    /// Gets the <paramref name="idx"/>-th forecasts
    /// </summary>
    public double forecast(int idx){
        // Until a subclass sets m_f this throws. idx is checked only against the array length, not
        // m_nf.
        return m_f[idx];
    }

    /// <summary>
    /// Gets the standard error attached to the <paramref name="idx"/>-th forecasts
    /// </summary>
    public double forecastStdev(int idx){
        return m_ef[idx];
    }

    protected double[] m_ef;
    protected double[] m_f;
    protected int m_nf=0;
}
