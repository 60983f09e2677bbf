/*
 * Wraps a double array as an IDataSet without copying it. The array constructor, the copy
 * constructor and clone all hold the same array, so writes to it show through every holder, while
 * dataCopy returns a separate copy.
 */
package be.cydaro.data;

import ec.data.IDataSet;

public class DataSet implements IDataSet, Cloneable {
    
    private double[] m_data;
    
    public DataSet() {
    }
    
    public DataSet(double[] data) {
        m_data = data;
    }
    
    public DataSet(DataSet data) {
        m_data = data.m_data;
    }
    
    @Override
    public Object clone() {
        return new DataSet(this);
    }
    
    @Override
    public double get(int idx) {
        return m_data[idx];
    }
    
    @Override
    public int getSize() {
        return m_data == null ? 0 : m_data.length;
    }
    
    @Override
    public double[] dataCopy() {
        return m_data == null ? null : m_data.clone();
    }
    
    @Override
    public boolean hasMissingValues() {
        if (m_data == null) {
            return false;
        }
        for (double element : m_data) {
            // A value counts as missing when Values.isFinite rejects it. A default-constructed set
            // has a null array: size 0 and no missing values, but get throws NullPointerException.
            if (!Values.isFinite(element)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public int getMissingValuesCount() {
        if (m_data == null) {
            return 0;
        }
        int nm = 0;
        for (double element : m_data) {
            if (!Values.isFinite(element)) {
                ++nm;
            }
        }
        return nm;
    }
}
