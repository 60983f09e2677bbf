/*
 * Mutable holder whose public val field lets a method hand a value back through an argument.
 */
package be.cydaro.utilities;

public class Ref<T> {
  public Ref(T nval){
     val=nval;
     }

  public T val;

  

}
