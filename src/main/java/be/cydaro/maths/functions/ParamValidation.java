package be.cydaro.maths.functions;

public enum ParamValidation {
  /***
   * Validate means that the requested set of parameters is ok and the universal
   * stepping vector remains the same
   */
  Valid(1),
  /***
   * Validate means that current parameters set has been modified. It is valid
   * and has to be used
   */
  Changed(0),
  /***
   * The current set of parameters is out of the domain of acceptable parameters
   * and will no longer be used. Univector has to be recalculated
   */
  Invalid(-1);

  /**
   * Integer codes are 1, 0 and -1 for Valid, Changed and Invalid, exposed through toInteger.
   */
  private final int value;

  private ParamValidation(int value) {
    this.value = value;
  }

  public int toInteger() {
    return this.value;
  }
}
