/*
 * Parameter set with a count, reads by index and writes by index.
 */
package be.cydaro.maths.functions;

public interface IRWParametersSet
{
  public int getCount();

  public double get(int p);

  public void set(int p, double value);
}
