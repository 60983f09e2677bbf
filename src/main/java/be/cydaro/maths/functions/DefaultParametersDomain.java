/*
 * Parameter domain with no restrictions: every set validates as Valid and passes the bounds check,
 * every index gets epsilon 1e-6, and the dimension is the constructor argument.
 */
package be.cydaro.maths.functions;

public class DefaultParametersDomain implements IParametersDomain
{
  int m_dim;

  public DefaultParametersDomain(int dim)
  {
    m_dim = dim;
  }

  // IParametersDomain
  @Override
  public ParamValidation validate(IRWParametersSet ioparams)
  {
    return ParamValidation.Valid;
  }

  @Override
  public boolean checkBoundaries(IRParametersSet inparams)
  {
    return true;
  }

  @Override
  public double epsilon(IRParametersSet inparams, int idx)
  {
    return 1e-6;
  }

  @Override
  public int getDim()
  {
    return m_dim;
  }
}
