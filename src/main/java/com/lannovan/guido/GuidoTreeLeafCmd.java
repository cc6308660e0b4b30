package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command that constructs a GuidoTreeLeaf.
 */
public class GuidoTreeLeafCmd implements
	Command {
	//-------------------------------------------------------------------------------------
	// This procedure is invoked to process the "GuidoTreeLeaf" Guido constructor
	// call from Tcl, such that based off of the Tcl proc from interp, we create a special
	// Java object to reflect it as a GuidoTreeLeaf java object.
	//-------------------------------------------------------------------------------------
	public void cmdProc (Interp interp, TclObject objv[]) throws TclException {
		//  error checking for proper arguments
		if (objv.length != 3) {
			// Requires exactly a name and an init fragment.
			throw new GuidoInvalidSignatureException (interp, "GuidoTreeLeaf",
				"name {command body}");
		}

		//  get the handle for the Tcl command and the object's init fragment
		String handle = objv[1].toString ();
		TclObject tclInitFragment = objv[2];

		//  create the Guido java module
		GuidoTreeLeaf treeLeaf =
			new GuidoTreeLeaf (interp, handle, tclInitFragment);
		// Hands the leaf back to Tcl as a reflected Java object.
		interp.setResult (ReflectObject.newInstance (
			interp, treeLeaf.getClass (), treeLeaf));
	}
}
