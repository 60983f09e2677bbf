/*
 * Holds the choice among log, level and log/level pretest, together with a numeric factor. The
 * defaults are level with factor 1, and clone and the copy constructor copy both fields.
 */
package be.cydaro.tramoseats;

import java.io.Serializable;

/**
 * Options for log/level and power transformations
 *
 */
public class DataTransformationOption implements Serializable, Cloneable
{

    private static final long serialVersionUID = 1374434102908487499L;
    
    private DataTransformation m_Option;
    /**
     * Numeric factor stored with the option; setDefault sets it to 1.
     */
    private double m_Fct;

    /**
     * Constructor
     */
    public DataTransformationOption()
    {
        setDefault();
    }

    /**
     * Copy constructor
     *
     * @param dt
     */
    public DataTransformationOption(DataTransformationOption dt)
    {
        m_Option = dt.m_Option;
        m_Fct = dt.m_Fct;
    }

    public DataTransformation getOption()
    {
        return m_Option;
    }

    public void setOption(DataTransformation value)
    {
        m_Option = value;
    }

    public double getFct()
    {
        return m_Fct;
    }

    public void setFct(double value)
    {
        m_Fct = value;
    }

    @Override
    public Object clone() {
        // Delegates to the copy constructor, so both fields are carried over.
        return new DataTransformationOption(this);
        
    }

    public void setDefault()
    {
        m_Option = DataTransformation.Level;
        m_Fct = 1;
    }
}
