/*
 * Squares each value of a data set into a new array; it accepts any data and names
 * SqrtTransformation as its converse.
 */
package be.cydaro.data;

import ec.data.IDataSet;

/**
 * Squares the data; the converse of SqrtTransformation.
 */
public class SquareTransformation implements IDataTransformation {

    @Override
    public boolean canTransform(IDataSet data) {
        return true;
    }

    @Override
    public double[] transform(IDataSet data) {
        double r[] = new double[data.getSize()];
        for (int i = 0; i < data.getSize(); ++i) {
            double x = data.get(i);
            // Squaring drops the sign, so x and -x map to one value and no converse can restore a
            // negative input; NaN stays NaN.
            r[i] = x * x;
        }
        return r;
    }

    @Override
    public IDataTransformation getConverse() {
        return new SqrtTransformation();
    }

    @Override
    public String toString() {
        return SquareTransformation.class.getName();
    }
}
