package com.lannovan.datatype;

public class FloatType extends DataType {
/**
 * Compares the supplied Objects
 * @param value1  one of the objects to use in the comparison.
 * @param value2  the other object to use in the comparison.
 * @return  -1 if value1 < value2
 * @return  0  if value1 == value2
 * @return  1  if value1 > value2
 * @exception IllegalArgumentException  thrown if the values are not Floats.
 */

  public int compare(Object value1, Object value2) throws IllegalArgumentException
   {
    int retv;
    try {
          // Integer values and numeric strings are also compared. Float.compare puts NaN above
          // every other value and -0.0 below 0.0.
          retv = Float.compare(asfloat(value1), asfloat(value2));
        }
    catch (ClassCastException ccx)
       {
         throw new IllegalArgumentException("FloatType.compare: called with non-Float arguments");
       }
    return(retv);
   }

  public Object parse(String value) throws NumberFormatException
   {
    // Reading through Float loses precision compared with DoubleType. For example, 0.1 is stored
    // as the nearest float value.
    return(new Float(value));           
   }

  public Object convertBound(String value) throws IllegalArgumentException
   {
    return(new Float(value));
   }

}
