/*
 * Tcl command that builds a GuidoPopupMenu from a name and script body, returning it as a
 * reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * The Class GuidoPopupMenuCmd.
 */
public class GuidoPopupMenuCmd implements Command 
{
	
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		if (argv.length != 3) {
			throw new GuidoInvalidSignatureException(interp, "GuidoPopupMenu", "name {command body}");
		}
		
		String name = argv[1].toString();
		TclObject body = argv[2];
		
		// A TclException from the constructor passes straight out of cmdProc, so no result is set
		// on failure.
		GuidoPopupMenu popupMenu = new GuidoPopupMenu(interp, name, body);
		
		interp.setResult(ReflectObject.newInstance(interp, popupMenu.getClass(), popupMenu));
	}
}
