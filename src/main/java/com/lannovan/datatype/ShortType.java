package com.lannovan.datatype;

/**
 * This class defines the special attributes of a SHORT to
 * be compared and validated.
 *
 */
public class ShortType extends DataType
{
    // default constructor is used

    // override compare to work for short values
    public int compare (Object v1, Object v2)
      throws IllegalArgumentException
      {
        try
          {
            // Two shorts always differ by at most 65535, so this subtraction cannot overflow an
            // int.
            return (DataType.asshort (v1) - DataType.asshort (v2));
          }
    catch (ClassCastException e)
      {
        throw new IllegalArgumentException
          ("ShortType.compare: called with non-Short arguments");
      }
      }

    // override parse to convert string to short
    public Object parse (String newValue)
      throws NumberFormatException
      {
        // Values outside -32768..32767 throw NumberFormatException.
        return new Short (newValue);
      }

    /**
     * Returns an object version of the string representation of this short value.
     */
    public Object convertBound (String value)
      throws IllegalArgumentException
      {
        return new Short (value);
      }
}
