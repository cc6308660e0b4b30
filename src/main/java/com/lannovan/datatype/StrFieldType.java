package com.lannovan.datatype;

/**
 * This class defines the special attributes of string fields (X,Y,Z,Dxx..) to
 * be compared and validated.
 *
 */
public class StrFieldType extends DataType
{
    // default constructor is used

    // override compare to order string fields
    public int compare (Object v1, Object v2)
      throws IllegalArgumentException
      {
        try
          {
            // Orders fields by their getCompareValue rank, e.g. Y=1, X=2, Z=3, D1=4.
            return (getCompareValue ((String) v1) -
                getCompareValue ((String) v2));
          }
    catch (ClassCastException e)
      {
        throw new IllegalArgumentException
          ("StringFieldType.compare: called with non-String arguments");
      }
      }

    // override parse to validate a string field name
    public Object parse (String newValue)
      throws IllegalArgumentException
      {

        /**
         * The following code needs to consider the example of (D201).
         *
         * For this, we notice that the string begins with a "(", or an item
         * field type like "X", and
         *
         * for the (D201) the lenght is more than 1, and second character is an
         * 'D'.
         */
        switch (newValue.charAt (0))
          {
            // Empty input throws StringIndexOutOfBoundsException at the switch rather than
            // IllegalArgumentException.
            case 'X':
            case 'Y':
            case 'Z':
            case 'x':
            case 'y':
            case 'z':
              if (newValue.length () != 1)
                throw new IllegalArgumentException ();
              break;

            case 'D':
            case 'd':
              // Allows "D1" to "D100": one to three characters after the letter, value 1..100.
              if ((newValue.length () > 1) && (newValue.length () <= 4))
                {
                  try
                    {
                      int tmp = Integer.parseInt (newValue.substring (1));
                      if ((tmp <= 0) || (tmp > 100))
                        throw new IllegalArgumentException ();
                    }
              catch (NumberFormatException e)
                {
                  throw new IllegalArgumentException ();
                }
                }
              else
                {
                  throw new IllegalArgumentException ();
                }
              break;

            case '(':
            {
              // Only the second character is inspected; text after the closing parenthesis is
              // ignored.
              boolean isDescriptorField = newValue.length () > 1 &&
                (Character.compare (newValue.charAt (1), 'D') == 0 ||
                Character.compare (newValue.charAt (1), 'd') == 0);

              if (newValue.length () > 1 && isDescriptorField)
              {

                int rightParen = newValue.indexOf (')');
                // A missing ')' gives -1 and parseInt throws IndexOutOfBoundsException; non-digits
                // throw NumberFormatException, neither wrapped.
                int fieldCode = Integer.parseInt (newValue, 2, rightParen, 10);

                if (fieldCode > 0 && fieldCode <= 300)
                {
                  // Returns the string, and accepts codes up to 300 unlike the
                  // bare D form.
                  return newValue;
                }
              }
              throw new IllegalArgumentException ();
            }

            default:
              throw new IllegalArgumentException ();
          }

          return newValue;
      }

    /**
     * Return a value which can be used to compare the two values.
     * The comparison value is assigned using the following order (low
     * to high),
     * Y, X, Z, D1, D2, ...
     * Any other value compares as 0.
     */
    protected static int getCompareValue (String newValue)
    {
        int compare_value = 0;
        if (newValue != null)
          {
            // Cases fall through on purpose: D adds its number plus 2, Z adds 2, X adds 1, then 1
            // more at the end; so Y=1, X=2, Z=3, D1=4, D2=5.
            switch (newValue.charAt (0))
              {
                // Only uppercase letters are ranked; a lowercase field, or a parenthesised one,
                // compares as 0.
                case 'D':
                  compare_value += Integer.parseInt (newValue.substring (1));

                case 'Z':
                  compare_value++;

                case 'X':
                  compare_value++;
                  break;

                case 'Y':
                  break;

                default:
                  return compare_value;
              }
            compare_value++;
          }
        return compare_value;
    }
}
