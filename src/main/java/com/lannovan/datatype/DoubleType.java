package com.lannovan.datatype;

public class DoubleType extends DataType {
/**
 * Compares the supplied Objects
 * @param value1  one of the objects to use in the comparison.
 * @param value2  the other object to use in the comparison.
 * @return  -1 if value1 < value2
 * @return  0  if value1 == value2
 * @return  1  if value1 > value2
 * @exception IllegalArgumentException  thrown if the values are not Doubles.
 */

  public int compare(Object value1, Object value2) throws IllegalArgumentException
   {
    // Any number format is accepted, including Integer and numeric strings. Unparseable text
    // throws NumberFormatException, a subclass of IllegalArgumentException.
    try {
          // use asdouble because of double values in object
          Double double_a = new Double(DataType.asdouble(value1));
          Double double_b = new Double(DataType.asdouble(value2));
          // Double ordering puts NaN above every other value and -0.0 below 0.0.
          return(double_a.compareTo(double_b));
        }
    catch (ClassCastException ccx)
       {
        throw new IllegalArgumentException("DoubleType.compare: called with non-Double arguments");
       }
   }

  public Object parse(String value) throws NumberFormatException
   {
    return(new Double(value));           
   }

  public Object convertBound(String value) throws IllegalArgumentException
   {
    return(new Double(value));
   }

/**
 * Converts a the supplied String to a Double that may be represented in real notation,
 * exponent notation or in real with exponent notation.
 * @param value  The String to convert
 * @return a double value
 */

  public static double realExpToDouble(String value) throws NumberFormatException
  {
   double d = 0;
   boolean fSpace = false;
   int i = 0;
   try
     {
      // Standard Java syntax, including "1.5e3", is handled here directly. The fallback below only
      // runs when this fails.
      d = Double.valueOf(value).doubleValue();
     }
   catch (NumberFormatException x)
     {
       // Assume has a 'd' or 'e'  conversion factor or has spaces.
       value = value.trim();
       if (value.length() == 0)
          throw new NumberFormatException();
       try {
            // Scans digits with at most one '.', then takes that prefix as the mantissa. A second
            // '.' or any other character ends the scan.
            while (true)
             {
               if (Character.isDigit(value.charAt(i)))
                  i++;
               else
                   if (!fSpace && value.charAt(i) == '.')
                      {
                       i++;
                       fSpace = true;
                      }
                   else
                       { // Might have a double in here
                         // Or a space
                         d = new Double(value.substring(0,i)).doubleValue();
                         while (Character.isSpaceChar(value.charAt(i)))
                             i++;
                        break;
                       }
           }  // end  while true
           // Might have 'd' or 'e'
           try {
                // Accepts a 'd' or 'e' exponent, with optional spaces. For example, "1.5 d 3"
                // gives 1.5 × 10³, which is 1500. A missing exponent throws.
                if ("de".indexOf(value.charAt(i)) > -1)
                   d = d * Math.pow(10, new Integer(value.substring(i+1).trim()).intValue());
                else
                    throw new NumberFormatException();
               }
           catch (StringIndexOutOfBoundsException stox3)
              {
                // Reaching the end of the text straight after the mantissa, with no exponent
                // marker, is reported as a format error.
                throw new NumberFormatException();
              }
          }
         catch (StringIndexOutOfBoundsException stox)
         {
         }
        }
     return(d);
    }
 /**
  * Converts the given DMS or Decimal Degree Format Angle string into double
  * @param value String representation of a DMS Angle
  * @return double value of the String
  * @exception throws NumberFormatException if the String could not be formatted
  * to a double value.
  */

 public static double dmsAngleToDouble(String value) throws NumberFormatException
  {
   // In degrees, the input is packed d.mmss. For example, "30.3015" is 30°30'15", "30.3" is
   // 30°30', and "30.30155" is 30°30'15.5".
   value = value.trim();

   double retv;
   if (AngleUnits.getUnits() == AngleUnits.GRADS)
     retv = java.lang.Double.parseDouble(value) * AngleUnits.PI / 200.0;
   else
     {
      int  dotpos;
      String first = value;
      String minutes = "0";
      String seconds = "0";
      if ((dotpos = value.indexOf('.')) != -1)
          first = value.substring(0, dotpos);
      // The degree part must be an integer, so "" or "1e2" throws NumberFormatException.
      double degrees = java.lang.Integer.parseInt(first);
      // A trailing dot, as in "30.", means zero minutes and seconds. Without a dot, first is the
      // whole text and the branch below is skipped.
      if (dotpos == value.length() - 1)
         {
          minutes = "0";
          seconds = "0";
         }
      else
        if (first.length() < value.length())
          {   // Must have minutes and possibly seconds
           String s = value.substring(dotpos + 1);
           if (s.length() == 1)
             {
               // A single minute digit is a tens digit, so ".3" means 30 minutes.
               minutes = s + "0";
               seconds = "0";
             }
            else
              {
               if (s.length() > 2)
                  {
                   minutes = s.substring(0, 2);
                   String tmp = s.substring(2);
                   if (tmp.length() == 1)
                      seconds = tmp + "0";
                   else
                     {
                      if (tmp.length() > 2)
                         seconds = tmp.substring(0,2) + "." + tmp.substring(2);
                      else
                          seconds = tmp;
                     }
                   }
                 else
                    {
                      minutes = s;
                      seconds = "0";
                    }
                }  // end  else
          }
       double mins = java.lang.Double.parseDouble(minutes);
       double secs = java.lang.Double.parseDouble(seconds);
       // Exactly 60 is still accepted; only larger values are rejected.
       if (mins > 60 || secs > 60)
          throw new NumberFormatException();
       retv = value.startsWith("-") ? degrees - (mins / 60.0 + secs / 3600.0) : degrees + mins / 60.0 + secs / 3600.0;
       retv = retv * AngleUnits.PI / 180.0;
      }
  return(retv);
 }


/**
 * Converts the given Decimal Angle to double value.
 * This Angle is Decimal degree in degree format.
 * @param value  the Angle to convert
 * @return a double value
 */

 public static double decAngleToDouble(String value) throws NumberFormatException
 {
   double retv;
   if (AngleUnits.getUnits() == AngleUnits.GRADS)
      retv = java.lang.Double.parseDouble(value) * AngleUnits.PI / 200.0;
    else
      {
       retv = java.lang.Double.parseDouble(value) * AngleUnits.PI / 180.0;
      }
  return(retv);
 }

}
