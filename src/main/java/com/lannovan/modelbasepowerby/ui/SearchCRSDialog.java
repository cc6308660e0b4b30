/*
 * Modal dialog that embeds a GuidoCEFFileBrowser and lets the user open only a file whose type is
 * GeolocationCoordinateReferenceSystem and whose id is not empty. The browser reports each
 * selection through onFileSelectAction, which turns the Open button on or off. Pressing Open asks
 * the browser for the selected file's phId, passes it to every registered GeoCEFSearchCRSListner
 * through onOpenAction, and then disposes the dialog. Listeners are called only at that moment, so
 * they must be added before Open is pressed. Labels and tooltips come from the translation
 * service, with literal text used whenever a lookup fails.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.config.Config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;

/**
 * Implements the browser listener so that the browser created in the constructor can send
 * selection events back to this dialog.
 */
public class SearchCRSDialog extends javax.swing.JDialog implements GeoCEFBookmarkBrowserListner {
    
    /**
     * Built from the POWERBY_CEF_FILTERCRS configuration action, shown inside browserPanel, and
     * asked for the selected phId when Open is pressed.
     */
    private GuidoCEFFileBrowser threedSearchBrowser;
   
    /**
     * Listeners are notified in the order they were added, and one added twice is called twice.
     */
    private List<GeoCEFSearchCRSListner> listeners;
    private final String fontName;
    /**
     * Keeps the last phId sent to listeners and stays empty until Open is pressed.
     */
    private String phId = "";
    private final Config config;
    /**
     * Field initializers run before the constructor body, so the icon already exists when
     * initComponents sets it as the window icon.
     */
    private ImageIcon frIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue20.gif"));
    
