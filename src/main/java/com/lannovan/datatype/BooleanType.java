package com.lannovan.datatype;

/**
 * Type to handle Boolean. The only values that parse accepts are those that equate to boolean
 * objects of Boolean.TRUE or Boolean.FALSE.
 * @see com.lannovan.datatype.DataType#parse(String)
 */


public class BooleanType extends DataType {

  /**
   * Parse the supplied String and if possible return a Boolean object based on the result.
   * Only Strings of "true", "t", "yes", "y" or "false", "f", "no", "n" are allowed.
   * @param value  The value to parse.
   * @return a Boolean object equating to the supplied String.
   * @exception IllegalArgumentException  thrown if the value cannot be parsed as a Boolean.
   */

  public Object parse(String value) throws IllegalArgumentException
   {
     // Matching ignores case, so "YES" and "N" are accepted. A null value throws
     // NullPointerException.
     if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("t") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y"))
        return(Boolean.TRUE);
     else
        if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("f") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("n"))
           return(Boolean.FALSE);
        else
          throw new IllegalArgumentException();
   }
}
