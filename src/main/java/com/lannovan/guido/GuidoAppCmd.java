package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command "GuidoApp name appName": creates the connection object for a server application.
 */
public class GuidoAppCmd implements Command
{
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		if ( argv.length != 3 ) {
			throw new GuidoInvalidSignatureException(interp, "GuidoApp", "name appName");
		}
		// argv[0] is the command name, argv[1] the object name, argv[2] the application name; the
		// result is a reflected handle.
		GuidoApp app = new GuidoApp(interp, argv[1].toString(), argv[2].toString());
		interp.setResult(ReflectObject.newInstance(interp, app.getClass(), app));
	}
}
