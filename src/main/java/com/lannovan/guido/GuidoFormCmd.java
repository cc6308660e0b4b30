package com.lannovan.guido;

import com.lannovan.client.ClientManager;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command that creates a GuidoForm, owned by the form on show (if any) or else by the active
 * frame, and returns it as a reflected Java object.
 */
public class GuidoFormCmd implements Command
{
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		if ( argv.length != 3 ) {
			throw new GuidoInvalidSignatureException(interp, "GuidoForm", "name {command body}");
		}
		// The form on show becomes the owner only while it is showing; a hidden or absent form
		// makes the active frame the owner instead.
		GuidoForm active = ClientManager.getSharedInstance().GetActiveForm();
		GuidoForm form;
		if (active != null && active.isShowing()) {
			form = new GuidoForm(active, interp, argv[1].toString(), argv[2]);
		} else {
			form = new GuidoForm(ClientManager.getActiveFrame(), interp, argv[1].toString(), argv[2]);
		}
		interp.setResult(ReflectObject.newInstance(interp, form.getClass(), form));
	}
}
