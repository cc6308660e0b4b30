package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

//----------------------------------------------------------------------------
// A tcl command that creates a named GuidoSplitPane from a command body and
// returns a reflected reference to it
//----------------------------------------------------------------------------
public class GuidoSplitPaneCmd implements Command {
    
    public void cmdProc (Interp interp, TclObject argv[])
        throws TclException {
        if (argv.length != 3) {
            // Needs exactly a name and a body; the pane's own methods are then called on the
            // returned reflected object.
            throw new GuidoInvalidSignatureException(interp, "GuidoSplitPane", "name {command body}");
        }
        String name = argv[1].toString();
        TclObject body = argv[2];                
        GuidoSplitPane spane = new GuidoSplitPane(interp, name, body);
        // Returns a reflected reference so tcl scripts can call the new split pane directly.
        interp.setResult(ReflectObject.newInstance(interp, spane.getClass(), spane));
    }
}
