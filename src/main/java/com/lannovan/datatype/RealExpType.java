package com.lannovan.datatype;

/**
 * This class defines special attributes of a lannovan real value
 * for the purpose of comparison and other operations.
 *
 */
public class RealExpType extends DoubleType
{
    public RealExpType()
      {
        super ();
      }

    // override parse to allow lannovan real format
    public Object parse (String newValue)
      throws IllegalArgumentException
      {
        // Uses the lannovan real format for values, while bounds below go through plain Double
        // parsing.
        return new Double (DoubleType.realExpToDouble (newValue));
      }

    /**
     * Returns an object version of the string representation of this real value.
     */
    public Object convertBound (String value)
      throws IllegalArgumentException
      {
        // Bounds must be ordinary Java double text.
        return new Double (value);
      }
}
