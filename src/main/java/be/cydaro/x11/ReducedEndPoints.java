package be.cydaro.x11;

import be.cydaro.timeseries.simplets.TSPeriod;

/**
 * Reduce the number of initial and final points which can be processed
 * (when reduced seasonal filters are used).
 */
public class ReducedEndPoints implements IEndPointProcessor{
    private int m_r;
    
    public ReducedEndPoints(int r){
        m_r=r;
    }

    @Override
    public X11Series create(X11Series xs) {
        // Negative sizes are rejected; 0 keeps the full length.
        if (m_r < 0)
            throw new X11Exception("The Reducer Endpoint Processor must shrink the series");
        TSPeriod nd=TSPeriod.add(xs.getFirstPeriod(), m_r);
        // Trims m_r points at each end. Example: 120 points with r=6 starts 6 periods later and
        // holds 108 points.
        return new X11Series(nd, xs.getCount()-2*m_r);
    }

    @Override
    public void process(X11Series xs) {
    }

    public int getSize(){
        return m_r;
    }
    
    public void setSize(int value){
        m_r=value;
    }
    
    @Override
    public int getSizeChange() {
        return m_r;
    }
    
}
