/*
 * Implements the Tcl command that creates a GuidoEntityBrowserField: it requires exactly a name
 * and a body, builds the field from them, and returns it to the script as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoEntityBrowserFieldCmd implements Command {

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoEntityBrowserField", "name {command body}");
        }

        String name = argv[1].toString();
        TclObject body = argv[2];

        GuidoEntityBrowserField EntityBrowser = new GuidoEntityBrowserField(interp, name, body);

        interp.setResult(ReflectObject.newInstance(interp, EntityBrowser.getClass(), EntityBrowser));
    }
}
