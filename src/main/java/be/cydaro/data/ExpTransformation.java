/*
 * Maps each value to its exponential in a new array, accepts any data and gives the log
 * transformation as its converse.
 */
package be.cydaro.data;

import ec.data.IDataSet;

public class ExpTransformation implements IDataTransformation {

    @Override
    public boolean canTransform(IDataSet data) {
        return true;
    }

    @Override
    public double[] transform(IDataSet data) {
        double r[] = new double[data.getSize()];
        for (int i=0; i<data.getSize(); ++i){
            // NaN stays NaN, and inputs above about 709.8 overflow to positive infinity.
            r[i] = Math.exp(data.get(i));
        }
        return r;
    }

    @Override
    public IDataTransformation getConverse() {
        return new LogTransformation();
    }

    @Override
    public String toString() {
       return ExpTransformation.class.getName();
   }
 
}
