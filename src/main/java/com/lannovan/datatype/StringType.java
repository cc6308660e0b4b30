package com.lannovan.datatype;

/**
 * This class defines the special attributes of a STRING to
 * be compared and validated.
 *
 */
public class StringType extends DataType
    {
      // default constructor is used

    // the compare method can be used (uses default comparison)
    // the parse method needs not be overridden
        }
