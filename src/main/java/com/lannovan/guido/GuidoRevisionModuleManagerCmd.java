/*
 * Tcl command "GuidoRevisionModuleManager name" that builds a GuidoRevisionModuleManager and
 * returns it to the script as a reflected Java object.
 */
package com.lannovan.guido;

import com.lannovan.guido.experience.GuidoRevisionModuleManager;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoRevisionModuleManagerCmd implements Command {

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        // Unlike the panel commands, it takes no body: only the command word and a name.
        if (argv.length != 2) {
            throw new GuidoInvalidSignatureException(interp, "GuidoRevisionModuleManager", "name");
        }
        GuidoRevisionModuleManager module = new GuidoRevisionModuleManager(interp, argv[1].toString());
        interp.setResult(ReflectObject.newInstance(interp, module.getClass(), module));
    }
}
