package com.lannovan.datatype;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.util.TimedOutException;

/**
 * Type to handle Colours.
 * User can specify colours by;
 * <ol>
 * <li> Standard Name </li>
 * </ol>
 * @see DataType#parse(String)
 */


public class ColourType extends DataType {

  /**
   * Determines if a String is a valid representation of a Colour.
   * <p>
   * The colour is validated by the server; if the server does not
   * respond in time the value is accepted.
   * @param value  The String to parse.
   * @return the supplied String.
   */

   public Object parse(String value) throws IllegalArgumentException
    {
      DataBuffer databuf;
      // Without a buffer, or when the server times out, the colour is accepted without any check.
      // Only a negative server status rejects it.
      databuf = ClientManager.getDataBufferFactory().create();
      if (databuf != null)
         {
           databuf.setStringValue("colour", value);
           try {
                if (ExecServerFunction.exec("ValidateColour", databuf) < 0)
                   throw new IllegalArgumentException();
              }
           catch (TimedOutException stox) {}
           // The value is returned exactly as given; parsing only validates it.
           databuf.dispose();
         }
      return(value);
    }
}
