/*
 * Tcl command "GuidoControlBarGroup name {command body}": rejects any other word count, builds the
 * group from the name and body, and returns it to the script as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * JACL command that creates a GuidoControlBarGroup.
 */
public class GuidoControlBarGroupCmd implements Command {

    public GuidoControlBarGroupCmd() {
    }

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {

        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoControlBarGroup", "name {command body}");
        }

        String name = argv[1].toString();
        TclObject body = argv[2];

        // The constructor runs the body, so the member bars exist before the result is set.
        GuidoControlBarGroup group = new GuidoControlBarGroup(interp, name, body);
        
        interp.setResult(ReflectObject.newInstance(interp,
                group.getClass(),
                group));
    }
    
}
