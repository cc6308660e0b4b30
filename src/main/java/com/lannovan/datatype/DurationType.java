package com.lannovan.datatype;

import com.lannovan.mlt.MLTranslator;

import java.util.Calendar;

/**
 * Type to handle Durations.
 * <p>
 * A Duration consists of the following fields ;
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
 * An example of a valid Duraction String would be;<br>
 * 2003-4-3 16:25:33.45<br>
 * @see DataType#parse(String)
 */


public class DurationType extends DateTimeType {

  /**
   * Determines if a String is a valid representation of a Duration.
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
   * An example of a valid String would be;<br>
   * 2003-4-3 16:25:33.45<br>
   * @param value  The String to parse.
   * @return an Date object equating to the supplied String.
   */


  public Object parse(String value) throws IllegalArgumentException
  {
   // Same scanner as DateTimeType, but with duration ranges. Unset fields keep the current time's
   // values.
   Calendar now = Calendar.getInstance();
   value = value.trim();
   int i = 0;
   int n;
   int i_old;

   for (int field = 0; field < 7; ++field)
     {
       while ((i < value.length()) && (Character.isSpaceChar(value.charAt(i))))
          ++i;
       i_old = i;
       while ((i < value.length()) && (Character.isDigit(value.charAt(i))))
          ++i;

       if (i_old == i)
         {
           if (field == 1)
             throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for MONTH after the YEAR separator"));
           if (field == 2)
            throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for DAY after the MONTH separator"));
           if (field == 3)
            throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for HOUR after the DAY separator"));
           if (field == 4)
            throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for MINUTE after the HOUR separator"));
           if (field == 5)
            throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for SECOND after the MINUTE separator"));
           if (field == 6)
            throw new IllegalArgumentException(MLTranslator.encodeKey("Digit expected for MILLISECOND after the '.' separator"));
         }

       // Empty input fails here with NumberFormatException, which is an IllegalArgumentException.
       n = new Integer(value.substring(i_old, i)).intValue();
       i_old = i;
       while ((i < value.length()) && (Character.isSpaceChar(value.charAt(i))))
          ++i;
       switch (field)
         {
           case 0:
                  // Year
                  if ((n<0) || (n>=10000))
                    throw new IllegalArgumentException (MLTranslator.encodeKey("YEAR must lie between 0 and 9999 inclusive"));
                  else
                   {
                     now.set(Calendar.YEAR, n);
                     if (i < value.length())
                        {
                         if (value.charAt(i++) == '-')
                            ;
                         else
                          throw new IllegalArgumentException(MLTranslator.encodeKey("No '-' character after YEAR"));
                        }
                     else
                          // Set field to a value such that it is the last field
                          field = 7;
                    }
                  break;
          case 1:
                // Month
                if ((n >= 0) && (n < 12))
                   {
                    now.set(Calendar.MONTH, n);
                    if (i < value.length())
                       {
                        if (value.charAt(i++) == '-')
                              ;
                        else
                           throw new IllegalArgumentException(MLTranslator.encodeKey("No '-' character after MONTH"));
                       }
                    else
                         // Set field to a value such that it is the last field
                         field = 7;
                  }
                else
                    throw new IllegalArgumentException(MLTranslator.encodeKey("MONTH must lie between 0 and 11 inclusive"));
                break;
          case 2:
                 // day
                 if ((n>=0) && (n<30))
                  {
                   now.set(Calendar.DATE, n);
                   if (i < value.length())
                      {
                       // day must be followed by space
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
                   {
                     throw new IllegalArgumentException(MLTranslator.encodeKey("DAY must lie between 0 and 29 inclusive"));
                   }
                break;
          case 3:
                 // Hour
                 if ((n >= 0) && (n < 24))
                   {
                    now.set(Calendar.HOUR_OF_DAY, n);
                    if (i < value.length())
                      {
                       if (value.charAt(i++) == ':')
                             ;
                       else
                         { 
                           throw new IllegalArgumentException (MLTranslator.encodeKey("No ':' character after HOUR"));
                         }
                       }
                   else
                       // Set field to a value such that it is the last field
                       field = 7;
                  }
                else
                  {
                   throw new IllegalArgumentException(MLTranslator.encodeKey("HOUR must lie between 0 and 23 inclusive"));
                  }
                break;
          case 4:
                 // Minute
                 if ((n >= 0) && (n < 60))
                   {
                    now.set(Calendar.MINUTE, n);
                    if (i < value.length())
                      {
                       if (value.charAt(i++) == ':')
                          ;
                        else
                          {
                            throw new  IllegalArgumentException(MLTranslator.encodeKey("No ':' character after MINUTE"));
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
            if ((n >= 0) && (n < 60))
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
               throw new  IllegalArgumentException(MLTranslator.encodeKey("MILLISECOND must lie between 0 and 999 inlcusive"));
               break;
       } // end  switch
      }
     // Text after the last field that was read is rejected.
     if (i != value.length())
          throw new IllegalArgumentException(MLTranslator.encodeKey("Invalid characters at the end of the duration"));
     else
         return(now.getTime());
  }


}
