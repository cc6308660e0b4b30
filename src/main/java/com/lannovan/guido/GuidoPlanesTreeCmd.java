/*
 * Tcl command that builds a GuidoPlanesTree from a name and script body, then returns it to the
 * interpreter as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * The Class GuidoPlanesTreeCmd.
 */
public class GuidoPlanesTreeCmd implements Command 
{
	
public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		// argv[0] is the command word itself, so three elements mean exactly a name plus a body.
		if (argv.length != 3) {
			throw new GuidoInvalidSignatureException(interp, "GuidoPlanesTree", "name {command body}");
		}
		
		String name = argv[1].toString();
		TclObject body = argv[2];
		
		GuidoPlanesTree planesTree = new GuidoPlanesTree(interp, name, body);
		
		interp.setResult(ReflectObject.newInstance(interp, planesTree.getClass(), planesTree));
	}
}
