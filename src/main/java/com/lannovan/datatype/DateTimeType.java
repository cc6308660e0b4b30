package com.lannovan.datatype;

import com.lannovan.mlt.MLTranslator;

import java.util.Calendar;
import java.util.Date;

/**
 * Type to handle Dates.
 * <p>
 * A Date consists of the following fields ;
 * <ol>
 * <li> Year  </li>
 * <li> Month  </li>
 * <li> Day  </li>
 * <li> Hour ( in 24 hour format </li>
 * <li> Minute  </li>
 * <li> Second  </li>
 * <li> Milliseconds  </li>
 * </ol>
 * <p>
 * The format is as follows;
 * <ol>
 * <li> 4 digits for the year  </li>
 * <li> - </li>
 * <li> Month  </li>
 * <li> - </li>
 * <li> Day  </li>
 * <li> space </li>
 * <li> Hour   </li>
 * <li> : </li>
 * <li> Minutes </li>
 * <li> : </li>
 * <li> Seconds </li>
 * <li> . </li>
 * <li> Milliseconds </li>
 * </ol>
 * <p>
 * An example would be;<br>
 * 2003-4-3 16:25:33.45<br>
 * @see DataType#parse(String)
 */


public class DateTimeType extends DataType {

  /**
   * Compares two Dates.
   * @param value1  the first Date to compare.
   * @param value2  the second Date to compare.
   * @return negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
   * @exception IllegalArgumentException  thrown if the values are not Dates.
   */

  public int compare(Object value1, Object value2) throws IllegalArgumentException
   {
    int retv = 0;
    try {
          // The ClassCastException from a non-Date argument is rethrown as
          // IllegalArgumentException.
          retv = ((Date)value1).compareTo((Date)value2);
        }
    catch (ClassCastException ccx)
       {
        throw new IllegalArgumentException(MLTranslator.encodeKey("DATE_TIME_TYPE_COMPARE"));
       }
    return(retv);
   }

  /**
   * Determines if a String is a valid representation of a Date.
   * <p>
   * If it is not it will throw an Exception.
   * <p>
   * The format is as follows;
   * <ol>
   * <li> 4 digits for the year  </li>
   * <li> - </li>
   * <li> Month  </li>
   * <li> - </li>
   * <li> Day  </li>
   * <li> space </li>
   * <li> Hour   </li>
   * <li> : </li>
   * <li> Minutes </li>
   * <li> : </li>
   * <li> Seconds </li>
   * <li> . </li>
   * <li> Milliseconds </li>
   * </ol>
   * <p>
   * An example of a valid Date String would be;<br>
   * 2003-4-3 16:25:33.45<br>
   * @param value  The String to parse.
   * @return an Date object equating to the supplied String.
   */

