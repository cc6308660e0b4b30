package com.lannovan.datatype;

/**
 * This class defines the special attributes of an INTEGER to
 * be compared and validated.
 *
 */

public class IntegerType extends DataType
{
    public IntegerType()
      {
        super ();
      }

    // override compare to work for integers
    public int compare (Object v1, Object v2)
      throws IllegalArgumentException
      {
        try
          {
            // Subtraction can overflow for values far apart, e.g. Integer.MAX_VALUE minus -1 wraps
            // negative and reverses the order.
            return (DataType.asint (v1) - DataType.asint (v2));
          }
    catch (ClassCastException e)
      {
        // Only ClassCastException is translated; other failures from asint pass through unchanged.
        throw new IllegalArgumentException
          ("IntegerType.compare: called with non-Integer arguments");
      }
      }

    // override parse to convert the string to an int.
    public Object parse (String newValue)
      throws NumberFormatException
      {
        // this will throw a NumberFormatException if newValue
        // isn't a valid number. We don't need to throw an
        // IllegalArgumentException explicitly, but that's what
        // the method is declared to throw.
        return new Integer (newValue);
      }

    /**
     * Returns an object version of the string representation of this integer value.
     */
    public Object convertBound (String value)
      throws IllegalArgumentException
      {
        // Throws NumberFormatException, a subclass of IllegalArgumentException, on text that is
        // not a decimal int.
        return new Integer (value);
      }
}
