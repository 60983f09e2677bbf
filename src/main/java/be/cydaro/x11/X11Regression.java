package be.cydaro.x11;

import be.cydaro.maths.matrices.Matrix;

import java.util.ArrayList;

/**
 * Base class for X11 regressions
 *
 */
abstract class X11Regression implements IXRegression {
   
    /**
     * meanDay, totalDays, getLeapDays and getLeapMean delegate to m_cet, which this constructor
     * leaves null.
     */
    public X11Regression(){
    }
    
    public X11Regression(CalendarEffectTools cet){
       m_cet=cet;
    }
    
    @Override
    public Matrix getRegressionMatrix() {
        // Returns the stored matrix as it is. It stays null until assigned.
        return m_Z;
    }

    @Override
    public double[] getY() {
        return m_Y;
    }    
    
    /**
     * Regression results
     * @return Regression results
     */
    @Override
    public CalendarRegression result(){
        return m_cr;
    }
    
    protected abstract void calc(X11Series xs, ArrayList<Integer> outliers,
            ICalcYValue cy);
            
            
    /**
     * Multiplying Factors for the weekdays
     * @param idx
     * @return 
     */
    public double meanDay(int idx){
        return m_cet.meanDays(idx);
    }
    
    /**
     * Total number of days for the seven week days
     * @param idx
     * @return 
     */
    public double totalDays(int idx){
        return m_cet.totalDays(idx);
    }
    
    /**
     * NumberOfleap days
     * @return 
     */
    public double getLeapDays(){
        return m_cet.getLeapDays();
    }
    
    /**
     * Mean effect of leap day
     * @return 
     */
    public double getLeapMean(){
        return m_cet.getLeapMean();
    }
                
    Matrix m_Z;
    double[] m_Y;
    /**
     * Starts as an empty CalendarRegression, so result() is not null unless the field is
     * reassigned.
     */
    CalendarRegression m_cr= new CalendarRegression();
    
    ICalcYValue m_cy=null;
    CalendarEffectTools m_cet;
    
}
