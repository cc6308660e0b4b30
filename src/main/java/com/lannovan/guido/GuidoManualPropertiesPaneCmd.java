/*
 * A Jacl command that builds a GuidoManualPropertiesPane from a Tcl name and body and sets a
 * reflected reference to the new object as the Tcl result.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Guido Object GuidoManualPropertiesPane
 */
public class GuidoManualPropertiesPaneCmd implements Command {

    public void cmdProc(Interp interp, TclObject argv[])
        throws TclException {
        // Exactly three words are accepted: the command word, the name and the body.
        if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp,
                        "GuidoManualPropertiesPane", "name {command body}");
        }
        String name = argv[1].toString();
        TclObject body = argv[2];

        GuidoManualPropertiesPane pane = new GuidoManualPropertiesPane(interp,name,body);

        // return a tcl reference to this object
        interp.setResult(ReflectObject.newInstance(interp, pane.getClass(), pane));
    }
    
}
