/*
 * Asks the server function "AngleUnits" for the current angle unit and maps it to DEGREES or
 * GRADS. Each call creates its own data buffer, runs the request and disposes of the buffer.
 */
package com.lannovan.datatype;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.util.TimedOutException;

public class AngleUnits {
  public static final int DEGREES = 1;
  public static final int GRADS   = 2;
  public static final double PI   = 3.1415926535897932384626433832795;


  public static int getUnits()
  {
    int retv = DEGREES;  // Default
    DataBuffer db;
    db = ClientManager.getDataBufferFactory().create();
    if (db != null)
       {
         try {
              // A negative result, a timeout or a null buffer leaves the DEGREES default, while
              // any setting other than "GRADS" or "DEGREES" throws IllegalArgumentException.
              if (ExecServerFunction.exec("AngleUnits", db) >= 0)
                 {
                   String set = db.getStringValue("angleunits");
                   if (set.equals("GRADS"))
                       retv = GRADS;
                   else
                       if (set.equals("DEGREES"))
                          retv = DEGREES;
                       else
                          throw new IllegalArgumentException();
                 }
            }
          catch (TimedOutException sux) {}
          db.dispose();
       }
    return(retv);
  }
}
