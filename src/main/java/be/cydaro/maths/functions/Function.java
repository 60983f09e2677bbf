/*
 * Turns a parametric model plus an algorithm into a real function. evaluate hands the parameters
 * to calc, which gets an instance from the stored exemplar, loads the parameters into it, runs the
 * algorithm on it, and pairs instance and evaluation in a FunctionInstance. Derivatives come from
 * a NumericalDerivatives built on this function. Exemplar and algorithm must be set before
 * evaluating.
 */
package be.cydaro.maths.functions;

public class Function<I extends IParametric, E extends IEvaluation> implements IRealFunction
{
  private IParametersDomain m_domain;
  private I m_exemplar;
  private IAlgorithm<I, E> m_algorithm;

  public Function()
  {
  }

  // ** PROPERTIES
  public I getExemplar()
  {
    return m_exemplar;
  }

  public void setExemplar(I value)
  {
    m_exemplar = value;
  }

  @Override
  public IParametersDomain getDomain()
  {
    return m_domain;
  }

  public void setDomain(IParametersDomain value)
  {
    m_domain = value;
  }

  public IAlgorithm<I, E> getAlgorithm()
  {
    return m_algorithm;
  }

  public void setAlgorithm(IAlgorithm<I, E> value)
  {
    m_algorithm = value;
  }

  @SuppressWarnings("unchecked")
  FunctionInstance<I, E> calc(IRParametersSet parameters)
  {
    // Unchecked cast: exemplar() is declared to return IParametric, so its result is assumed to be
    // of type I.
    I exemplar = (I)m_exemplar.exemplar();
    exemplar.setParameters(parameters);
    return new FunctionInstance<I, E>(exemplar, m_algorithm.evaluate(exemplar));
  }

  @Override
  public IRealFunctionDerivatives derivatives(IRealFunctionInstance point)
  {
    return new NumericalDerivatives(this, point, false);
  }

  @Override
  public IRealFunctionInstance evaluate(IRParametersSet parameters)
  {
    return calc(parameters);
  }
}
