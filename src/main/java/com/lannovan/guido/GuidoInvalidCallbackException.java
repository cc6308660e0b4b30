/*
 * Tcl error whose message, naming the bad callback expression and its owner, is stored as the
 * interpreter result.
 */
package com.lannovan.guido;

import tcl.lang.TCL;

public class GuidoInvalidCallbackException  extends tcl.lang.TclException 
{
	public GuidoInvalidCallbackException(tcl.lang.Interp interp, String name,String expr)
	{
		super(TCL.ERROR);
		// A null interpreter leaves only the TCL.ERROR code, with no message set.
		if (interp != null)
		{
			String s = "GuidoError: Invalid callback expression '" + expr + "' set on" + name;
			interp.setResult (s);
		}
		
	}
}
