/*
 * Holds a regression coefficient with its standard deviation and t-value as plain fields; nothing
 * derives one value from another, so callers set each one themselves.
 */
package be.cydaro.x11;

/**
 * Properties of a regression entry
 */
public class RegressionEntry {
    private double m_coeff, m_stddev, m_tvalue;

    public double getCoefficient(){
        return m_coeff;
    }
    
    public void setCoefficient(double value){
        m_coeff=value;
    }
    
    public double getStdDev(){
        return m_stddev;
    }
    
    public void setStdev(double value){
        m_stddev=value;
    }
    
    public double getTValue(){
        return m_tvalue;
    }
    
    public void setTValue(double value){
        m_tvalue=value;
    }
}
