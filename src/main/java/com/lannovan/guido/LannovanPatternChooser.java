/*
 * Shows a dialog of icon toggle buttons, one for each pattern name in items, with icons from
 * PatternCache. Each button's tooltip holds its pattern name, and clicking a button copies that
 * name into the static pattern field. A ButtonGroup keeps one button selected. The order is init,
 * then showDialog, which returns the pattern after Apply or null after Cancel.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

public class LannovanPatternChooser {
    static boolean applyPressed = false;
    /**
     * Static and not reset by init, so if no button matches oldPattern and none is clicked, Apply
     * returns the value left by an earlier dialog, or "solid".
     */
    static String pattern = "solid";
    JDialog dialog;
    ButtonGroup buttonGroup = null;
    PatternCache cache;

    public void init(Component c, String title, String oldPattern, Vector items) {
        // Reset so that any close other than Apply makes showDialog return null.
        applyPressed = false;
        cache = PatternCache.getCache();
        dialog = new PlacementRecallDialog(ClientManager.getActiveFrame(),
                title, true);

        URL url = GuidoFrame.class.getResource("Resources/lannovan.png");
        if (url != null) {
            dialog.setIconImage(new ImageIcon(url).getImage());
        }

        Container pnlContent = dialog.getContentPane();

        JPanel pnlEditMain = new JPanel();
        JScrollPane scrollMain = new JScrollPane(pnlEditMain);
        // The view has a fixed preferred size; a longer grid scrolls.
        scrollMain.setPreferredSize(new Dimension(670, 335));

        buttonGroup = new ButtonGroup();

        if (items != null) {
            // Ten columns, with the row count rounded up, e.g. 25 items give 24/10+1 = 3 rows; an
            // empty vector gives -1/10+1 = 1 row because integer division truncates toward zero.
            pnlEditMain.setLayout(new GridLayout((items.size() - 1) / 10 + 1, 10));

            for (int idx = 0; idx < items.size(); idx++) {
                String item = (String) items.elementAt(idx);
                JToggleButton jrb = new JToggleButton(cache.getIcon(item, ""));
                // The tooltip doubles as the pattern name that the click handler reads back.
                jrb.setToolTipText(item);
                jrb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        pattern = ((JToggleButton) e.getSource()).getToolTipText();
                    }
                });

                // The match ignores case, but the stored value keeps oldPattern's own spelling
                // rather than the item's.
                if (oldPattern != null && oldPattern.equalsIgnoreCase(item)) {
                    pattern = oldPattern;
                    jrb.setSelected(true);
                }

                pnlEditMain.add(jrb);
                // Adding to the group makes selection exclusive, so clicking one button deselects
                // the previous one.
                buttonGroup.add(jrb);
            }
        }

        JPanel pnlControls = new JPanel();
        pnlControls.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 8));
        GuidoButton btnOK = ApplyCancelButton.addApplyButton("FRM_APPLY_LABEL");
        pnlControls.add(btnOK);
        // Hiding the modal dialog lets show() in showDialog return.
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

        // Enter triggers Apply.
        dialog.getRootPane().setDefaultButton(btnOK);

        pnlContent.setLayout(new BorderLayout());
        pnlContent.add(scrollMain, BorderLayout.CENTER);
        pnlContent.add(pnlControls, BorderLayout.SOUTH);

        // F2 and Escape call doClick, so they go through the same handlers as the buttons.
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

    /**
     * Packs and centres the dialog, blocks in the modal show(), then disposes it, so a later use
     * needs init again.
     */
    public String showDialog() {
        dialog.pack();
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(dialog);
        dialog.show();
        dialog.dispose();
        if (applyPressed)
            return pattern;
        else
            return null;
    }
}
