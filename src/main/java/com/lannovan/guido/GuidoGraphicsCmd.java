/*
 * Implements a Tcl command that builds a GuidoGraphics from a name and a command body. It returns
 * that object to the script wrapped as a reflected object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * This class implements the built-in "GuidoGraphics" command.
 *
 */
 
public class GuidoGraphicsCmd implements Command {
    
     public void cmdProc(Interp interp, TclObject[] parm)
	 throws TclException {
		String graphicsName;
		TclObject commands;
		GuidoGraphics newGraphics;
 		if (parm.length != 3) {
 		    throw new GuidoInvalidSignatureException(interp,"GuidoGraphics","name {command body}");
 		}
			graphicsName = parm[1].toString();
			commands = parm[2];
	    newGraphics = new GuidoGraphics(interp, graphicsName, commands);
	    // The result wraps the new object under its runtime class, so later Tcl calls can reach
	    // its methods through the returned handle.
	    interp.setResult(ReflectObject.newInstance(interp, newGraphics.getClass(), newGraphics));
 	}
}
