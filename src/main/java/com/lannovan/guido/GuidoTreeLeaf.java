/*
 * A tree node that adds no behaviour of its own; both constructors only call GuidoTreeNode's.
 */
package com.lannovan.guido;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoTreeLeaf extends GuidoTreeNode {
	public GuidoTreeLeaf () {
	}

	public GuidoTreeLeaf (
		Interp interp,
		String name,
		TclObject tclInitFragment)
			throws TclException {
		super (interp, name, tclInitFragment);
	}
}
