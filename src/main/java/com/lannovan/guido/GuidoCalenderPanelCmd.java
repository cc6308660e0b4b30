/*
 * Tcl command that builds a GuidoCalenderPanel from a name and a body and returns it to the script
 * as a reflected object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoCalenderPanelCmd implements Command
{
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		// argv[0] is the command word itself, so exactly three entries means one name and one
		// body.
		if ( argv.length != 3 ) {
			throw new GuidoInvalidSignatureException(interp, "GuidoCalenderPanel", "name {command body}");
		}
		
		String name = argv[1].toString();
		TclObject body = argv[2];
		
		GuidoCalenderPanel gcp = new GuidoCalenderPanel(interp, name, body);
		
		interp.setResult(ReflectObject.newInstance(interp, gcp.getClass(), gcp));
	}

}
