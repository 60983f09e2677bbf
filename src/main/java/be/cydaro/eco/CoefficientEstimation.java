package be.cydaro.eco;

/// <summary>
/// Represents a coefficient estimation
/// </summary>
public class CoefficientEstimation
{
    /**
     * Holds a value and its standard error. The copy constructor copies both.
     */
    private double m_ser;
    private double m_val;

    /// <summary>
    /// Empty constructor
    /// </summary>
    public CoefficientEstimation(){
    }

    /// <summary>
    /// Creates a copy of the given coefficient estimation
    /// </summary>
    /// <param name="coeff">Item to be copied</param>
    public CoefficientEstimation(CoefficientEstimation coeff){
        this.m_val = coeff.m_val;
        this.m_ser = coeff.m_ser;
    }

    /// <summary>
    /// Creates a new coefficient estimation
    /// </summary>
    /// <param name="val">Coefficient value</param>
    /// <param name="ser">Standard error</param>
    public CoefficientEstimation(double val, double ser){
        this.m_val = val;
        this.m_ser = ser;
    }

    /// <summary>
    /// Gets the coefficient value
    /// </summary>
    public double getValue(){
        return m_val;
    }

    /// <summary>
    /// Gets the associated t-statistic
    /// </summary>
    public double getTStat(){
        // Plain double division: a zero standard error gives infinity or NaN, never an exception.
        // Example: 2.0/0.5 = 4.
        return m_val / m_ser;
    }

    /// <summary>
    /// Gets the coefficient standard error
    /// </summary>
    public double getStdev(){
        return m_ser;
    }
    
}
