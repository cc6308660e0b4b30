/*
 * Shows a dialog that picks an entity by name from EntityCache and previews the chosen entity's
 * data. The order is init, then showDialog, which returns the chosen name after Apply or null
 * after Cancel. The apply flag and the current entity are static, so every instance shares them,
 * and init resets both. cleanup releases the previewer and needs init to have run first.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.CentreLineLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class LannovanEntityChooser {
    /**
     * Static, so it is shared by all instances; init sets it back to false so an earlier Apply
     * does not carry over.
     */
    static boolean applyPressed = false;
    /**
     * Static; holds the entity last loaded into the preview, or the initial value from init, and
     * is what Apply returns.
     */
    static String entity = "";
    JDialog dialog;

    EntityCache cache = EntityCache.getCache();
    GuidoComboBox entityName;
    GuidoEntityPreviewer preview;

    public void cleanup() {
        preview.guidoObjectCleanup();
    }

    public void init(Component c, String title, String oldEntity) {
        // Cleared before the dialog is built so that closing it by any path other than Apply
        // yields null.
        applyPressed = false;
        dialog = new PlacementRecallDialog(ClientManager.getActiveFrame(),
                title, true);

        // The icon is optional; if the resource is missing, the dialog keeps its default icon.
        URL url = GuidoFrame.class.getResource("Resources/lannovan.png");
        if (url != null) {
            dialog.setIconImage(new ImageIcon(url).getImage());
        }

        Container pnlContent = dialog.getContentPane();

        preview = new GuidoEntityPreviewer();
        GuidoPanel topPanel = new GuidoPanel();
        topPanel.setLayout(new CentreLineLayout());

        entityName = new GuidoComboBox();
        entityName.setEditable(true);
        entityName.setExclusive(true);
        entityName.setNullAllowed(false);
        entityName.setWidthBaseChar(10);
        entityName.setGuidoLabel("Entity Name");
        entityName.setMultipleItems(cache.getEntityNames());
        entityName.addGuidoListener(new EntityNameListener());
        entityName.setCurrentValue(oldEntity);
        // Set directly so that pressing Apply without changing the name returns oldEntity.
        entity = oldEntity;

        topPanel.addGuidoObject(entityName);

        JPanel pnlControls = new JPanel();
        pnlControls.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 8));
        // Both button handlers only set the flag and hide the dialog; showDialog reads the flag
        // after show() returns.
        GuidoButton btnOK = ApplyCancelButton.addApplyButton("FRM_APPLY_LABEL");
        pnlControls.add(btnOK);
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyPressed = true;
                dialog.setVisible(false);
            }
        });
        GuidoButton btnCancel = ApplyCancelButton.addCancelButton();
        pnlControls.add(btnCancel);
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyPressed = false;
                dialog.setVisible(false);
            }
        });

        // Enter in the dialog triggers Apply.
        dialog.getRootPane().setDefaultButton(btnOK);

        pnlContent.setLayout(new BorderLayout());
        pnlContent.add(topPanel, BorderLayout.NORTH);
        pnlContent.add(preview, BorderLayout.CENTER);
        pnlContent.add(pnlControls, BorderLayout.SOUTH);

        // F2 and Escape call doClick, so they run exactly the same handlers as the buttons.
        dialog.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_F2:
                        btnOK.doClick();
                        break;
                    case KeyEvent.VK_ESCAPE:
                        btnCancel.doClick();
                        break;
                }
            }

        });
    }

    public void setCurrentEntity(String entityName) {
        // Clears the previewer before loading, so the old entity's data is not mixed into the new
        // one; entity is updated so that Apply returns this name.
        DataBuffer buf = cache.getEntity(entityName);
        preview.clearPreviewer();
        preview.loadBuffer(buf, "");
        entity = entityName;
    }

    /**
     * The dialog is built in init with the modal flag set, so show() returns only after a button
     * handler hides it.
     */
    public String showDialog() {
        dialog.pack();
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(dialog);
        dialog.show();
        // Disposes after every use, so another showDialog needs a fresh init.
        dialog.dispose();
        if (applyPressed)
            return entity;
        else
            return null;
    }

    private class EntityNameListener extends GuidoActionListenerAdapter {
        public void guidoValueChangedActionEvent(GuidoActionEvent e) {
            String item = entityName.getCurrentValue();
            // A null value is ignored, so the preview and entity keep the last valid choice.
            if (item != null) {
                setCurrentEntity(item);
            }
        }
    }
}
