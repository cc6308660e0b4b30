package com.lannovan.datatype;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.util.TimedOutException;

/**
 * This class defines the special attributes of a PLANE to
 * be compared and validated.
 *
 */
public class PlaneType extends DataType
{
    /**
     * Sent to the server as the "type" field, so it selects which kind of name ValidatePlaneName
     * checks.
     */
    private String validationType = "plane";

    public PlaneType (String type)
      {
        validationType = type;
      }

    // override the parse method to validate a plane name
    public Object parse (String newValue)
      throws IllegalArgumentException
      {
        // validate the name using the ValidatePlaneName function on the server
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        // With no buffer the name is accepted unchecked.
        if (buffer != null)
          {
            buffer.setStringValue ("type", validationType);
            buffer.setStringValue ("name", newValue);
            try
              {
                // Only a negative server result rejects the name; a timeout is swallowed and the
                // name is accepted.
                if (ExecServerFunction.exec ("ValidatePlaneName",
                      buffer) < 0)
                  throw new IllegalArgumentException ();
              }
            catch (TimedOutException t) {}
            // Skipped when the exception is thrown, so the buffer is not disposed on a rejected
            // name.
            buffer.dispose();
          }

        return newValue;
      }
}
