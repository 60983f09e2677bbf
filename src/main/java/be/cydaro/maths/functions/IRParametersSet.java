/*
 * Read-only parameter set: a count and values by index.
 */
package be.cydaro.maths.functions;

public interface IRParametersSet
{
  public int getCount();

  public double get(int p);
}
