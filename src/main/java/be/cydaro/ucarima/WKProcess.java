/*
 * Adapts a BurmanEstimates object to the ILinearProcess interface, so a series becomes either one
 * selected component estimate or what is left after removing it. Call select first to choose the
 * component and the mode that transform uses. Each transform call loads its input into the held
 * estimator through setData before estimating.
 */
package be.cydaro.ucarima;

import be.cydaro.maths.linearfilters.ILinearProcess;

public class WKProcess implements ILinearProcess {
    
    /**
     * The flag is passed to the new estimator as its mean correction setting.
     */
    public WKProcess(boolean bmean){
        m_wk=new BurmanEstimates();
        m_wk.setMeanCorrection(bmean);
    }

    public WKProcess(BurmanEstimates wk){
        m_wk=wk;
    }
    
    public InfiniteWKEstimators getWKEstimators(){
        return m_wk.getEstimators();
        
    }
    
    public void setWKEstimators(InfiniteWKEstimators value){
        m_wk.setEstimators(value);
    }
    
    public int getSelectedComponent(){
        return m_cmp;
    }
    
    public boolean isSignalSelected(){
        return m_signal;
    }
    
    public void select(int cmp, boolean signal){
        m_cmp=cmp;
        m_signal=signal;
    }

    @Override
    public double[] transform(double[] data) {
        if (m_wk == null) {
            return null;
        }
        m_wk.setData(data);
        double[] datac = m_wk.estimates(m_cmp, true);
        // When the signal is not selected, the result is the input minus the component estimate.
        // For example, data 10 with estimate 7 gives 3.
        if (! m_signal){
            // The subtraction works on a copy, so the array returned by estimates is left as it
            // came back.
            datac=datac.clone();
            for (int i=0; i<datac.length; ++i){
                datac[i]=data[i]-datac[i];
            }
        }
        return datac;
    }

    /**
     * Until select is called, transform returns component 0 in signal mode.
     */
    private boolean m_signal=true;
    private final BurmanEstimates m_wk;
    private int m_cmp;
}
