package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoLayersPaneCmd implements Command {

	public GuidoLayersPaneCmd() {
	}

	/**
	 * Handles "GuidoLayersPane name body". It requires exactly three arguments and returns the new
	 * pane as a ReflectObject.
	 */
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		String name;
		TclObject body;

		if (argv.length != 3) {
			throw new GuidoInvalidSignatureException(interp, "GuidoLayersPane", "name {command body}");
		}

		// Get the arguments.

		name = argv[1].toString();
		body = argv[2];

		// Create the widget and a Jacl command for it.

		GuidoLayersPane pane = new GuidoLayersPane(interp, name, body);

		// Setting the interp result makes the command we created available via
		// the
		// return value of the [ReflectObject] command that was used to create
		// the
		// Java object.

		interp.setResult(ReflectObject.newInstance(interp, pane.getClass(), pane));

	}

}
