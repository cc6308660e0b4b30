/*
 * Tcl command that builds a Guido3DSpaceDocumentTree from a name and a root argument and returns
 * it to the script as a reflected Java object.
 */
package com.lannovan.guido;

import com.lannovan.guido.experience.Guido3DSpaceDocumentTree;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class Guido3DSpaceDocumentTreeCmd implements Command
{

	public void cmdProc(Interp interp, TclObject argv[]) throws TclException
	{
		if(argv.length != 3)
		{
			throw new GuidoInvalidSignatureException(interp,
					"Guido3DSpaceDocumentTree", "name {command body}");
		}
		String name = argv[1].toString();
		// The root is passed on as the raw TclObject, with no conversion.
		TclObject root = argv[2];
		Guido3DSpaceDocumentTree tree = new Guido3DSpaceDocumentTree(interp, name, root);
		interp.setResult(ReflectObject.newInstance(interp, tree.getClass(), tree));
	}
}
