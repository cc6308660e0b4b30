/*
 * Tcl command that takes a name and a command body, builds a PolygonStyles from them and returns
 * it to the interpreter as a reflected Java object.
 */
package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class PolygonStylesCmd implements Command {


    @Override
    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        // Exactly three words: the command itself, the name and the body.
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "PolygonStyles",  "name {command body}");
        }

        String name = argv[1].toString();

        TclObject body = argv[2];

        PolygonStyles polygonSC = new PolygonStyles(interp, name, body);

        interp.setResult(ReflectObject.newInstance(interp,
                polygonSC.getClass(), polygonSC));

    }
}
