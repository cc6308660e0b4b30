/*
 * Implements the Tcl command that creates a GuidoThreeDSpaceRevisionPanel from a name and a body
 * and returns the new panel as the command's result.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * JACL command that creates a GuidoThreeDSpaceRevisionPanel.
 */
public class GuidoThreeDSpaceRevisionPanelCmd implements Command {

    public GuidoThreeDSpaceRevisionPanelCmd() { }

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {

        // argv[0] is the command word itself, so `GuidoThreeDSpaceRevisionPanel p1 {body}` gives a
        // length of 3, and any other count raises the signature error.
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoThreeDSpaceRevisionPanel", "name {command body}");
        }

        String name = argv[1].toString();
        TclObject body = argv[2];

        GuidoThreeDSpaceRevisionPanel panel = new GuidoThreeDSpaceRevisionPanel(interp, name, body);
        
        // The result is wrapped using the panel's runtime class.
        interp.setResult(ReflectObject.newInstance(interp,
                                                   panel.getClass(),
                                                   panel));
    }
}
