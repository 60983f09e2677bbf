/*
 * Exception for real-function errors. The no-argument and message constructors pass the fixed
 * string g_origin to NbbException first, while the two-argument one forwards message and cause
 * unchanged.
 */
package be.cydaro.maths.functions;

import be.cydaro.utilities.NbbException;

public class FunctionException extends NbbException
{
  private static final long serialVersionUID = 7208024204958849425L;
  public static final String Derivative = "d_err";
  public static final String Step = "step_err";
  public static final String Boundaries = "bound_err";
  private static final String g_origin = "Real Function";

  public FunctionException()
  {
    super(g_origin);
  }

  public FunctionException(String msg)
  {
    super(g_origin, msg);
  }

  public FunctionException(String message, Exception innerException)
  {
    super(message, innerException);
  }
}
