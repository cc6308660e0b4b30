package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tcl command that constructs a GuidoTreeBranch.
 */
public class GuidoTreeBranchCmd implements
Command
{
    //-------------------------------------------------------------------------------------
    // This procedure is invoked to process the "GuidoTreeBranch" Guido constructor
    // call from Tcl, such that based off of the Tcl proc from interp, we create a special
    // Java object to reflect it as a GuidoTreeBranch java object.
    //-------------------------------------------------------------------------------------
    public void cmdProc (Interp interp, TclObject objv[]) throws TclException
    {
        //  error checking for proper arguments
        if (objv.length != 3)
        {
            // The call must have exactly the name and the init fragment; any other count is
            // rejected before construction.
            throw new GuidoInvalidSignatureException (interp,
                "GuidoTreeBranch", "name {command body}");
        }

        //  get the handle for the Tcl command and the object's init fragment
        String handle = objv[1].toString ();
        TclObject tclInitFragment = objv[2];

        //  create the Guido java module
        GuidoTreeBranch treeBranch = new GuidoTreeBranch (interp, handle, tclInitFragment);
		// Returns the new branch to Tcl as a reflected Java object, so script code can call
		// methods on it.
		interp.setResult (ReflectObject.newInstance (
                interp, treeBranch.getClass (), treeBranch));
    }
}
