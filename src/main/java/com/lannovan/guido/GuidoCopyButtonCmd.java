/*
 * Tcl command that builds a GuidoCopyButton from a name and a body and returns the new widget to
 * the script as a reflected Java object. Any argument count other than three raises an
 * invalid-signature error.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoCopyButtonCmd implements Command
{
	public GuidoCopyButtonCmd()
	{
	}

	public void cmdProc(Interp interp, TclObject[] argv)
		throws TclException
	{
				// Expect exactly three arguments: command, name and body.
		if (argv.length != 3)
			throw new GuidoInvalidSignatureException(interp,
													 "GuidoCopyButton",
													 "name {command body}");

		String name = argv[1].toString();
		TclObject body = argv[2];

	GuidoCopyButton widget = new GuidoCopyButton(interp, name, body);
	interp.setResult(ReflectObject.newInstance(interp, widget.getClass(),
												   widget));
	}

}
