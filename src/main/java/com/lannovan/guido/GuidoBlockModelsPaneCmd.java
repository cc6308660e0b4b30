/*
 * Implements the Tcl command that creates a GuidoBlockModelsPane from a widget name and script
 * body and returns it as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoBlockModelsPaneCmd implements Command
{
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException
    {
        // Exactly three words are required (command, name and body); any other count raises the
        // signature error.
        if (argv.length != 3)
            throw new GuidoInvalidSignatureException(interp, "GuidoBlockModelsPane", "name {command body}");

        String name = argv[1].toString();
        TclObject body = argv[2];
        GuidoBlockModelsPane pane = new GuidoBlockModelsPane(interp, name, body);
 	    interp.setResult(ReflectObject.newInstance(interp, pane.getClass(), pane));
    }
}
