/*
 * Tcl command that creates a GuidoCheckBox from a name and a body and hands it back to the script
 * as a reflected object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoCheckBoxCmd implements Command
{

	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		// Any count other than three, such as a missing body, is rejected before a checkbox is
		// built.
		if ( argv.length != 3 ) {
			throw new GuidoInvalidSignatureException(interp, "GuidoCheckBox", "name {command body}");  
		}
		
		String name = argv[1].toString();
		TclObject body = argv[2];
		
		GuidoCheckBox field = new GuidoCheckBox(interp, name, body);
		interp.setResult(ReflectObject.newInstance(interp, field.getClass(), field));
	}

}
