/*
 * Switches a 3DSpace revision area between its tree panel and its browser panel, driven by a
 * status value. A static status item, registered with ClientManager when the class loads, calls
 * showTree for "true" and showStatic for "false". Each of these two methods passes a Runnable to
 * SwingTools.invokeLaterIfNeeded that hides two of the error, browser and tree panels held by
 * ThreeDSpaceRevisionPanelSwitcher and shows the third. Each new panel registers itself with that
 * switcher.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.gui.SwingTools;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoThreeDSpaceRevisionPanel extends GuidoPanel implements Command {

    private static final StatusItem threeDSpaceSignInStatusItem = new StatusItem(){

        public void updateStatus(String key, String value) {
            ClientManager.getSharedInstance().updateStatus("3DSpace show Revision Tree", null);
            // Nothing switches when there is no active frame or the value is null, and values
            // other than "true" and "false" fall through as well.
            if (ClientManager.getActiveFrame() == null || value == null) {
                return;
            }
            if (value.equals("false")) {
                GuidoThreeDSpaceRevisionPanel.showStatic();
            }else if (value.equals("true")) {
                GuidoThreeDSpaceRevisionPanel.showTree();
            }
        }

        public void clearStatus(String s) { }
        
    };

    static {
        ClientManager.getSharedInstance().registerStatusItem("3DSpace show Revision tree", threeDSpaceSignInStatusItem);
    }

    public GuidoThreeDSpaceRevisionPanel(Interp interp, String name, TclObject body) throws TclException {
        super(interp, name, body);
        // Registration comes after super returns, so the switcher only ever receives a fully
        // constructed panel.
        ThreeDSpaceRevisionPanelSwitcher.registerThreeDSpaceRevisionPanel(this);
    }

    public static void showTree(){
        SwingTools.invokeLaterIfNeeded(new Runnable(){
            public void run() {
                ThreeDSpaceRevisionPanelSwitcher.getErrorPanel().setVisible(false);
                ThreeDSpaceRevisionPanelSwitcher.getBrowserPanel().setVisible(false);
                ThreeDSpaceRevisionPanelSwitcher.getTreePanel().setVisible(true);
            }
        });
    }

    public static void showStatic(){
        SwingTools.invokeLaterIfNeeded(new Runnable(){
            public void run() {
                ThreeDSpaceRevisionPanelSwitcher.getTreePanel().setVisible(false);
                ThreeDSpaceRevisionPanelSwitcher.getErrorPanel().setVisible(false);
                ThreeDSpaceRevisionPanelSwitcher.getBrowserPanel().setVisible(true);
            }
        });
    }

}
