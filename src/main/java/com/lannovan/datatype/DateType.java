package com.lannovan.datatype;

import java.util.Date;

/**
 * Type for handling Dates
 * <p>
 * A Date consists of ;
 * <ol>
 * <li> Day  </li>
 * <li> Month  </li>
 * <li> Year  </li>
 * </ol>
 * <p>
 * <ol>
 * <li> DD - 2 digit numeric day of the month  </li>
 * <li> DDD - 3 character day of the week string full and/or abbreviated  </li>
 * <li> MM - 2 digit numeric month of the year  </li>
 * <li> MMM - 3 character full or abbreviated month string  </li>
 * <li> YY - 2 character numeric year designator  </li>
 * <li> YYYY - 4 character numeric year designator  </li>
 * </ol>
 * A value for a Date format String would be;<br>
 * DD-MMM-YYYY<br>
 * @see DataType#parse(String)
 */

public class DateType extends DataType {

  /**
   * Compares two Dates.
   * @param value1  the first Date to compare.
   * @param value2  the second Date to compare.
   * @return negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
   * @exception IllegalArgumentException  thrown if the values are not compatible with one another.
   */

  public int compare(Object value1, Object value2) throws IllegalArgumentException
   {
    int retv = 0;
    try {
          retv = ((Date)value1).compareTo((Date)value2);
        }
    catch (ClassCastException ccx)
       {
        throw new IllegalArgumentException("DateType.compare: called with non-Date arguments");
       }
    return(retv);
    }

  /**
   * Determines if a String is a valid Date format.
   * <p>
   * A Date format requires a day, month and year with the following formats ;
   * <ol>
   * <li> DD - 2 digit numeric day of the month  </li>
   * <li> DDD - 3 character day of the week string full and/or abbreviated  </li>
   * <li> MM - 2 digit numeric month of the year  </li>
   * <li> MMM - 3 character full or abbreviated month string  </li>
   * <li> YY - 2 character numeric year designator  </li>
   * <li> YYYY - 4 character numeric year designator  </li>
   * </ol>
   * A value for a Date format String would be;<br>
   * DD-MMM-YYYY<br>
   * @param value  The String to parse.
   * @return the supplied String.
   */

  public Object parse(String value) throws IllegalArgumentException
   {
   int i;
   boolean delimiterfound;

   // Checks a format pattern rather than a date. Runs of D, M and Y are consumed as tokens, and
   // any other letter or digit throws.
   for (i=0; i<value.length(); i++)
       {
        delimiterfound = false;
        if (!Character.isLetterOrDigit(value.charAt(i)))
           delimiterfound = true;
        // DD or DDD is consumed whole. A lone D stays unconsumed, and because it is a letter it
        // fails the delimiter check.
        if (value.charAt(i) == 'D')
           {
            if (i+1 < value.length())
               {
                if (value.charAt(i+1) == 'D')     // check for DD and DDD
                   {
                    if (i+2 < value.length())
                       {
                        if (value.charAt(i+2) == 'D')
                            i++;
                       }
                     i++;
                     delimiterfound = true;
                   }
               }
           }
       //  Check for M and MM
       if (value.charAt(i) == 'M')
          {
           if (i+1 < value.length())
              {
               if (value.charAt(i+1) == 'M')     // check for MM and MMM
                  {
                   if (i+2 < value.length())
                      {
                       if (value.charAt(i+2) == 'M')      // check for MMM
                           i++;
                      }
                    i++;
                    delimiterfound = true;
                  }
              }
           }
       //  Check for Y and YY
       if (value.charAt(i) == 'Y')
          {
           if (i+1 < value.length())
              {
               if (value.charAt(i+1) == 'Y')     // check for YY and YYYY
                  {
                   // Four Ys are needed to take the YYYY path. "YYY" is read as YY followed by a
                   // lone Y, which is rejected.
                   if (i+3 < value.length())
                      {
                       // check for YYYY
                       if (value.charAt(i+2) == 'Y' && value.charAt(i+3) == 'Y')
                           i = i + 2;
                      }
                    i++;
                    delimiterfound = true;
                  }
              }
           }
           if (!delimiterfound)
               throw new IllegalArgumentException("Only DD,DDD,MM,MMM,YY,YYYY and non-alpha characters are accepted");
      }
     // The pattern itself is returned; no Date is produced.
     return(value);
    }

  public Object convertBound(String value) throws IllegalArgumentException
   {
    return(this.parse(value));
   }

}
