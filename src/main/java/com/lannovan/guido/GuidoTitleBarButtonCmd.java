/*
 * Backs the Tcl command that builds a GuidoTitleBarButton from a name and a body, then hands the
 * button back to the script.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * JACL command that creates a GuidoTitleBarButton.
 */
public class GuidoTitleBarButtonCmd implements Command {

    public GuidoTitleBarButtonCmd() { }

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {

        // Only two arguments after the command word, a name and a body, are accepted; more or
        // fewer raise the signature error.
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoTitleBarButton", "name {command body}");
        }

        String name = argv[1].toString();
        TclObject body = argv[2];

        GuidoTitleBarButton button = new GuidoTitleBarButton(interp, name, body);
        
        interp.setResult(ReflectObject.newInstance(interp,
                                                   button.getClass(),
                                                   button));
    }
}
