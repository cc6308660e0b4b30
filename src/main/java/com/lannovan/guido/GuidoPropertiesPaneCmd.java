package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * GuidoCmd Implementation for the GuidoPropertiesPane command.
 */
public class GuidoPropertiesPaneCmd implements Command {

    /**
     * {@inheritDoc}
     */
    @Override
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        // Expects exactly: the command word, a name and a body.
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoPropertiesPane", "name {command body}");
        }
        String name = argv[1].toString();
        TclObject body = argv[2];

        // Create the GuidoPropertiesPane.
        GuidoPropertiesPane pane = new GuidoPropertiesPane(interp, name, body);

        // Create a reflected Jacl object out of the populated GuidoPropertiesPane object.
        TclObject robj = ReflectObject.newInstance(interp, pane.getClass(), pane);

        // Set the result to the reflected Jacl object.
        interp.setResult(robj);
    }
}
