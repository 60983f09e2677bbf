/*
 * Takes the natural log of each value into a new array, for data where canTransform finds every
 * value positive; its converse is exponentiation.
 */
package be.cydaro.data;

import ec.data.IDataSet;

/**
 * Logarithmic data transformation
 *
 */
public class LogTransformation implements IDataTransformation {

    @Override
    public boolean canTransform(IDataSet data) {
        for (int i = 0; i < data.getSize(); ++i) {
            // One zero or negative value rejects the whole set. An empty set passes, and NaN
            // passes because NaN <= 0 is false, so it maps to NaN.
            if (data.get(i) <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public double[] transform(IDataSet data) {
        double r[] = new double[data.getSize()];
        for (int i = 0; i < data.getSize(); ++i) {
            r[i] = Math.log(data.get(i));
        }
        return r;
    }

    @Override
    public IDataTransformation getConverse() {
        return new ExpTransformation();
    }

    @Override
    public String toString() {
        return LogTransformation.class.getName();
    }
}
