/*
 * Holds a parametric instance and its evaluation in final fields, as built by Function.calc.
 * getParameters and getValue delegate to the instance and the evaluation respectively.
 */
package be.cydaro.maths.functions;

public class FunctionInstance<I extends IParametric, E extends IEvaluation> implements IRealFunctionInstance
{
  private final I m_instance;
  private final E m_evaluation;

  public FunctionInstance(I i, E e)
  {
    m_instance = i;
    m_evaluation = e;
  }

  I getInstance()
  {
    return m_instance;
  }

  E getEvaluation()
  {
    return m_evaluation;
  }

  @Override
  public IRParametersSet getParameters()
  {
    return m_instance.getParameters();
  }

  @Override
  public double getValue()
  {
    return m_evaluation.getValue();
  }
}
