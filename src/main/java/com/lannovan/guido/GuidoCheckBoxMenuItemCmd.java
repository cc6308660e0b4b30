/*
 * Tcl command that creates a GuidoCheckBoxMenuItem from a name and a body and returns it to the
 * script as a reflected object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoCheckBoxMenuItemCmd implements Command
{

	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		if ( argv.length != 3 ) {
			throw new GuidoInvalidSignatureException(interp, "GuidoCheckBoxMenuItem", "name {command body}");  
		}
		
		String name = argv[1].toString();
		TclObject body = argv[2];
		
		// The constructor first sets up the item's validation, action and item listeners, then
		// passes the interpreter, name and body to GuidoObjectHelper.jaclConstructor.
		GuidoCheckBoxMenuItem menuItem = new GuidoCheckBoxMenuItem(interp, name, body);
		interp.setResult(ReflectObject.newInstance(interp, menuItem.getClass(), menuItem));		
	}

}
