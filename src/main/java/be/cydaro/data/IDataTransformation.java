/*
 * Element-wise transformation with a domain check and its inverse transformation.
 */
package be.cydaro.data;

import ec.data.IDataSet;

public interface IDataTransformation {
    boolean canTransform(IDataSet data);
    double[] transform(IDataSet data);
    IDataTransformation getConverse();
}
