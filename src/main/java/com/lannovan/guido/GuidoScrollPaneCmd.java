package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command that creates a GuidoScrollPane and returns it as a reflected Java object.
 */
public class GuidoScrollPaneCmd implements Command
{

	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		// Any count other than command, name and body is rejected with the expected signature.
		if ( argv.length != 3 ) {
			throw new GuidoInvalidSignatureException(interp, "GuidoScrollPane", "name {command body}");  
		}
		
		String name = argv[1].toString();
		TclObject body = argv[2];
		
		GuidoScrollPane pane = new GuidoScrollPane(interp, name, body);
		// The new pane is the command's result as a reflected Java object.
		interp.setResult(ReflectObject.newInstance(interp, pane.getClass(), pane));
	}

}
