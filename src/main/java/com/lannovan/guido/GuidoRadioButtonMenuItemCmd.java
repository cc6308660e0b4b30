/*
 * Tcl command that builds a GuidoRadioButtonMenuItem from a name and body script and returns it as
 * a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoRadioButtonMenuItemCmd implements Command {
    public GuidoRadioButtonMenuItemCmd() {
    }
    
	public void cmdProc( Interp interp, TclObject argv[] ) throws TclException {
        // Requires exactly three words: command, name and body.
        if(argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoRadioButtonMenuItem", "name {command body}");
        }

        String name = argv[1].toString();
        TclObject body = argv[2];
        GuidoRadioButtonMenuItem rbmi = new GuidoRadioButtonMenuItem(interp, name, body);

        // Wrapping the instance as a ReflectObject gives scripts a handle through which to call
        // the Java object.
        interp.setResult(ReflectObject.newInstance(interp, rbmi.getClass(), rbmi));
    }
}
