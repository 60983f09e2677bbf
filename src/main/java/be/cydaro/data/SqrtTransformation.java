/*
 * Takes the square root of each value into a new array; canTransform accepts the data only if no
 * value is negative.
 */
package be.cydaro.data;

import ec.data.IDataSet;

public class SqrtTransformation implements IDataTransformation{

    @Override
    public boolean canTransform(IDataSet data) {
        for (int i=0; i<data.getSize(); ++i){
            // Zero is allowed. NaN is not rejected because NaN < 0 is false, so it maps to NaN.
            if (data.get(i) < 0) return false;
        }
        return true;
    }

    @Override
    public double[] transform(IDataSet data) {
        double r[] = new double[data.getSize()];
        for (int i = 0; i < data.getSize(); ++i) {
            r[i] = Math.sqrt(data.get(i));
        }
        return r;
    }

    @Override
    public IDataTransformation getConverse() {
        return new SquareTransformation();
    }
 
    @Override
    public String toString(){
        return SqrtTransformation.class.getName();
    }
}
