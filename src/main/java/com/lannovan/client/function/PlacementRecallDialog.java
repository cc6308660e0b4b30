package com.lannovan.client.function;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

/**
 * A dialog that records where it is moved or resized to as the shared dialog centre, so the next
 * dialog placed through DialogPlacementHelper opens there.
 */
public class PlacementRecallDialog extends JDialog {

    public PlacementRecallDialog() {
        super();
        // Every constructor adds the listener after super, so each instance records its placement.
        recallPlacement();
    }

    public PlacementRecallDialog(Dialog owner) {
        super(owner);
        recallPlacement();
    }

    public PlacementRecallDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        recallPlacement();
    }

    public PlacementRecallDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        recallPlacement();
    }

    private void recallPlacement() {
        addComponentListener(new ComponentAdapter() {
            // Placement by applyDialogCenter also moves the dialog, so once it shows, the clamped
            // position becomes the new centre.
            public void componentMoved(ComponentEvent e) {
                DialogPlacementHelper.getSharedInstance().updateDialogCenter(PlacementRecallDialog.this);
            }

            // A resize shifts the centre even when the corner stays, since the centre is x + width
            // / 2.
            public void componentResized(ComponentEvent e) {
                DialogPlacementHelper.getSharedInstance().updateDialogCenter(PlacementRecallDialog.this);
            }
        });
    }
}
