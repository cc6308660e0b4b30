/*
 * Tcl command that creates a Guido3DSpaceTree from a name and a root argument, returning the tree
 * to the script as a reflected Java object.
 */
package com.lannovan.guido;

import com.lannovan.guido.experience.Guido3DSpaceTree;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class Guido3DSpaceTreeCmd implements Command
{

	public void cmdProc(Interp interp, TclObject argv[]) throws TclException
	{
		// Expects the command word, the name and the root: three words in all.
		if(argv.length != 3)
		{
			throw new GuidoInvalidSignatureException(interp, "Guido3DSpaceTree",
					"name {command body}");
		}
		String name = argv[1].toString();
		TclObject root = argv[2];
		Guido3DSpaceTree tree = new Guido3DSpaceTree(interp, name, root);
		interp.setResult(ReflectObject.newInstance(interp, tree.getClass(), tree));
	}
}
