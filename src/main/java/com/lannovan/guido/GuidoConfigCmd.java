package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/*
 * The GuidoConfig command is used to create a GuidoConfig object.
 */
public class GuidoConfigCmd implements Command {
    public void cmdProc(Interp interp, TclObject argv[])
	throws TclException {
	
	// Exactly the name and the body must follow the command word; anything else raises a signature
	// error.
	if( argv.length != 3 )
	    throw new GuidoInvalidSignatureException(interp, "GuidoConfig", "name {command body}");
	
	// Extract the name of the config.
	String name = argv[1].toString();

	TclObject body = argv[2];

	GuidoConfig config = new GuidoConfig(interp, name, body);
	// The config is returned to Tcl as a reflected object so scripts can call its methods.
	interp.setResult(ReflectObject.newInstance(interp, config.getClass(), config));
    } //cmdProc
}
