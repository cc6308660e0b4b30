/*
 * Implements the Tcl command that creates a GuidoTable from exactly a name and a command body, and
 * returns the new table to the interpreter as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * GuidoTableCmd
 * Command to create a GuidoTable Tcl command.
 */

public class GuidoTableCmd implements Command
{
	public GuidoTableCmd()
	{
	}

	public void cmdProc(Interp interp, TclObject[] argv)
	throws TclException
	{
		// The count of three includes the command word, so argv[1] is the name and argv[2] the
		// body.
		if (argv.length != 3) {
			throw new GuidoInvalidSignatureException(interp, "GuidoTable",
					"name {command body}");
		}

		String name = argv[1].toString();
		TclObject body = argv[2];

		GuidoTable table = new GuidoTable(interp, name, body);
		interp.setResult(ReflectObject.newInstance(interp, table.getClass(),
				table));
	}
}
