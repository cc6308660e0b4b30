package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoLayerTreeCmd implements Command {

	public GuidoLayerTreeCmd() {
	}

	/**
	 * Handles "GuidoLayerTree name body". Exactly three words are accepted: the command, the
	 * widget name and the body script.
	 */
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		String name;
		TclObject body;

		if (argv.length != 3) {
			throw new GuidoInvalidSignatureException(interp,
					"GuidoLayerTree", "name {command body}");
		}

		// Get the arguments.

		name = argv[1].toString();
		body = argv[2];

		// Create the widget and a Jacl command for it.

		GuidoLayerTree tree = new GuidoLayerTree(interp, name, body);

		// Setting the interp result makes the command we created available via
		// the
		// return value of the [ReflectObject] command that was used to create
		// the
		// Java object.

		interp.setResult(ReflectObject.newInstance(interp, tree.getClass(), tree));

	}

}
