/*
 * Shows a modal Swing dialog that hosts a file browser, filtered by the POWERBY_CEF_FILTERCRS
 * config value, and lets the user pick one entry and open it. The dialog registers itself as the
 * browser's listener, and each selection event enables Open only for an entry with a non-empty id
 * and a type equal, ignoring case, to GeolocationCoordinateReferenceSystem. Pressing Open asks the
 * browser for the selected item's id, passes it to every registered GeoCEFSearchCRSListner in the
 * order they were added, then disposes the dialog. Cancel disposes without notifying anyone.
 * Button labels and tooltips come from the translation service, with hard-coded text when a lookup
 * throws.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.config.Config;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

public class SearchCRSDialog extends JDialog implements GeoCEFBookmarkBrowserListner {

    private GuidoCEFFileBrowser threedSearchBrowser;
    /**
     * Created in the constructor and only appended to, so listeners added after Open is pressed
     * are never called.
     */
    private List<GeoCEFSearchCRSListner> listeners;
    /**
     * Holds the last id sent to listeners; it stays empty until Open is pressed.
     */
    private String phId = "";
    private final Config config;
    /**
     * Loaded while the instance is initialised, before the constructor body runs, so
     * ClientManager's shared instance must already be available.
     */
    private ImageIcon frIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue20.gif"));
    private javax.swing.JScrollPane browserPanel;
    private javax.swing.JButton cancelCRSBtn;
    private javax.swing.JButton openCRSBtn;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JPanel southPanel;

    /**
     * initComponents must run first because it creates browserPanel and openCRSBtn, which the
     * lines below use.
     */
    public SearchCRSDialog() {
        initComponents();
        this.setTitle("Search CRS");
        config = Config.getInstance();
        String filterCrs = config.getProperty("POWERBY_CEF_FILTERCRS");
        threedSearchBrowser = new GuidoCEFFileBrowser(filterCrs);
        listeners = new ArrayList<>();
        // The browser's UI component becomes the scroll pane's view, so the web content scrolls
        // inside the dialog.
        browserPanel.setViewportView(threedSearchBrowser.getBrowser().getUIComponent());
        threedSearchBrowser.addListener(this);
        // Open stays disabled until onFileSelectAction reports a valid CRS entry.
        openCRSBtn.setEnabled(false);
        this.setModal(true);
        // Centring uses the size that pack gave in initComponents; setSize below changes the size
        // but not the location.
        this.setLocationRelativeTo(null);
        Dimension dim = new Dimension(630, 345);
        // Swing's Window enlarges any requested size below its minimum, so with the 750x630
        // minimum from initComponents this 630x345 request ends up as 750x630.
        this.setSize(dim);
    }

    /**
     * Builds the panels and buttons, wires the two button handlers, lays everything out with
     * GroupLayout, and packs the window.
     */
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

        openCRSBtn.setFont(new java.awt.Font("3ds", 0, 12)); // NOI18N
        // Translation lookups may throw, and the catch then puts fixed text on the button and logs
        // the message.
        try {
            openCRSBtn.setText((String) ClientManager.getMLT().getMessageTranslation("Open").get());
            openCRSBtn.setToolTipText((String) ClientManager.getMLT().getMessageTranslation("PB_CRS_TYPE_ALLOWED").get());
        } catch (Exception ex) {
            openCRSBtn.setText("Only GeolocationCoordinateReferenceSystem(CRS)type is allowed to open.");
            Messager.debug(ex.getMessage());
        }
        openCRSBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openCRSBtnActionPerformed(evt);
            }
        });

        cancelCRSBtn.setFont(new java.awt.Font("3ds", 0, 12)); // NOI18N
        try {
            cancelCRSBtn.setText((String) ClientManager.getMLT().getMessageTranslation("FRM_CANCEL_LABEL").get());
            cancelCRSBtn.setToolTipText((String) ClientManager.getMLT().getMessageTranslation("FRM_CANCEL_LABEL").get());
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
        // The leading container gap can grow to Short.MAX_VALUE, which pushes both buttons to the
        // right edge: Open 101 px wide, a 37 px gap, Cancel 96 px, then 23 px before the edge.
        southPanelLayout.setHorizontalGroup(
                southPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, southPanelLayout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(openCRSBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(37, 37, 37)
                        .addComponent(cancelCRSBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(23, 23, 23))
        );
        // The buttons sit 28 px below the top on a shared baseline, with Open held at 22 px tall
        // and a gap of at least 20 px below them.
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
        // The browser and the south panel share one column with a 21 px left inset, and the
        // browser's preferred width is 707 px.
        searchPanelLayout.setHorizontalGroup(
                searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(searchPanelLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(browserPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 707, Short.MAX_VALUE)
                                .addComponent(southPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap(25, Short.MAX_VALUE))
        );
        // A flexible gap of up to 115 px sits above the browser, which is fixed at 411 px high,
        // followed by the south panel and 21 px at the bottom.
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

        southPanel.setBackground(java.awt.Color.white);
        southPanel.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 0));
        southPanel.setAlignmentY(1.0F);

        getContentPane().add(searchPanel, java.awt.BorderLayout.CENTER);

        searchPanel.setBorder(null);
        searchPanel.setBackground(java.awt.Color.white);
        searchPanel.add(browserPanel, java.awt.BorderLayout.NORTH);
        searchPanel.add(southPanel, java.awt.BorderLayout.SOUTH);
        this.setIconImage(frIcon.getImage());
        this.pack();
    }

    /**
     * Closes the dialog without calling any listener, so nothing receives an id.
     */
    private void cancelCRSBtnActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    /**
     * The button is enabled only after a valid selection event, so the id read here normally
     * belongs to a CRS entry; listeners run on this thread before the dispose call.
     */
    private void openCRSBtnActionPerformed(java.awt.event.ActionEvent evt) {
        phId = threedSearchBrowser.getPhidOfSelectedFile();
        for (GeoCEFSearchCRSListner hl : listeners) {
            hl.onOpenAction(phId);
        }
        this.dispose();
    }

    /**
     * Nothing checks for duplicates, so a listener added twice receives each id twice.
     */
    public void addListener(GeoCEFSearchCRSListner listener) {
        listeners.add(listener);
    }

    /**
     * Runs the dialog on its own, picking Nimbus when it is installed and otherwise keeping the
     * default look and feel; the dialog is built on the event dispatch thread.
     */
    public static void main(String args[]) {

        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | javax.swing.UnsupportedLookAndFeelException ex) {
            Messager.debug(ex.getMessage());
        }

        java.awt.EventQueue.invokeLater(() -> {
            SearchCRSDialog dialog = new SearchCRSDialog();
            dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        });
    }

    /**
     * For example, fileInfo {fileId: "x1", fileType: "geolocationcoordinatereferencesystem"}
     * enables Open with the "Open" tooltip, while any other type, or an empty id, disables it and
     * shows the allowed-type tooltip.
     */
    @Override
    public void onFileSelectAction(String eventName, Map<String, String> fileInfo) {
        String fileId = fileInfo.get("fileId");
        String fileType = fileInfo.get("fileType");
        boolean isValidFile = !fileId.isEmpty() && fileType.equalsIgnoreCase("GeolocationCoordinateReferenceSystem");
        try {
            String toolTipText = isValidFile ?
                    (String) ClientManager.getMLT().getMessageTranslation("Open").get() :
                    (String) ClientManager.getMLT().getMessageTranslation("PB_CRS_TYPE_ALLOWED").get();
            // The enable state is set after the translation lookups; the fallback below sets it
            // too.
            openCRSBtn.setEnabled(isValidFile);
            openCRSBtn.setToolTipText(toolTipText);
        } catch (Exception ex) {
            // The button's enabled state still follows the selection when translation fails; only
            // the tooltip text changes to the fixed fallback.
            String fallbackText = isValidFile ?
                    "Open" :
                    "Only GeolocationCoordinateReferenceSystem (CRS) type is allowed to open.";
            openCRSBtn.setEnabled(isValidFile);
            openCRSBtn.setToolTipText(fallbackText);
            Messager.debug(ex.getMessage());
        }
    }
}
