/*
 * Tcl command that builds a GuidoTabbedPane from a name and property body, then returns the new
 * pane to the interpreter as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoTabbedPaneCmd implements Command {

    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        // Exactly three words are required: command, name and body; any other count fails before a
        // pane is built.
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoTabbedPane", "name {command body}");
        }

        String  name    = argv[1].toString();
        TclObject  body = argv[2];

        GuidoTabbedPane tabbedPane = new GuidoTabbedPane(interp, name, body);

        interp.setResult(ReflectObject.newInstance(interp, tabbedPane.getClass(), tabbedPane));
    }
}
