/*
 * Tcl command that builds a GuidoToolPropertiesPane from a name and a body and returns it as a
 * reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoToolPropertiesPaneCmd implements Command {
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        // argv holds the command word, the name and the body.
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoToolPropertiesPane", "name {command body}");
        }
        String name = argv[1].toString();
        TclObject body = argv[2];
        GuidoToolPropertiesPane pane = new GuidoToolPropertiesPane(interp, name, body);
        interp.setResult(ReflectObject.newInstance(interp, pane.getClass(), pane));
    }
}
