package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command that creates a GuidoProgressPanel and returns it as a reflected Java object.
 */
public class GuidoProgressPanelCmd implements Command
{
	/**
	 * Expects exactly the command, a name and a body; the new panel is returned as a reflected
	 * object.
	 */
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		if ( argv.length != 3 ) {
			throw new GuidoInvalidSignatureException(interp, "GuidoProgressPanel", "name {command body}");
		}
		GuidoProgressPanel panel = new GuidoProgressPanel(interp, argv[1].toString(), argv[2]);
		interp.setResult(ReflectObject.newInstance(interp, panel.getClass(), panel));
	}
}
