package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoLegendTreeCmd implements Command {

    public GuidoLegendTreeCmd(){
    }

    /**
     * Handles "GuidoLegendTree name body". It requires exactly three arguments and returns the new
     * tree as a ReflectObject.
     */
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        String name;
        TclObject body;

        if (argv.length != 3) {
	    	  throw new GuidoInvalidSignatureException(interp, "GuidoLegendTree", "name {command body}");
        }

        // Get the arguments.

        name     = argv[1].toString();
        body     = argv[2];

        // Create the widget and a Jacl command for it.

        GuidoLegendTree tree = new GuidoLegendTree(interp, name, body);

	// Setting the interp result makes the command available via the return value of ReflectObject command.

        interp.setResult(ReflectObject.newInstance(interp, tree.getClass(), tree));
    }

}
