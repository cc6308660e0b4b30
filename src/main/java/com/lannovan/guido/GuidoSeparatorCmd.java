package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**************************************************************************
 * A creation command that builds GuidoSeparator widgets.
 **************************************************************************/

public class GuidoSeparatorCmd implements Command {

	/**************************************************************************
	 * Creates a separator from the given arguments
	 * @param interp  interpreter used by this widget
	 * @param argv    object array of arguments to this command
	 **************************************************************************/
	public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
		String name;
		TclObject body;
		/**************************************************
		* GuidoSeparator with internal name
		**************************************************/
		if (argv.length == 2) {
			name = makeSeparatorName();
			body = argv[1];

			GuidoSeparator separator = new GuidoSeparator(interp, name, body);
			interp.setResult(ReflectObject.newInstance(interp, separator.getClass(), separator));
		/**************************************************
		* GuidoSeparator
		**************************************************/
		} else if (argv.length == 3) {
			name = argv[1].toString();
			body = argv[2];
		
			GuidoSeparator separator = new GuidoSeparator(interp, name, body);
			interp.setResult(ReflectObject.newInstance(interp, separator.getClass(), separator));
		} else {
			throw new GuidoInvalidSignatureException(interp, "GuidoSeparator",
				"name {command body}");
		}
	}
	
	/**
	 * Shared by every creation command and never reset, so generated names stay unique for the
	 * life of the process. The increment is not synchronized.
	 */
	static int sepCounter = 1;
	private static String makeSeparatorName() {
		return "internalSep" + sepCounter++;
	}
}
