/*
 * Tcl command that builds a GuidoPatternBrowserField from a widget name and a body and returns it
 * to the script as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoPatternBrowserFieldCmd implements Command{


	public GuidoPatternBrowserFieldCmd() {}

	public void cmdProc(Interp interp, TclObject argv[]) throws TclException
	{
		String full_name;

		// Needs exactly the command name, the widget name and the body; any other count raises
		// GuidoInvalidSignatureException.
		if(argv.length != 3 )
			throw new GuidoInvalidSignatureException(interp, "GuidoPatternBrowserField", "name {command body}");

		// widget name
		full_name = argv[1].toString();


		// command body i.e. (label ...)
		TclObject body = argv[2];

		GuidoPatternBrowserField PatternBrowser = new GuidoPatternBrowserField(interp,full_name, body);

		interp.setResult(ReflectObject.newInstance(interp, PatternBrowser.getClass(), PatternBrowser));

		return;
	}
}
