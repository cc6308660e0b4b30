/*
 * Tcl command that builds a Guido3DExperienceModuleManager from its name argument and returns it
 * to the script as a reflected Java object.
 */
package com.lannovan.guido;

import com.lannovan.guido.experience.Guido3DExperienceModuleManager;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class Guido3DExperienceModuleManagerCmd implements
		Command
{
	public void cmdProc(Interp interp, TclObject argv[]) throws TclException
	{
		// Only the name may follow the command word; any other argument count raises the signature
		// error.
		if(argv.length != 2)
		{
			throw new GuidoInvalidSignatureException(interp,
					"Guido3DExperienceModuleManager", "name {command body}");
		}

		String name = argv[1].toString();
		Guido3DExperienceModuleManager module = new Guido3DExperienceModuleManager(interp,
				name);
		interp.setResult(ReflectObject.newInstance(interp, module.getClass(), module));
	}
}