  public Object parse(String value) throws IllegalArgumentException
   {
    // The result starts from the current time. Fields the input leaves out keep their current
    // values, so "2003-4" keeps today's day and clock time.
    Calendar now = Calendar.getInstance();
    value = value.trim();
    int i = 0;
    int n;
    int i_old;
    int year = 0;
    int month = 0;

    // Fields are year, month, day, hour, minute, second and millisecond, in that order. Setting
    // field to 7 ends the loop early once the input runs out.
    for (int field = 0; field < 7; ++field)
      {
       while ((i < value.length()) && (Character.isSpaceChar(value.charAt(i))))
          ++i;
       i_old = i;
       while ((i < value.length()) && (Character.isDigit(value.charAt(i))))
          ++i;
       // No error is raised for a missing year here. Empty input instead fails in the Integer
       // conversion with NumberFormatException, which is also an IllegalArgumentException.
       if (i_old == i)
         {
           if (field == 1)
              {
                throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for MONTH after the YEAR separator"));
              }
           if (field == 2)
               {
                throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for DAY after the MONTH separator"));
               }
           if (field == 3)
               {
                throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for HOUR after the DAY separator"));
               }
           if (field == 4)
               {
                throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for MINUTE after the HOUR separator"));
               }
           if (field == 5)
               {
                throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for SECOND after the MINUTE separator"));
               }
           if (field == 6)
               {
                throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for MILLISECOND after the '.' separator"));
               }
         }
       // Digits are read as a plain integer. For example, ".45" means 45 milliseconds, not 450.
       n = new Integer(value.substring(i_old, i)).intValue();
       i_old = i;
       while ((i < value.length()) && (Character.isSpaceChar(value.charAt(i))))
          ++i;
       switch (field)
         {
           case 0:
                  if ((n<1000) || (n>9999))
                    throw new IllegalArgumentException(MLTranslator.encodeKey("Enter the year between 1000 and 9999 inclusive"));
                  else
                    {
                      now.set(Calendar.YEAR, n);
                      year = n;
                      if (i < value.length())
                         {
                           if (value.charAt(i++) == '-')
                             ;
                           else
                             {
                              throw new IllegalArgumentException(MLTranslator.encodeKey("No '-' character after YEAR"));
                             }
                         }
                      else
                         // Set field to a value such that it is the last field
                         field = 7;
                    }
                  break;
           case 1:
                  if ((n>0) && (n<13))
                    {
                      // The input month is 1-based and Calendar's is 0-based.
                      now.set(Calendar.MONTH, n-1);
                      month = n-1;
                      if (i < value.length())
                         {
                           if (value.charAt(i++) == '-')
                              ;
                           else
                              {
                                throw new IllegalArgumentException(MLTranslator.encodeKey("No '-' character after MONTH"));
                              }
                         }
                      else
                         // Set field to a value such that it is the last field
                         field = 7;
                    }
                  else
                    {
                      throw new IllegalArgumentException(MLTranslator.encodeKey("MONTH must be between 1 and 12 inclusive"));
                    }
                  break;
           case 2:
                  if (n>0)
                   {
                    // Month and year are already set, so the day limit can depend on both.
                    switch (month)
                      {
                         case Calendar.JANUARY:
                         case Calendar.MARCH:
                         case Calendar.MAY:
                         case Calendar.JULY:
                         case Calendar.AUGUST:
                         case Calendar.OCTOBER:
                         case Calendar.DECEMBER:
                              if (n > 31)
                                 throw new IllegalArgumentException(MLTranslator.encodeKey("DAY must be 31 or less"));
                              break;
                         case Calendar.FEBRUARY:
                              if (n > 29)
                                 throw new IllegalArgumentException(MLTranslator.encodeKey("DAY must be 28/29 or less"));
                              else
                                  if (n == 29)   // Is this a leap year
                                     if (!((year%4) == 0 && ((year%100) != 0 || (year%400) == 0)))
                                       throw new IllegalArgumentException(MLTranslator.encodeKey("DAY must be 28"));
                              break;
                         case Calendar.APRIL:
                         case Calendar.JUNE:
                         case Calendar.SEPTEMBER:
                         case Calendar.NOVEMBER:
                              if (n > 30)
                                 throw new IllegalArgumentException(MLTranslator.encodeKey("DAY must be 30 or less"));
                              break;
                       }
                      now.set(Calendar.DATE, n);
                      if (i < value.length())
                         {
                           // DAY must be followed by space
                           if (i_old == i)
                            {
                             throw new IllegalArgumentException(MLTranslator.encodeKey("No space character after DAY"));
                            }
                         }
                      else
                          // Set field to a value such that it is the last field
                          field = 7;
                    }
                  else
                    throw new IllegalArgumentException(MLTranslator.encodeKey("DAY must be greater than zero"));
                  break;
           case 3:
                  // Hour
                  if ((n>=0) && (n<24))
                    {
                     now.set(Calendar.HOUR_OF_DAY, n);
                     if (i < value.length())
                        {
                          if (value.charAt(i++) == ':')
                             ;
                          else
                            {
                             throw new IllegalArgumentException(MLTranslator.encodeKey("No ':' character after HOUR"));
                            }
                        }
                      else
                          // Set field to a value such that it is the last field
                          field = 7;
                    }
                  else
                     throw new IllegalArgumentException(MLTranslator.encodeKey("HOUR must lie between 0 and 23 inclusive"));
                  break;
          case 4:
                 // Minute
                 if ((n>=0) && (n<60))
                   {
                   now.set(Calendar.MINUTE, n);
                   if (i < value.length())
                      {
                       if (value.charAt(i++) == ':')
                          ;
                       else
                         {
                          throw new IllegalArgumentException(MLTranslator.encodeKey("No ':' character after MINUTE"));
                         }
                      }
                   else
                      // Set field to a value such that it is the last field
                      field = 7;
                   }
                 else
                     {
                      throw new IllegalArgumentException(MLTranslator.encodeKey("MINUTE must lie between 0 and 59 inclusive"));
                     }
                     break;

        case 5:
                // Second
                if ((n>=0) && (n<60))
                  {
                   now.set(Calendar.SECOND, n);
                   if (i < value.length())
                      {
                       if (value.charAt(i++) == '.')
                           ;
                       else
                          {
                           throw new IllegalArgumentException(MLTranslator.encodeKey("No '.' character after SECOND"));
                          }
                      }
                    else
                       // Set field to a value such that it is the last field
                      field = 7;
                   }
                 else
                    throw new IllegalArgumentException(MLTranslator.encodeKey("SECOND must lie between 0 and 59 inclusive"));
                 break;

      case 6:
            // Millisecond
              if ((n>=0) && (n<1000))
                  now.set(Calendar.MILLISECOND, n);
              else
                throw new IllegalArgumentException(MLTranslator.encodeKey("MILLISECOND must lie between 0 and 999 inlcusive"));
               break;
        } // end  switch
      } // end  for
    // Rejects text left after the last field, for example text after the milliseconds.
    if (i != value.length())
       throw new IllegalArgumentException(MLTranslator.encodeKey("Invalid characters at the end of the date/time"));
    else
       return(now.getTime());

    }

  /**
   * Bounds use the same full date-time syntax as values.
   */
  public Object convertBound(String value) throws IllegalArgumentException
   {
    return(this.parse(value));
   }
}
