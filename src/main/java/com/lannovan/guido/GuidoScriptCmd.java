package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command "GuidoScript path ?arg ...?": runs the script; the result is the script's own result.
 */
public class GuidoScriptCmd implements Command {
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		if (argv.length < 2) {
			throw new GuidoInvalidSignatureException(interp, "GuidoScript", "path ?arg ...?");
		}
		// Everything after the path becomes the script's arguments; with only a path the array is
		// empty.
		TclObject[] args = new TclObject[argv.length - 2];
		System.arraycopy(argv, 2, args, 0, args.length);
		new GuidoScript(interp, argv[1].toString(), args);
	}
}
