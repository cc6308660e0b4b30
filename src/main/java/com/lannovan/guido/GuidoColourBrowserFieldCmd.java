/*
 * Tcl command that builds a GuidoColourBrowserField from a name and a body and returns it to the
 * script as a reflected object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * This class implements the GuidoColourBrowserField Tcl command.
 */
public class GuidoColourBrowserFieldCmd implements Command
{

	public void cmdProc(Interp interp, TclObject[] argv)
		throws TclException
	{
		if ( argv.length != 3 ) {
			throw new GuidoInvalidSignatureException(interp, "GuidoColourBrowserField", "name {command body}");
		}
		
		String name = argv[1].toString();
		TclObject body = argv[2];
		
		// The constructor sets the name on the inner browser field before
		// GuidoObjectHelper.jaclConstructor handles the body, and a browser action opens the
		// colour chooser dialog.
		GuidoColourBrowserField ColourBrowser = new GuidoColourBrowserField(interp, name, body);
		// getClass() gives the runtime class, so the handle exposes the colour field's own public
		// methods.
		interp.setResult(ReflectObject.newInstance(interp, ColourBrowser.getClass(), ColourBrowser));
	}

}
