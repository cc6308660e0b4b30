/*
 * Implements the Tcl command "GuidoDatabaseTableBrowser name {command body}". It requires exactly
 * two arguments, builds the browser from them and sets the interpreter result to a reflected
 * reference to the new Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoDatabaseTableBrowserCmd
    implements Command
{
    public void cmdProc(Interp interp, TclObject[] objv)
        throws TclException
    {
        if (objv.length != 3) {
            throw new GuidoInvalidSignatureException
                (interp, "GuidoDatabaseTableBrowser", "name {command body}");
        }
        String name = objv[1].toString();
        TclObject body = objv[2];

        GuidoDatabaseTableBrowser w = new GuidoDatabaseTableBrowser
	    (interp, name, body);
	interp.setResult
	    (ReflectObject.newInstance(interp, w.getClass(), w));
    }
}
