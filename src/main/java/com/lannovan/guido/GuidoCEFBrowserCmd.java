/*
 * Tcl command "GuidoCEFBrowser name {command body}": rejects any other word count, builds the
 * browser from the name and body, and returns it to the script as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoCEFBrowserCmd implements Command {

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoCEFBrowser", "name {command body}");
        }
        GuidoCEFBrowser browser = new GuidoCEFBrowser(interp, argv[1].toString(), argv[2]);
        interp.setResult(ReflectObject.newInstance(interp, browser.getClass(), browser));
    }
}
