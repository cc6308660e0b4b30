/*
 * Gathers the buttons created in a Tcl body into a Swing ButtonGroup so that only one stays
 * selected, and passes every created object on to the container that holds the group. The
 * constructor registers the group as a Tcl command and makes itself the current ancestor while the
 * body runs, so new objects reach addGuidoObject. It pops itself afterwards, and cmdProc then
 * answers getName and getCurrentValue.
 */
package com.lannovan.guido;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * Makes the buttons created in its body (radio button menu items, say) mutually exclusive. The
 * buttons themselves go to the enclosing container (a menu); the group stays their ancestor.
 */
public class GuidoButtonGroup extends ButtonGroup implements Command, GuidoObjectContainer {
	private String name = null;
	private GuidoAncestry ancestry = null;
	private GuidoInterp interp = null;

	public GuidoButtonGroup(Interp interp, String name, TclObject body) throws TclException {
		this.interp = (GuidoInterp) interp;
		String procName = getProcName();
		setName(name);
		// Added to the enclosing ancestor before being pushed, so the group becomes a child of
		// that container rather than of itself.
		this.interp.addToCurrentAncestor(this);
		interp.createCommand(procName, this);
		// The Tcl variable named after the group holds its command name, so scripts can call the
		// group through that variable.
		interp.setVar(name, TclString.newInstance(procName), 0);
		this.interp.pushCurrentAncestor(this);
		try {
			// The pop in finally keeps the ancestor stack balanced even when the body throws.
			GuidoObjectHelper.processCommandBody(this, interp, body);
		} finally {
			this.interp.popCurrentAncestor();
		}
	}

	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		String cmd = argv[1].toString();
		if (cmd.equals("getName") && argv.length == 2) {
			interp.setResult(TclString.newInstance(getName()));
		} else if (cmd.equals("getCurrentValue") && argv.length == 2) {
			String value = "";
			// Takes the value of the selected button in the group's own list, or "" when none is
			// selected.
			for (AbstractButton b : buttons) if (b.isSelected()) value = GuidoButtonGroupPanel.valueOf(b);
			interp.setResult(TclString.newInstance(value));
		} else {
			throw new GuidoUnknownMethodException(interp, "GuidoButtonGroup", getName(), cmd);
		}
	}

	/** Joins the button to the group and hands it to the container that holds the group. */
	public void addGuidoObject(Object object) {
		if (object instanceof AbstractButton) add((AbstractButton) object);
		// Every object, button or not, goes on to the enclosing container; after cleanup interp is
		// null, so nothing is forwarded any more.
		if (interp != null) interp.addToPreviousObject(object);
	}

	public void removeGuidoObject(Object object) {
		if (object instanceof AbstractButton) remove((AbstractButton) object);
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public Ancestry getAncestry() {
		if (ancestry == null) ancestry = new GuidoAncestry(this);
		return ancestry;
	}

	public void guidoObjectCleanup() {
		if (ancestry != null) {
			ancestry.dispose();
			ancestry = null;
		}
		interp = null;
	}

	public GuidoObject getObject() { return this; }

	public String getProcName() { return GuidoObjectHelper.getProcName(this); }

	public String getTypeString() { return GuidoObjectHelper.getTypeString(this); }
}
