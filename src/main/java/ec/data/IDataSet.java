/*
 * Indexed double values with their count, an array form and missing-value counts.
 */
package ec.data;

public interface IDataSet {

    double get(int i);

    int getSize();

    double[] dataCopy();

    boolean hasMissingValues();

    int getMissingValuesCount();
}
