/*
 * A Tcl command that creates a GuidoStatusBar from exactly two arguments, a name and a body, and
 * hands the interpreter a reflected handle to the new object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoStatusBarCmd implements Command
{
	public void cmdProc(Interp interp, TclObject argv[]) throws TclException
	{
		if (argv.length!=3)
		{
			throw new GuidoInvalidSignatureException(interp, "GuidoStatusBar", "name {command body}");
		}
		String name = argv[1].toString();
		TclObject body = argv[2];
		GuidoStatusBar obj = new GuidoStatusBar(interp, name, body);
		interp.setResult(ReflectObject.newInstance(interp, obj.getClass(), obj));
	}	
}
