package com.lannovan.datatype;

/**
 * Type for handling DMS Angle type
 * @see DataType#parse(String)
 */

public class DMSAngleType extends DoubleType {

 /**
  * Parses the given String to convert to Double
  * @param value the String object to parse
  * @return a Double Object
 */

  public Object parse(String value) throws IllegalArgumentException
   {
      // The text is read as packed d.mmss, or as grads when the system unit is GRADS, and the
      // result is in radians.
      return(new Double(DoubleType.dmsAngleToDouble(value)));
   }

  /**
   * A bound is read as a plain double, with no unit or DMS conversion.
   */
  public Object convertBound(String value) throws IllegalArgumentException
   {
    return(new Double(value));
   }

}
