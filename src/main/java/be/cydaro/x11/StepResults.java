/*
 * Extends the base step results with a per-table map of mobile standard deviations, a
 * stable-seasonality test result and a trading-day regression. Tables are registered by name
 * through addMobileStdDev and looked up through stdDev. flush empties the map and clears both
 * other results so the instance can be filled again.
 */
package be.cydaro.x11;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 Contains the results of a Step [B,C,D]
 
 */
public class StepResults extends BaseStepResults
{
    /**
     * Creates a new instance with a name
     * @param name 
     */
    public StepResults(String name) {
        super(name);
    }
     
    public SeasonalityTestResult getStableSeasonality(){
        return m_sr;
    }
    
    public String[] getTablesWithStdDev(){
        Set<String> keys=m_msd.keySet();
        String[] names=new String[keys.size()];
        keys.toArray(names);
        return names;
    }
    
    public MobileStandardDeviations stdDev(String name){
        MobileStandardDeviations sd= m_msd.get(name);
        // A name that was never registered raises an X11Exception instead of returning null.
        if (sd == null){
            StringBuilder msg=new StringBuilder();
            msg.append("No mobile standard deviations are computed for table ")
                    .append(name);
            throw new X11Exception(msg.toString());
        }
        else return sd;
    }
    
    /**
     * 
     * @param name Table name
     * @param sd Standard Deviations
     */
    public void addMobileStdDev(String name, MobileStandardDeviations sd){
        // Registering the same name again replaces the earlier entry.
        m_msd.put(name, sd);
    }
    
    /**
     * Get the Td regression
     * @return 
     */
    public CalendarRegression getTDRegression(){
        return m_tdreg;
    }
    
    @Override
    public void flush(){
        super.flush();
        m_msd.clear();
        m_sr=null;
        m_tdreg=null;
    }
    
    Map<String, MobileStandardDeviations> m_msd= new HashMap<>();    
    SeasonalityTestResult m_sr;
    CalendarRegression m_tdreg;
  
}
