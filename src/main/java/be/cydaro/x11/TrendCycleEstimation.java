package be.cydaro.x11;

import java.util.HashMap;
import java.util.Map;

/**
 * Map of results produced by a single trend-cycle estimation
 */
public class TrendCycleEstimation {
    
    /**
     * Returns null for a name that was never added.
     */
    public X11Series table(String name){
            return m_list.get(name);
    }
    
    /**
     * Add a series to the result of the estimation
     * @param name
     * @param xs 
     */
    public void add(String name, X11Series xs){
	// The series is renamed to its key. Adding the same name again replaces the earlier series.
	xs.setName(name);
        m_list.put(name, xs);
    }
    
    /**
     * Trend-cycle
     * @return 
     */
    public double getTC() {
        return m_c;
    }

    public void setTC(double value) {
        m_c = value;
    }

    /**
     * Irregular
     * @return 
     */
    public double getI() {
        return m_i;
    }

    public void setI(double value) {
        m_i = value;
    }


    private final Map<String, X11Series> m_list=new HashMap<>();
    private double m_i;
    private double m_c;

}
