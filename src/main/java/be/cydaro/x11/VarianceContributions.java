/*
 * Wraps a six-value array of variance contributions read by fixed position: irregular,
 * trend-cycle, seasonal, pre-adjustment, trading day and total at indices 0 to 5. The array is
 * stored as given.
 */
package be.cydaro.x11;

/**
 * Variance contribution for a series
 */
public class VarianceContributions {

    public VarianceContributions(double[] vc){
        m_contributions=vc;
    }
    
    public double getIrregular(){
        return m_contributions[0];
    }

    public double getTrendCycle(){
        return m_contributions[1];
    }
    
    public double getSeasonal(){
        return m_contributions[2];
    }
    
    public double getPreAdjustment(){
        return m_contributions[3];
    }

    public double getTradingDay(){
        return m_contributions[4];
    }
    
    public double getTotal(){
        return m_contributions[5];
    }        
    
    double[] m_contributions;
}
