/*
 * Scales a copy of the data by one factor so that the mean absolute value of its non-NaN entries
 * becomes 1. getFactor and getNormalizedData report the last process call.
 */
package be.cydaro.data;

import ec.data.IDataSet;

public class AbsMeanNormalizer implements IDataNormalizer{
    private double m_c;
    private double[] m_data;

    @Override
    public boolean process(IDataSet data) {
        m_c = 1.0;
        m_data = data.dataCopy();
        return internalProcess();
    }

    public boolean process(double[] data) {
        m_c = 1.0;
        m_data = data.clone();
        return internalProcess();
    }

    private boolean internalProcess(){
        double s = 0;
        int n = 0;
        for (double d : m_data){
            if (!Double.isNaN(d)){
                s +=  Math.abs(d);
                ++n;
            }
        }
        if (s == 0) return false;
        // Example: 2, -4, NaN gives s=6 and n=2, so m_c=1/3 and the result is 2/3, -4/3, NaN. If s
        // is 0 (all zeros, all NaN or empty), it returns false with factor 1 and the data
        // unscaled.
        m_c=n/s;
        for (int i=0; i< m_data.length; ++i){
            if (! Double.isNaN(m_data[i]))
                m_data[i] *= m_c;
        }
        return true;
    }
    
    @Override
    public double getFactor() {
        return m_c;
    }

    @Override
    public double[] getNormalizedData() {
        return m_data;
    }
}
