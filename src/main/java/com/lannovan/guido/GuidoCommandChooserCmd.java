package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/*
 * The GuidoCommandChooser command is used to create a command chooser
 * field in which commands can be entered.
 */

public class GuidoCommandChooserCmd implements Command {
    public void cmdProc(Interp interp, TclObject argv[])
	throws TclException {
	
	// Exactly the name and the body must follow the command word; anything else raises a signature
	// error.
	if( argv.length != 3 )
	    throw new GuidoInvalidSignatureException(interp, "GuidoCommandChooser", "name {command body}");
	
	// Extract the name of the chooser.
	String name = argv[1].toString();

	TclObject body = argv[2];

	GuidoCommandChooser chooser = new GuidoCommandChooser(interp, name, body);
	// The new chooser is returned to Tcl as a reflected object so scripts can call its methods.
	interp.setResult(ReflectObject.newInstance(interp, chooser.getClass(), chooser));
    }  // End cmdProc
}
