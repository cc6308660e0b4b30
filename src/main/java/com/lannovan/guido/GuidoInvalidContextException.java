package com.lannovan.guido;

import tcl.lang.TCL;

/** Exception thrown when a guido command is used outside its required context */
public class GuidoInvalidContextException extends tcl.lang.TclException 
{
	public GuidoInvalidContextException(tcl.lang.Interp interp, String cmdName, String contextName)
	{
		// Error code TCL.ERROR; a null interp gives an exception with no message set in any
		// interpreter.
		super(TCL.ERROR);
		if (interp != null)
		{
			// The message names the command twice, as the item used and as the thing that cannot
			// be used outside the required body.
			String s = "GuidoError: Invalid context for " + cmdName + ". Cannot use " + cmdName + " outside a " + contextName + " body.";
			interp.setResult (s);
		}
		

	}
}
