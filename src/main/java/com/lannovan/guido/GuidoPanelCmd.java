/*
 * Implements the Tcl command "GuidoPanel name {body}". It requires exactly three words, builds the
 * panel from the name and body, and returns it wrapped as a ReflectObject so that scripts can call
 * its methods.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoPanelCmd implements Command {
  public void cmdProc(Interp interp, TclObject[] argv) throws TclException {

      if (argv.length != 3) {
	  throw new GuidoInvalidSignatureException(interp, "GuidoPanel", "name {command body}");
      }

      String name = argv[1].toString();

      TclObject body = argv[2];

      GuidoPanel panel = null;
      
      panel = new GuidoPanel(interp, name, body);

      interp.setResult(
	      ReflectObject.newInstance(
				interp,
				panel.getClass(),
				panel
		      )
      );
  }

}
