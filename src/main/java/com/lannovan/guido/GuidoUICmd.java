/*
 * Implements a Tcl command that builds one GuidoUI from a single name argument and returns the new
 * Java object as the command's result.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * The GuidoUICmd class may be used for creating GuidoUI instances.
 */
public class GuidoUICmd implements Command {

	/**
	 * @see tcl.lang.Command#cmdProc(tcl.lang.Interp, tcl.lang.TclObject[])
	 */
	public void cmdProc(Interp interp, TclObject[] argv)
			throws TclException {
		// Exactly two words are accepted, the command word and the name.
		if (argv.length != 2) {
			throw new GuidoInvalidSignatureException(interp,
				"GuidoUI", "name {command body}");
		}
		String name = argv[1].toString();
		// The constructor registers the new instance's command and sets a Tcl variable with this
		// name to that command's name.
		GuidoUI ui = new GuidoUI(interp, name);
		interp.setResult(ReflectObject.newInstance(interp, ui.getClass(), ui));
	}
}
