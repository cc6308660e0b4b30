/*
 * Tcl command that builds a GeologyTable from exactly three words: command, object name and body.
 * It creates the table through its Jacl constructor and returns it as a reflected object result.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GeologyTableCmd implements Command
{
   public GeologyTableCmd()
   {
   }

   public  void cmdProc (Interp interp, TclObject[] argv) throws TclException
   {
      if (argv.length != 3)
      {
         throw new GuidoInvalidSignatureException(interp, "GeologyTable", "name {command body}");
      }

      String name = argv[1].toString();
      TclObject body = argv[2];

      GeologyTable table = new GeologyTable(interp, name, body);
      interp.setResult(ReflectObject.newInstance(interp, table.getClass(), table));
   }
}
