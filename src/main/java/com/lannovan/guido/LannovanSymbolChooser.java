/*
 * Shows a dialog of LannovanSymbolButton toggles, one per symbol in SymbolCache, placed in the
 * cache's symbolOrder. Each button's tooltip holds its symbol key, and clicking it copies that key
 * into the static symbol field. A ButtonGroup keeps one button selected. The order is init, then
 * showDialog, which returns the key after Apply or null after Cancel.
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
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LannovanSymbolChooser {
    static boolean applyPressed = false;
    /**
     * Static and not reset by init, so if nothing matches oldSymbol and nothing is clicked, Apply
     * returns an earlier dialog's value or the empty string.
     */
    static String symbol = "";
    JDialog dialog;
    ButtonGroup buttonGroup = null;
    SymbolCache cache = SymbolCache.getCache();

    public void init(Component c, String title, String oldSymbol) {

        // The cache's own map, used directly; the chooser only reads it.
        HashMap symbols = cache.symbols;
        applyPressed = false;
        dialog = new PlacementRecallDialog(ClientManager.getActiveFrame(),
                title, true);

        URL url = GuidoFrame.class.getResource("Resources/lannovan.png");
        if (url != null) {
            dialog.setIconImage(new ImageIcon(url).getImage());
        }

        Container pnlContent = dialog.getContentPane();

        JPanel pnlEditMain = new JPanel();
        JScrollPane scrollMain = new JScrollPane(pnlEditMain);
        scrollMain.setPreferredSize(new Dimension(670, 335));

        buttonGroup = new ButtonGroup();

        // With an empty cache, no layout or buttons are added and the scroll view stays empty.
        if (symbols.size() > 0) {
            // Ten columns, with rows rounded up, e.g. 12 symbols give 11/10+1 = 2 rows; the map
            // size equals the order size when the keys are distinct.
            pnlEditMain.setLayout(new GridLayout((symbols.size() - 1) / 10 + 1, 10));

            for (int i = 0; i < cache.symbolOrder.size(); i++) {
                String keyVal = (String) cache.symbolOrder.elementAt(i);
                // Each button draws the segment vectors stored under its key.
                GuidoToggleButton jrb = new LannovanSymbolButton((Vector) symbols.get(keyVal));
                jrb.setToolTipText(keyVal);
                jrb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        symbol = ((GuidoToggleButton) e.getSource()).getToolTipText();
                    }
                });

                // The match ignores case, and the stored value keeps oldSymbol's spelling.
                if (oldSymbol != null && oldSymbol.equalsIgnoreCase(keyVal)) {
                    symbol = oldSymbol;
                    jrb.setSelected(true);
                }

                pnlEditMain.add(jrb);
                // The group makes the toggles exclusive.
                buttonGroup.add(jrb);
            }
        }

        JPanel pnlControls = new JPanel();
        pnlControls.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 8));
        GuidoButton btnOK = ApplyCancelButton.addApplyButton("FRM_APPLY_LABEL");
        pnlControls.add(btnOK);
        // Both handlers only set the flag and hide the modal dialog, which lets showDialog
        // continue.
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

        // F2 and Escape call doClick, so they reuse the button handlers.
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
     * Packs, centres and shows the dialog, blocking until it is hidden, then disposes it, so a
     * later use needs init again.
     */
    public String showDialog() {
        dialog.pack();
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(dialog);
        dialog.show();
        dialog.dispose();
        if (applyPressed)
            return symbol;
        else
            return null;
    }
}
