package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * The command behind every attribute name ("-label text" and so on): it calls the attribute's
 * method on the object whose body is being evaluated, as "$obj method args".
 */
public class GuidoAttributeCmd implements Command {
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		String attribute = argv[0].toString();
		String method = Guido.getAttributeMethod(attribute);
		GuidoObject current = ((GuidoInterp) interp).peekCurrentObject();
		// A null current object also fails here, and an unknown attribute name gets the same
		// message.
		if (method == null || !(current instanceof Command)) {
			throw new TclException(interp, "GuidoError: attribute " + attribute + " used outside a Guido object body");
		}
		// "-label Hi" becomes {procName setLabel Hi}: one slot longer, because the attribute name
		// is replaced by two words.
		TclObject[] args = new TclObject[argv.length + 1];
		args[0] = TclString.newInstance(current.getProcName());
		args[1] = TclString.newInstance(method);
		System.arraycopy(argv, 1, args, 2, argv.length - 1);
		((Command) current).cmdProc(interp, args);
	}
}
