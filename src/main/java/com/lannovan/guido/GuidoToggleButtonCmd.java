/*
 * Implements the Tcl command that constructs a GuidoToggleButton from a name and a body and
 * returns it wrapped as a reflect object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * JACL command that creates a GuidoToggleButton.
 */
public class GuidoToggleButtonCmd implements Command {

    public GuidoToggleButtonCmd() { }

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {

        // The call fails unless it carries exactly a name and a body after the command word.
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoToggleButton", "name {command body}");
        }

        String name = argv[1].toString();
        TclObject body = argv[2];

        // The button's constructor applies the body through GuidoObjectHelper.jaclConstructor
        // before the result is set.
        GuidoToggleButton toggleButton = new GuidoToggleButton(interp, name, body);
        
        interp.setResult(ReflectObject.newInstance(interp,
        										   toggleButton.getClass(),
                                                   toggleButton));
    }
}
