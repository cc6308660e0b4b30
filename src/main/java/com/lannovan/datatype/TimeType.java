package com.lannovan.datatype;

import java.util.Date;

/**
 * This class defines the special attributes of a TIME to
 * be compared and validated.
 *
 */
public class TimeType extends DataType
{
    // default constructor is used

    // override compare to work for time values
    public int compare (Object v1, Object v2)
      throws IllegalArgumentException
      {
        try
          {
            // Accepts the time strings returned by parse, or Date values.
            if (v1 instanceof String && v2 instanceof String)
              return minutesOf ((String) v1) - minutesOf ((String) v2);
            return ((Date) v1).compareTo ((Date) v2);
          }
    catch (ClassCastException e)
      {
        throw new IllegalArgumentException
          ("DateTimeType.compare: called with non-Date arguments");
      }
      }

    // minutes since midnight of a time string accepted by parse
    private static int minutesOf (String value)
      {
        int colon_pos = value.indexOf (":");
        return Integer.parseInt (value.substring (0, colon_pos)) * 60
          + Integer.parseInt (value.substring (colon_pos + 1));
      }

    // override parse to validate a time string
    public Object parse (String newValue)
      throws IllegalArgumentException
      {

        // this is lannovan's time format. Trim it and throw an exception
        // if it is not valid.
        newValue = newValue.trim ();
        int colon_pos = newValue.indexOf (":");
        String hour_str;
        String minute_str;
        // Also rejects a leading colon, which would leave an empty hour.
        if (colon_pos <= 0)
          throw new IllegalArgumentException
            ("no ':' character to separate hours and minutes");

        // indexOf never returns the length, so this never triggers; a trailing colon instead fails
        // in parseInt below with NumberFormatException.
        if (colon_pos == newValue.length ())
          throw new IllegalArgumentException
            ("The time string must be of the form HH:MM");

        hour_str = newValue.substring (0, colon_pos);
        minute_str = newValue.substring (colon_pos + 1, newValue.length ());
        // Non-numeric parts throw NumberFormatException; signs are accepted, e.g. "+3:05".
        int hour = Integer.parseInt (hour_str);
        int minute = Integer.parseInt (minute_str);
        if (hour < 0 || hour > 24)
          throw new IllegalArgumentException
            ("Hour must be between 0 and 24");
        // "24:00" is accepted as end of day; "24:01" is not.
        if (hour == 24 && minute != 0)
          throw new IllegalArgumentException
            ("When hour is 24 the only permitted value for minutes is 0");
        if (minute < 0 || minute > 59)
          throw new IllegalArgumentException
            ("Minute must be between 0 and 59");

        // Returns the trimmed text, not a parsed time.
        return newValue;
      }

    /**
     * Bounds are validated the same way as values, so just reuse the
     * parse method.
     */
    public Object convertBound (String value)
      throws IllegalArgumentException
      {
        return parse (value);
      }
}
