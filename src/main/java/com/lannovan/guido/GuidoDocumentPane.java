/*
 * Holds a GuidoFrame's documents as dockable frames, managed by a DockingManager that is built
 * lazily from the frame given to setGuidoFrame. Until that frame is set, every docking call gets
 * null. The Tcl command method handles only setContextMenu and passes every other method to
 * GuidoPanel's handler.
 */
package com.lannovan.guido;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.PrintWriter;

import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * The area of a GuidoFrame that holds its documents (charts, pages), docked by its own
 * DockingManager. Tcl: setContextMenu menu.
 */
public class GuidoDocumentPane extends GuidoPanel {
    private GuidoFrame guidoFrame;
    private DockingManager dockingManager;
    private GuidoPopupMenu contextMenu;

    public GuidoDocumentPane() {
        setLayout(new BorderLayout());
    }

    public GuidoDocumentPane(Interp interp, String objname, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, objname, body);
    }

    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        if (argv.length == 3 && argv[1].toString().equals("setContextMenu")) {
            // The argument is unwrapped from its reflected Tcl object and cast, so only a
            // GuidoPopupMenu passed from Tcl fits here.
            contextMenu = (GuidoPopupMenu) ReflectObject.get(interp, argv[2]);
        } else {
            super.cmdProc(interp, argv);
        }
    }

    public void setGuidoFrame(GuidoFrame frame) {
        guidoFrame = frame;
    }

    public GuidoFrame getGuidoFrame() {
        return guidoFrame;
    }

    /** Created on first use, once the pane knows its frame */
    public DockingManager getDockingManager() {
        // Returns null until a frame is set; once built, the manager is kept even if setGuidoFrame
        // is called again later.
        if (dockingManager == null && guidoFrame != null) {
            dockingManager = new DockingManager(guidoFrame, this);
            dockingManager.setProfileKey("lannovan-documents");
        }
        return dockingManager;
    }

    public void ensureDockingManager() {
        getDockingManager();
    }

    public DockableFrame getDocument(String key) {
        // Null both when there is no frame yet and when no document is docked under this key.
        return getDockingManager() == null ? null : getDockingManager().getFrame(key);
    }

    public GuidoPopupMenu getContextMenu() {
        return contextMenu;
    }

    /**
     * Writes nothing, so the pane adds no lines to the saved configuration.
     */
    public void writeConfig(PrintWriter pw, int indent) throws IOException {
    }
}
