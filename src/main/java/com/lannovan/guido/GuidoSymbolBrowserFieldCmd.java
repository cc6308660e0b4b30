/*
 * Implements the Tcl command that builds a GuidoSymbolBrowserField from a name and a command body,
 * and returns the new widget to the script.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoSymbolBrowserFieldCmd implements Command {

	public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
		// argv[0] is the command word itself, so exactly three elements means a name plus a body.
		if (argv.length != 3) {
			throw new GuidoInvalidSignatureException(interp,
					"GuidoSymbolBrowserField", "name {command body}");
		} else {
			String name = argv[1].toString();
			TclObject outputCallbackBody = argv[2];

			GuidoSymbolBrowserField symbolBrowser = new GuidoSymbolBrowserField(interp, name,
					outputCallbackBody);

			// Obtain a reflected TclObject and set it as the result of
			// the command
			TclObject symbolBrowserTclObj = ReflectObject.newInstance(interp,
					symbolBrowser.getClass(), symbolBrowser);
			interp.setResult(symbolBrowserTclObj);
		}
	}
}
