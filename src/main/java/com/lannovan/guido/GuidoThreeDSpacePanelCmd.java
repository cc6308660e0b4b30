/*
 * Tcl command "GuidoThreeDSpacePanel name {body}" that builds the panel, which registers itself
 * with ThreeDSpacePanelSwitcher, and returns it as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoThreeDSpacePanelCmd implements Command {

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        // Anything other than a name and a body is a signature error.
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoThreeDSpacePanel", "name {command body}");
        }
        GuidoThreeDSpacePanel panel = new GuidoThreeDSpacePanel(interp, argv[1].toString(), argv[2]);
        interp.setResult(ReflectObject.newInstance(interp, panel.getClass(), panel));
    }
}
