package be.cydaro.seasonaladjustment;

/**
 * Stores the result of the estimation of a missing value
 *
 */
public class MissingValueEstimation {

    private double m_value;
    private double m_level;
    private double m_ser;
    private int m_position;

    public MissingValueEstimation(){
    }
    
   /**
    * Creates a MissingValueEstimation
   * @param pos The position of the missing (ordered)
   * @param val The value of the missing (the log if relevant)
   * @param ser standard error of the estimation (noy the log of it)
   * @param log If the underlying series is log linearized or not
   * @param unit The unit of the original series
   */
    public MissingValueEstimation(int pos, double val, double ser, boolean log, double unit){
        // The level is in original units: exp(val)*unit in the log case, val*unit otherwise. The
        // standard error is scaled by the unit only in the non-log case. Example: val=5, ser=0.2,
        // unit=100 gives level 500 and standard error 20.
        m_position=pos;
        // The value stays on the transformed scale. interpolatedSeries back-transforms it itself.
        m_value=val;
        m_ser=ser;
        if (log)
            m_level=Math.exp(m_value)*unit;
        else{
            m_level=m_value*unit;
            m_ser*=unit;
        }
    }

    /**
     * @return the m_value
     */
    public double getValue() {
        return m_value;
    }

    /**
     * @param value the m_value to set
     */
    public void setValue(double value) {
        this.m_value = value;
    }

    /**
     * @return the m_level
     */
    public double getLevel() {
        return m_level;
    }

    /**
     * @param value the m_level to set
     */
    public void setLevel(double value) {
        this.m_level = value;
    }

        /**
     * @return the m_ser
     */
    public double getStdev() {
        return m_ser;
    }

    /**
     * @param value the m_ser to set
     */
    public void setStdev(double value) {
        this.m_ser = value;
    }

    /**
     * @return the m_position
     */
    public int getPosition() {
        return m_position;
    }

    /**
     * @param value the m_position to set
     */
    public void setPosition(int value) {
        this.m_position = value;
    }



    
}
