package com.lannovan.datatype;

/**
 * Type for handling decimal Angle type
 * @see DataType#parse(String)
 */

public class DecAngleType extends DoubleType {

 /**
  * Parses the given String to convert to Double
  * @param value the String object to parse
  * @return a Double Object
 */

  public Object parse(String value) throws IllegalArgumentException
   {
      // Decimal degrees, or grads, are converted to radians. For example, 90 gives π/2.
      return(new Double(DoubleType.decAngleToDouble(value)));
   }

  /**
   * A bound is read as a plain double, with no unit conversion.
   */
  public Object convertBound(String value) throws IllegalArgumentException
   {
    return(new Double(value));
   }

}
