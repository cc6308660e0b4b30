package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.AvatarImageMaker;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.ImageIcon;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * A panel of the cloud-platform ("powered by") view. It registers with PanelSwitcher, keeps Tab
 * navigation inside itself, and holds the signed-in user's avatar (Tcl: setProfileImage
 * resource-path).
 */
public class GuidoPoweredByPanel extends GuidoPanel {
    /**
     * Static, so every panel and getProfileImage share one avatar: the one most recently set
     * through any panel.
     */
    private static ImageIcon profileImage;

    public GuidoPoweredByPanel() {
        PanelSwitcher.registerPoweredbyPanel(this);
    }

    public GuidoPoweredByPanel(Interp interp, String objname, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, objname, body);
    }

    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        // Only setProfileImage with exactly one argument is handled here; anything else, including
        // setProfileImage with another argument count, goes to GuidoPanel.
        if (argv.length == 3 && argv[1].toString().equals("setProfileImage")) {
            profileImage = AvatarImageMaker.extractFromResponse(
                    ClientManager.getSharedInstance().getResourceBytes(argv[2].toString()));
        } else {
            super.cmdProc(interp, argv);
        }
    }

    public static ImageIcon getProfileImage() {
        return profileImage;
    }

    /** Tab and Shift+Tab move the focus among this panel's components; true if it did */
    public boolean processNavigation(KeyEvent e, Component comp) {
        // Only Tab key presses count; releases, typed events and other keys return false without
        // moving the focus.
        if (e.getID() != KeyEvent.KEY_PRESSED || e.getKeyCode() != KeyEvent.VK_TAB)
            return false;
        if (e.isShiftDown())
            comp.transferFocusBackward();
        else
            comp.transferFocus();
        return true;
    }

    /**
     * Writes nothing for this panel.
     */
    public void writeConfig(PrintWriter pw, int indent) throws IOException {
    }
}