    public SearchCRSDialog() {
        initComponents();
        try {
            // get() waits for the translated title; if the wait is interrupted, the English
            // fallback is used and the interrupt flag is set again so callers can still see it.
            setTitle(ClientManager.getMLT().getMessageTranslation("PB_CRS_NAME").get());
        } catch (InterruptedException | ExecutionException ex) {
            setTitle("Search for CRS");
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        config = Config.getInstance();
        fontName = config.getProperty("MYSESSION_FONT_NAME");
        
        String whichAction = config.getProperty("POWERBY_CEF_FILTERCRS");
        threedSearchBrowser = new GuidoCEFFileBrowser(whichAction);
        
        listeners = new ArrayList<>();
        // The browser's UI component becomes the scroll pane's view, so it fills and scrolls
        // within the area that initComponents laid out.
        browserPanel.setViewportView(threedSearchBrowser.getBrowser().getUIComponent());
        
        threedSearchBrowser.addListener(this);
        // Open stays disabled until onFileSelectAction receives a valid selection.
        openCRSBtn.setEnabled(false);
        // Because the dialog is modal, setVisible blocks its caller until Open, Cancel or the
        // close box disposes the dialog.
        setModal(true);
        setLocationRelativeTo(null);
        setSize(new Dimension(630, 345));
        
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed"
    // desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        searchPanel = new javax.swing.JPanel();
        browserPanel = new javax.swing.JScrollPane();
        southPanel = new javax.swing.JPanel();
        openCRSBtn = new javax.swing.JButton();
        cancelCRSBtn = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(750, 630));

        searchPanel.setMinimumSize(new java.awt.Dimension(750, 630));
        searchPanel.setPreferredSize(new java.awt.Dimension(750, 630));

        browserPanel.setMinimumSize(new java.awt.Dimension(630, 450));
        browserPanel.setPreferredSize(new java.awt.Dimension(630, 450));

        openCRSBtn.setFont(new java.awt.Font(fontName, 0, 12)); 
        try {
            openCRSBtn.setText(ClientManager.getMLT().getMessageTranslation("Open").get());
            openCRSBtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("PB_CRS_TYPE_ALLOWED").get());
        } catch (Exception ex) {
            openCRSBtn.setText("Only GeolocationCoordinateReferenceSystem(CRS)type is allowed to open.");
            Messager.debug(ex.getMessage());
        }
        openCRSBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openCRSBtnActionPerformed(evt);
            }
        });

        cancelCRSBtn.setFont(new java.awt.Font(fontName, 0, 12)); 
        try {
            cancelCRSBtn.setText(ClientManager.getMLT().getMessageTranslation("Cancel").get());
            cancelCRSBtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("Cancel").get());
        } catch (Exception ex) {
            cancelCRSBtn.setText("Cancel");
            Messager.debug(ex.getMessage());
        }
        
        cancelCRSBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelCRSBtnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout southPanelLayout = new javax.swing.GroupLayout(southPanel);
        southPanel.setLayout(southPanelLayout);
        // The flexible leading gap takes up spare width, so the row is right-aligned: Open at 101
        // px, a 37 px gap, Cancel at 96 px and a 23 px margin need 257 px in total.
        southPanelLayout.setHorizontalGroup(
            southPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, southPanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(openCRSBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(37, 37, 37)
                .addComponent(cancelCRSBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(23, 23, 23))
        );
        // Both buttons share a baseline, with 28 px above them and at least 20 px below.
        southPanelLayout.setVerticalGroup(
            southPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(southPanelLayout.createSequentialGroup()
                .addGap(28, 28, 28)
                .addGroup(southPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(openCRSBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cancelCRSBtn))
                .addContainerGap(20, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout searchPanelLayout = new javax.swing.GroupLayout(searchPanel);
        searchPanel.setLayout(searchPanelLayout);
        searchPanelLayout.setHorizontalGroup(
            searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(searchPanelLayout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(browserPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 707, Short.MAX_VALUE)
                    .addComponent(southPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(25, Short.MAX_VALUE))
        );
        // A flexible top gap of at least 115 px sits above the browser, whose height is fixed at
        // 411 px, then the button row and a 21 px bottom gap follow.
        searchPanelLayout.setVerticalGroup(
            searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(searchPanelLayout.createSequentialGroup()
                .addContainerGap(115, Short.MAX_VALUE)
                .addComponent(browserPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 411, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(southPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(21, 21, 21))
        );

        browserPanel.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 0));
        browserPanel.setMinimumSize(new java.awt.Dimension(100, 100));
        southPanel.setBackground(new java.awt.Color(255, 255, 255));
        southPanel.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 0));
        southPanel.setAlignmentY(1.0F);

        getContentPane().add(searchPanel, java.awt.BorderLayout.CENTER);

        searchPanel.setBorder(null);
        searchPanel.setBackground(new Color(255, 255, 255));
        searchPanel.add(browserPanel, BorderLayout.NORTH);
        searchPanel.add(southPanel, BorderLayout.SOUTH);

        this.setIconImage(frIcon.getImage());
        
        // pack sizes the window from the preferred sizes; the constructor's later setSize replaces
        // this size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * CANCEL BUTTON
     * @param evt 
     */
    private void cancelCRSBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelCRSBtnActionPerformed
        // Cancel only disposes the dialog, so listeners never receive onOpenAction.
        dispose();
    }//GEN-LAST:event_cancelCRSBtnActionPerformed

    /**
     * OPEN BUTTON
     * @param evt 
     */
    private void openCRSBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openCRSBtnActionPerformed
        
        // The phId is read from the browser at click time, not taken from the last selection
        // event.
        phId = threedSearchBrowser.getPhidOfSelectedFile();

        // Every listener receives the same phId; an exception thrown by one stops the later
        // listeners and skips dispose.
        for (GeoCEFSearchCRSListner listener : listeners) {
            listener.onOpenAction(phId);
        }

        // Dispose runs after notification, so listeners still see the dialog while they handle the
        // id.
        dispose();
    }//GEN-LAST:event_openCRSBtnActionPerformed

    public void addListener(GeoCEFSearchCRSListner listener) {
        listeners.add(listener);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // Uses Nimbus when it is installed; otherwise the default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | javax.swing.UnsupportedLookAndFeelException ex) {
             Messager.debug(ex.getMessage());
        }

            // Without an engine: a DUMMY client manager makes no connection (as in GuidoShell).
            try {
                new ClientManager(ClientManager.DUMMY, "release", 0, "localhost", false, false, false);
            } catch (Exception e) {
                Messager.debug(e);
            }
            /* Create and display the form */
            java.awt.EventQueue.invokeLater(() -> {
                // Swing components are created on the event thread, after the client manager
                // exists, because the constructor needs it for translations and resources.
                SearchCRSDialog dialog = new SearchCRSDialog();
                dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                dialog.setVisible(true);
            });
    }
    
    @Override
    public void onFileSelectAction(String eventName, Map<String, String> fileInfo) {
        String fileId = fileInfo.get("fileId");
        String fileType = fileInfo.get("fileType");
        // Example: fileId "a1" with fileType "geolocationcoordinatereferencesystem" is valid
        // because the type check ignores case, while an empty fileId is always invalid; the map is
        // expected to hold both keys.
        boolean isValidFile = !fileId.isEmpty() && fileType.equalsIgnoreCase("GeolocationCoordinateReferenceSystem");
        try {
            String toolTipText = isValidFile
                    ? ClientManager.getMLT().getMessageTranslation("Open").get()
                    : ClientManager.getMLT().getMessageTranslation("PB_CRS_TYPE_ALLOWED").get();

            // The enabled state is set inside the try block and again in the fallback, so a failed
            // translation never leaves a stale state.
            openCRSBtn.setEnabled(isValidFile);
            openCRSBtn.setToolTipText(toolTipText);
        } catch (Exception ex) {
            // The same choice as above, using literal text because the translation lookup failed.
            String fallbackText = isValidFile
                    ? "Open"
                    : "Only GeolocationCoordinateReferenceSystem (CRS) type is allowed to open.";

            openCRSBtn.setEnabled(isValidFile);
            openCRSBtn.setToolTipText(fallbackText);
            Messager.debug(ex.getMessage());
        }
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane browserPanel;
    private javax.swing.JButton cancelCRSBtn;
    private javax.swing.JButton openCRSBtn;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JPanel southPanel;
    // End of variables declaration//GEN-END:variables
}
