package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command that creates a GuidoFileBrowserButton and returns it as a reflected Java object.
 */
public class GuidoFileBrowserButtonCmd implements Command
{
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		// Needs exactly three words (command, name, body); any other count throws a signature
		// error before the button is built.
		if ( argv.length != 3 ) {
			throw new GuidoInvalidSignatureException(interp, "GuidoFileBrowserButton", "name {command body}");
		}
		GuidoFileBrowserButton button = new GuidoFileBrowserButton(interp, argv[1].toString(), argv[2]);
		// The button goes back to Tcl as a reflected object.
		interp.setResult(ReflectObject.newInstance(interp, button.getClass(), button));
	}
}
