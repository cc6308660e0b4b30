/*
 * Handles the Tcl GuidoMenuBar command: it takes exactly a name and a body script, builds a
 * GuidoMenuBar from them, and returns the new bar to the script as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoMenuBarCmd implements Command {

    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoMenuBar",
                    "name {command body}");
        }
        String name = argv[1].toString();
        TclObject body = argv[2];
        GuidoMenuBar menuBar = new GuidoMenuBar(interp, name, body);
        interp.setResult(ReflectObject.newInstance(interp, menuBar.getClass(),
                menuBar));
    }
}
