/*
 * Tcl command that creates a GuidoTableFieldBrowser from exactly a name and a command body and
 * returns it to the interpreter as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoTableFieldBrowserCmd
implements Command
{
	public GuidoTableFieldBrowserCmd()
	{
	}

	public void cmdProc(Interp interp, TclObject[] argv)
	throws TclException
	{
		if (argv.length != 3) {
			throw new GuidoInvalidSignatureException(interp,
					"GuidoDatabaseTableBrowser",
					"name {command body}");
		}

		String name = argv[1].toString();
		TclObject body = argv[2];

		// A TclException from construction propagates before any result is set.
		GuidoTableFieldBrowser tableFieldBrowser =
			new GuidoTableFieldBrowser(interp, name, body);
		interp.setResult(ReflectObject.newInstance(
				interp,
				tableFieldBrowser.getClass(),
				tableFieldBrowser));
	}
}
