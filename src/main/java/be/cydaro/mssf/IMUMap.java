/*
 * Converts between (time, variable) pairs and a flat univariate position.
 */
package be.cydaro.mssf;

public interface IMUMap
{
    int get(int pos, int var);
    MUEntry get(int s);
}
