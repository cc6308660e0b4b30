package com.lannovan.datatype;

/**
 * Base Class to handle data type transformation
 * The default implementation does not perform any paticular transformation
 */

 public class DataType implements Cloneable {
 
 /**
 * Compares the supplied Objects
 * @param value1  one of the objects to use in the comparison.
 * @param value2  the other object to use in the comparison.
 * @return  a negative integer if value1 < value2
 * @return  0  if value1 == value2
 * @return  a positive integer if value1 > value2
 * @exception IllegalArgumentException  thrown if the values are not compatible
 * with one another.
 */

  public int compare(Object value1, Object value2) throws IllegalArgumentException
   {
    // This is a lexical comparison of the string forms, so "10" sorts before "9". Subclasses
    // override it for typed ordering.
    return(value1.toString().compareTo(value2.toString()));
   }


/**
 * Compares the supplied Strings
 * @param value1  one of the Strings to use in the comparison.
 * @param value2  the other String to use in the comparison.
 * @return  a negative integer if value1 < value2
 * @return  0  if value1 == value2
 * @return  a positive integer if value1 > value2
 * @exception IllegalArgumentException  thrown if the values are not compatible
 * with one another.
 */

  public int compareString(String value1, String value2) throws IllegalArgumentException
   {
    // Both strings go through the subclass's parse first, so a parse failure comes out of here.
    return(this.compare(this.parse(value1), this.parse(value2)));
   }  

 /**
 * parses the supplied String
 * @param value  The String to parse.
 * @return the supplied Object.
 */

  public Object parse(String value) throws IllegalArgumentException
   {
     return(value);
   }


 /**
 * parses the supplied String for use as a Bound
 * @param value  The String to parse.
 * @return the supplied Object.
 */

  public Object convertBound(String value) throws IllegalArgumentException
   {
     return(value);
   }

 /**
 * convert the supplied Object to a double
 * @param value The value to convert
 * @return the double value represented by this Object
 * @exception NumberFormatException thrown if not a double
 */

  public static double asdouble (Object value) throws NumberFormatException
  {
    // Any type other than Double or Integer goes through toString, so a null value throws
    // NullPointerException.
    if (value instanceof Double)
       return(((Double)value).doubleValue());
    else
       if (value instanceof Integer)
          return(((Integer)value).doubleValue());
       else
          return(Double.parseDouble(value.toString()));
  }

 /**
 * convert the supplied Object to an integer
 * @param value The value to convert
 * @return the int value represented by this Object
 * @exception NumberFormatException thrown if not an int
 */


  public static int asint (Object value) throws NumberFormatException
  {
    if (value instanceof Double)
       return(((Double)value).intValue());
    else
       if (value instanceof Integer)
          return(((Integer)value).intValue());
       else
         {
           // Can't use Integer.parseInt on a Double
           double d = Double.parseDouble(value.toString());
           // The cast truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
           return((int)d);
         }
  }

 /**
 * convert the supplied Object to a float
 * @param value The value to convert
 * @return the float value represented by this Object
 * @exception NumberFormatException thrown if not a float
 */

  public static float asfloat (Object value) throws NumberFormatException
  {
    if (value instanceof Double)
       return(((Double)value).floatValue());
    else
       if (value instanceof Integer)
          return(((Integer)value).floatValue());
       else
          return(Float.parseFloat(value.toString()));
  }

 /**
 * convert the supplied Object to a short
 * @param value The value to convert
 * @return the short value represented by this Object
 * @exception NumberFormatException thrown if not a short
 */

  public static short asshort (Object value) throws NumberFormatException
  {
    if (value instanceof Double)
       return(((Double)value).shortValue());
    else
       if (value instanceof Integer)
          return(((Integer)value).shortValue());
       else
       {
         // Can't use Short.parseShort on a Double
         double d = Double.parseDouble(value.toString());
         // A double narrows to int and then to short, so values outside the short range wrap. For
         // example, 70000.0 becomes 4464.
         return((short)d);
       }
  }


}  // end  class DataType
