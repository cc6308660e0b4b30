/*
 * Implements a Tcl command that builds a GuidoBMAttributeBrowser from a widget name and a script
 * body and returns it to the interpreter as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoBMAttributeBrowserCmd implements Command
{
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException
    {
        // Fewer than three words (command, name, body) raises the signature error; any words past
        // the third are ignored.
        if (argv.length < 3)
            throw new GuidoInvalidSignatureException(interp, "GuidoDatabaseTableBrowser",
                    "name {command body}");

        String name = argv[1].toString();
        TclObject body = argv[2];
        GuidoBMAttributeBrowser attBrowser = new GuidoBMAttributeBrowser(interp, name, body);
 	    interp.setResult(ReflectObject.newInstance(interp, attBrowser.getClass(), attBrowser));
    }
}
