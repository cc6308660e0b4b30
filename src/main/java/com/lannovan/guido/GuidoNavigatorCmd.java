package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command that creates a navigator from a name and a script body.
 */
public class GuidoNavigatorCmd implements Command{

	/**
	 * Constructor
	 */
	public GuidoNavigatorCmd() { }

	public void cmdProc(Interp interp,	//!< the current interpreter
			TclObject argv[]	//!< the supplied arguments
	)
	throws TclException			//!< for any fatal Guido problems
	{
		// Validate the correct method signatures has been received
		if (argv.length != 3) {
			throw new GuidoInvalidSignatureException(interp
					,"GuidoScript",
					"name {command body}");
		}
		// argv[0] is the command word; argv[1] and argv[2] are the name and body, the only form
		// accepted by the length check.
		String name = argv[1].toString();
		TclObject body = argv[2];

		// Instantiate the Navigator
		GuidoNavigator navigator = new GuidoNavigator(interp, name, body);


		// Return it as the Tcl result
		interp.setResult(ReflectObject.newInstance(interp,
				navigator.getClass(),
				navigator));


	}

}
