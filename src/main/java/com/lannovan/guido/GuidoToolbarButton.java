package com.lannovan.guido;

import com.jidesoft.swing.JideButton;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * A Guido button drawn as a tool bar button: icon only, flat until the mouse is over it, and
 * never taking the focus.
 */
public class GuidoToolbarButton extends GuidoButton {

    public GuidoToolbarButton() {
        setButtonStyle(JideButton.TOOLBAR_STYLE);
        setBorder(null);
        setFocusable(false);
        setRolloverEnabled(true);
    }

    /**
     * this() runs first, so the tool bar look is set before the Guido setup runs for the name and
     * body.
     */
    public GuidoToolbarButton(Interp interp, String name, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }
}
