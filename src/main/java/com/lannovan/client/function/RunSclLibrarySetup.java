package com.lannovan.client.function;

import com.lannovan.client.Invokable;
import com.lannovan.gui.SclLibrarySetup;

import javax.swing.SwingUtilities;

/**
 * Opens the modal SCL library path setup dialog on the event thread.
 */
public class RunSclLibrarySetup implements Invokable {

    public String[] getAllOptions() {
        return null;
    }

    public void invoke(String key, String options) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The instance is not kept. All the work is what its constructor does.
                new SclLibrarySetup();
            }
        });
    }
}
