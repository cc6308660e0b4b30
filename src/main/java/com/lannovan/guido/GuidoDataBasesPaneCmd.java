/*
 * Tcl command that builds a GuidoDataBasesPane from a name and a body and returns the new pane to
 * the script as a reflected Java object. Any argument count other than three raises an
 * invalid-signature error.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoDataBasesPaneCmd implements Command
{
	public GuidoDataBasesPaneCmd()
	{
	}

	public void cmdProc(Interp interp, TclObject[] argv)
		throws TclException
	{
				// Expect exactly three arguments: command, name and body.
		if (argv.length != 3)
			throw new GuidoInvalidSignatureException(interp,
													 "GuidoDataBasesPane",
													 "name {command body}");

		  String name = argv[1].toString();
		  TclObject body = argv[2];
		  
		  GuidoDataBasesPane widget = new GuidoDataBasesPane(interp, name, body);
		  // The runtime class is passed so the script can reach the pane's own methods through the
		  // returned reflection handle.
		  interp.setResult(ReflectObject.newInstance(interp, widget.getClass(), 
		                                             widget));
	}

}
