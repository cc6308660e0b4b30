/*
 * Tcl command that builds a GuidoRadioButton from a name and body script and returns it to the
 * interpreter as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoRadioButtonCmd implements Command {
    public GuidoRadioButtonCmd() {
    }

	public void cmdProc( Interp interp, TclObject argv[] ) throws TclException {
        // Requires exactly three words: command, name and body.
        if(argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoRadioButton", "name {command body}");
        }

        String name = argv[1].toString();
        TclObject body = argv[2];
        GuidoRadioButton rb = new GuidoRadioButton(interp, name, body);

        interp.setResult(ReflectObject.newInstance(interp, rb.getClass(), rb));
	}
}
