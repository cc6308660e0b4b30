package com.lannovan.guido;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.UIManager;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * A frame's status bar: its status bar panels, buttons and separators side by side along the
 * bottom of the frame.
 */
public class GuidoStatusBar extends GuidoPanel {

    public GuidoStatusBar() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // A one-pixel line on the top edge only, in the look and feel's separator colour.
        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Separator.foreground")));
        // Puts the bar along the bottom when its container uses BorderLayout.
        setLayoutConstraint(BorderLayout.SOUTH);
    }

    public GuidoStatusBar(Interp interp, String name, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    public void writeConfig(PrintWriter pw, int indent) throws IOException {
    }
}
