package com.lannovan.guido;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Button sub-class.
 */
public class GuidoTitleBarButton extends GuidoToolbarButton {

    /**
     * Empty Constructor.
     */
    public GuidoTitleBarButton() {
    }

    /**
     * Constructor for guideGen file. Called from GuidoTitleBarButtonCmd.
     * @param interp Tcl Interpreter
     * @param name GUIdo Name of Button
     * @param body Body of Button
     * @exception TclException Tcl Error
     */
    public GuidoTitleBarButton(Interp interp, String name, TclObject body)
        throws TclException {
        // The no-argument constructor runs first so the superclass can build its listeners before
        // the Tcl body is evaluated against this button.
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    /**
     * Command proc.
     * @param interp Tcl Interpreter.
     * @param args Arguments passed through by the interpreter.
     * @exception TclException This is Guido so it just passes up the exception.
     */
    public void cmdProc(Interp interp, TclObject args[]) throws TclException {
        
        // Every method is delegated unchanged, so this button accepts exactly the same Tcl methods
        // as GuidoToolbarButton.
        super.cmdProc(interp,args);
        
    }
}
