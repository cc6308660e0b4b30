package com.lannovan.datatype;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.util.TimedOutException;

/**
 * This class defines the special attributes of an RANGE to
 * be compared and validated.
 *
 */
public class RangeType extends IntegerType
{
    public RangeType()
      {
        super ();
      }

    // ranges are not ordered, so all compare as equal
    public int compare (Object v1, Object v2)
      throws IllegalArgumentException
      {
        // Always 0, so sorting keeps ranges in their existing relative order.
        return 0;
      }

    // override parse to convert the string to a lannovan range.
    public Object parse (String newValue)
      throws IllegalArgumentException
      {
        // validate the range using the ValidateRange function on the server
        if ((newValue != null) && (newValue.length() > 0))
          {
            // check if the string is a range by checking with the
            // server
            DataBuffer buffer = ClientManager.getDataBufferFactory().create();
            // Without a buffer or on a timeout the range is returned unchecked.
            if (buffer != null)
              {
                buffer.setStringValue ("range", newValue);
                try
                  {
                    // A negative result throws before dispose, leaving the buffer undisposed.
                    if (ExecServerFunction.exec ("ValidateRange",
                          buffer) < 0)
                      throw new IllegalArgumentException ();
                  }
                catch (TimedOutException e) {}
                buffer.dispose();
              }
          }
        else
          {
            // Null and empty input both yield null rather than an error.
            newValue = null;
          }

        return newValue;
      }

}
