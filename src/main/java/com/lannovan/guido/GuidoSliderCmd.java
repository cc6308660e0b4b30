package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

//----------------------------------------------------------------------------
// A tcl command that creates a named GuidoSlider from a command body and
// returns a reflected reference to it
//----------------------------------------------------------------------------
public class GuidoSliderCmd implements Command {
    
    public void cmdProc (Interp interp, TclObject argv[])
        throws TclException {
        // Expects exactly the command name, the slider name and the body; any other count is
        // rejected before a slider is built.
        if (argv.length != 3) {
            throw new GuidoInvalidSignatureException(interp, "GuidoSlider", "name {command body}");
        }

        String name = argv[1].toString();

        TclObject body = argv[2];                
        GuidoSlider slider = new GuidoSlider(interp, name, body);
        // The tcl result is a reflected handle to the slider, so scripts call its methods through
        // the reflection layer.
        interp.setResult(ReflectObject.newInstance(interp, slider.getClass(), slider));
    }
}
