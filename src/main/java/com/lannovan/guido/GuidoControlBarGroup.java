package com.lannovan.guido;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * A named group of tool bars (and menu bars) that the control panel docks at one shared index.
 * The bars made in its body are marked as members; they stay bars of their own.
 */
public class GuidoControlBarGroup extends GuidoToolBar {
	private int initIndex = -1;

	public GuidoControlBarGroup(String name) {
		super(name);
	}

	public GuidoControlBarGroup(Interp interp, String name, TclObject body) throws TclException {
		this(name);
		GuidoObjectHelper.jaclConstructor(this, interp, name, body, GuidoObjectHelper.AddToParentEnum.BEFORE_EVAL);
	}

	/** The dock index shared by the members, or -1 before the control panel gives one. */
	public int getInitIndex() { return initIndex; }

	public void setInitIndex(int index) { initIndex = index; }

	/**
	 * Members are only told their group; they are not added as child components, and objects other
	 * than tool bars and menu bars are ignored.
	 */
	public void addGuidoObject(Object obj) {
		if (obj instanceof GuidoToolBar) {
			((GuidoToolBar) obj).setGroupParent(this);
		} else if (obj instanceof GuidoMenuBar) {
			((GuidoMenuBar) obj).setGroupParent(this);
		}
	}
}
