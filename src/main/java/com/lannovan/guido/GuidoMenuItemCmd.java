/*
 * Creates a GuidoMenuItem from a Tcl name and body, and returns it to the script as a reflected
 * Java object handle.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Internal class to handle creation of GuidoMenuItem commands
 */
public class GuidoMenuItemCmd
    implements Command
{

    public GuidoMenuItemCmd()
    {
        super();
    }

    public void cmdProc(Interp interp, TclObject[] argv)
        throws TclException
    {
        // Three words are required: the command word, the item name and the body for the item's
        // Tcl constructor.
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoMenuItem",
                "name {command body}");
        }
        String name = argv[1].toString();
        TclObject body = argv[2];
        GuidoMenuItem pmi = new GuidoMenuItem(interp, name, body);
        interp.setResult(ReflectObject.newInstance(interp, pmi.getClass(), pmi));
    }

}
