/*
 * Holds the step F quality measures in package-private fields. These stay null, or 0 for the two
 * ratios, until code in this package fills them. The getters return those same objects and arrays,
 * and getMCD derives a single span from the F2E values.
 */
package be.cydaro.x11;

/**
 * Output of step F. Measure of Quality of the TC and Seasonal Factors
 *
 */
public class StepFResults extends BaseStepResults {
    
    public StepFResults (){
        super("Step F: Measure of seasonal adjustment Quality");
    }
    
    /**
     * Average Absolute percentage of changes for some series
     * @return LaggedData 
     */
    public LaggedData getF2A(){
        return m_absavg;
    }

    public LaggedData getF2B(){
        return m_contributions;
    }
    
    public LaggedData getF2C(){
        return m_basestats;
    }
    
    public AverageCycleLength getF2D(){
        return m_cyclelength;
    }
    
    public double[] getF2E(){
       return m_mcd;
    }
    
    public VarianceContributions getF2F(){
        return m_varcont;
    }
    
    public double[] getAutoCorrelogram(){
        return m_ac;
    }
    
    public double getRatioIC(){
        return m_ic;
    }

    public double getRatioIS(){
        return m_is;
    }
    
    public QualityTestResults getF3(){
        return m_q;
    }

    public int getMCD() {
        int idx=-1;
        // Scans backwards for the last position whose value is at least 1 and returns that
        // position plus 2, capped at the array length; if no value reaches 1 it returns 1. For
        // example, with 12 values and the last one >= 1 at index 2 it returns 4, and at index 11
        // it returns 12.
        for (int i = m_mcd.length-1; i >= 0; --i)
            if (m_mcd[i] >= 1) {
                idx = i+2;
                break;
            }
        if (idx == -1)
            return 1;
        else if (idx >= m_mcd.length)
            return m_mcd.length;
        else
            return idx;
    }

    double[] m_mcd=null;
    AverageCycleLength m_cyclelength=null;
    LaggedData m_absavg=null;
    LaggedData m_contributions=null;
    LaggedData m_basestats=null;
    VarianceContributions m_varcont=null;
    double[] m_ac=null;
    double m_ic=0;
    double m_is=0;
    QualityTestResults m_q=null;
}
