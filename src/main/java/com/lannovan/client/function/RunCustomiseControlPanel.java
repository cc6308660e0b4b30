package com.lannovan.client.function;

import com.lannovan.client.ClientManager;
import com.lannovan.client.Invokable;
import com.lannovan.gui.CustomiseControlPanel;

import javax.swing.SwingUtilities;

/**
 * Opens the modal dialog that customises the menus and tool bars of the control panel.
 */
public class RunCustomiseControlPanel implements Invokable {

    public static final String TITLE = "Customise Control Panel";

    public String[] getAllOptions() {
        return null;
    }

    public void invoke(String key, String options) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // This is built on the event thread with the active frame as owner, and this
                // command object is handed to the dialog.
                new CustomiseControlPanel(ClientManager.getActiveFrame(), TITLE, true, RunCustomiseControlPanel.this);
            }
        });
    }
}
