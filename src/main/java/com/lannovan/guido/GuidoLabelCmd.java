package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Creates an instance of the special 
 * <code>GuidoLabel</code> class. This class implements
 * the Command interface, as opposed to the GuidoObject 
 * interface
 */
public class GuidoLabelCmd implements Command {

	/**
	 * Creates an instance of the special 
	 * <code>GuidoLabel</code> class. This
	 * class implements the <code>Command</code> interface
	 * as opposed to the <code>GuidoObject</code> interface
	 */
	public void cmdProc(Interp interp, TclObject argv[] ) throws TclException {
		// Expects exactly: GuidoLabel name body. The new label is returned to Tcl as a reflected
		// Java object.
		if ( argv.length == 3 ) {
			String name = argv[1].toString();
			TclObject body = argv[2];

			GuidoLabel label = new GuidoLabel(interp,name,body);

			interp.setResult(ReflectObject.newInstance(interp,label.getClass(), label));
		}
		else {
			// Any other argument count fails with the usage hint: GuidoLabel name {command body}.
			throw new GuidoInvalidSignatureException(interp,"GuidoLabel","name {command body}");
		}
	}
}
