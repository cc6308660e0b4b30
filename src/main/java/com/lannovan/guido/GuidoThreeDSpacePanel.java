/*
 * Switches the cloud platform's document pane between the tree panel and the browser panel as the
 * client reports the "3DSpace signed in" status. The status item is registered once, when the
 * class is loaded. It reaches the panels through ThreeDSpacePanelSwitcher, where each constructed
 * panel registers itself.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.gui.SwingTools;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Panel of the cloud platform's document pane: when the user signs in ("3DSpace signed in" true) the tree panel is
 * shown, when signed out the static (sign-in) panel.
 */
public class GuidoThreeDSpacePanel extends GuidoPanel implements Command {

    private static final StatusItem threeDSpaceSignInStatusItem = new StatusItem() {
        public void updateStatus(String key, String value) {
            // Updates are ignored when there is no active frame or no value. A value that is
            // neither true nor false changes nothing either.
            if (ClientManager.getActiveFrame() == null || value == null) {
                return;
            }
            if (Guido.isGuidoTrueValue(value)) {
                GuidoThreeDSpacePanel.showTree();
            } else if (Guido.isGuidoFalseValue(value)) {
                GuidoThreeDSpacePanel.showStatic();
            }
        }

        public void clearStatus(String s) { }
    };

    static {
        ClientManager.getSharedInstance().registerStatusItem("3DSpace signed in", threeDSpaceSignInStatusItem);
    }

    public GuidoThreeDSpacePanel(Interp interp, String name, TclObject body) throws TclException {
        super(interp, name, body);
        ThreeDSpacePanelSwitcher.registerThreeDSpacePanel(this);
    }

    public static void showTree() {
        // The panel changes are handed to SwingTools.invokeLaterIfNeeded so that they run on the
        // Swing event thread.
        SwingTools.invokeLaterIfNeeded(new Runnable() {
            public void run() {
                ThreeDSpacePanelSwitcher.getErrorPanel().setVisible(false);
                ThreeDSpacePanelSwitcher.getBrowserPanel().setVisible(false);
                ThreeDSpacePanelSwitcher.getTreePanel().setVisible(true);
            }
        });
    }

    public static void showStatic() {
        SwingTools.invokeLaterIfNeeded(new Runnable() {
            public void run() {
                // Signed out shows the browser panel; the error panel is hidden in both states.
                ThreeDSpacePanelSwitcher.getTreePanel().setVisible(false);
                ThreeDSpacePanelSwitcher.getErrorPanel().setVisible(false);
                ThreeDSpacePanelSwitcher.getBrowserPanel().setVisible(true);
            }
        });
    }
}
