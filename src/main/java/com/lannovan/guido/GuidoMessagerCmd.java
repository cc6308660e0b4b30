/*
 * Creates a GuidoMessager from a Tcl name and body, and returns it to the script as a reflected
 * Java object handle.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Internal class to handle command creation for GuidoMessager
 */
public class GuidoMessagerCmd
    implements Command
{

    public GuidoMessagerCmd()
    {
        super();
    }

    public void cmdProc(Interp interp, TclObject[] argv)
        throws TclException
    {
        // The words must be exactly the command, the name and the body.
        if (argv.length != 3)
        {
            throw new GuidoInvalidSignatureException(interp, "GuidoMessager",
                "name {command body}");
        }
        String name = argv[1].toString();
        TclObject body = argv[2];
        GuidoMessager msg =  new GuidoMessager(interp, name, body);
        interp.setResult(ReflectObject.newInstance(interp, msg.getClass(), msg));
    }

}
