/*
 * Tcl command that builds a GeologyLegend from exactly three words: command, object name and body.
 * It creates the legend through its Jacl constructor and returns it to the interpreter as a
 * reflected object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GeologyLegendCmd implements Command
{
   public GeologyLegendCmd()
   {
   }

   public  void cmdProc (Interp interp, TclObject[] argv) throws TclException
   {
      if (argv.length != 3)
      {
         throw new GuidoInvalidSignatureException(interp, "GeologyLegend", "name {command body}");
      }

      String name = argv[1].toString();
      TclObject body = argv[2];

      GeologyLegend legend = new GeologyLegend(interp, name, body);
      interp.setResult(ReflectObject.newInstance(interp, legend.getClass(), legend));
   }
}
