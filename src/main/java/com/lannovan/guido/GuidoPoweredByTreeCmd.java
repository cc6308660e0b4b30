package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command that creates a GuidoPoweredByTree and returns it as a reflected Java object.
 */
public class GuidoPoweredByTreeCmd implements Command
{
	/**
	 * Expects exactly the command, a name and a body; the new tree is returned as a reflected
	 * object.
	 */
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		if ( argv.length != 3 ) {
			throw new GuidoInvalidSignatureException(interp, "GuidoPoweredByTree", "name {command body}");
		}
		GuidoPoweredByTree tree = new GuidoPoweredByTree(interp, argv[1].toString(), argv[2]);
		interp.setResult(ReflectObject.newInstance(interp, tree.getClass(), tree));
	}
}
