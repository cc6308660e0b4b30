/*
 * Collects the extra values for a save in an undecorated Swing dialog: a title, a bookmark folder,
 * an attachment target, a description and a credential chosen from a combo box. The constructor
 * loads the font name, the bookmark icon, the credential map and the default bookmark, then builds
 * the controls. The bookmark button opens a chooser that reports back through onClickApplyAction,
 * which replaces the stored folder ID and label. The attachment button opens a selection dialog
 * that is given this dialog, and setTxtDefaultSelect fills the read-only attachment field. setInfo
 * then reads every field and returns a new GeoCEFSaveFieldsInfo.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UnsupportedLookAndFeelException;

public class GeoCEFSaveAdditionalFieldsDialog extends javax.swing.JDialog implements GeoCEFBookmarkFrameListener {

    /**
     * Built from resource bytes fetched through the shared client manager, and shown only on the
     * bookmark button.
     */
    private final ImageIcon bookmarkIcon;
    /**
     * Scratch text reused by every label translation in initComponents, so its value after
     * construction is whatever the last step wrote.
     */
    private String sText = "";
    private final Config config = Config.getInstance();
    /**
     * Starts from the default-bookmark options and is overwritten by onClickApplyAction; setInfo
     * sends these two fields, not the text shown in txtBkmarkField.
     */
    private String sBookmarkLabel = "";
    private String sBookmarkID = "";
    /**
     * Replaced in the constructor by the service's credential map; its keys fill the combo box and
     * setInfo matches the selection against them.
     */
    private HashMap<String, String> securityCtxtList = new HashMap<String, String>();
    /**
     * Holds the object from the most recent setInfo call; each call replaces it with a new
     * instance.
     */
    private GeoCEFSaveFieldsInfo data = new GeoCEFSaveFieldsInfo();
    /**
     * Kept so that a click while the attachment dialog is visible brings that dialog forward
     * instead of opening a second one.
     */
    private GeoCEFAttachmentToSelectionDialog attachmentSelectionDialog;
    /**
     * Stays empty unless setsParentProjectID is called before setInfo, and is passed on as the
     * attachment parent ID.
     */
    private String sParentProjectID = "";
    /**
     * Keeps its last value across setInfo calls and changes only when the current combo selection
     * matches a credential key.
     */
    private String selectedSecurityCtxt = "";
    // Custom fonts
    private final String fontName;
    private JButton btActionAttachment;
    private JButton btActionBookmark;
    private JComboBox<String> jCBCredentials;
    private JScrollPane jScrollPane1;
    private JTextArea jTxtDescriptionField;
    private JLabel lblAttachment;
    private JLabel lblCredentials;
    private JLabel lblDescription;
    private JLabel lblTargetBkmark;
    private JLabel lblTitle;
    private JTextField txtAttachmentField;
    private JTextField txtBkmarkField;
    private JTextField txtTitleField;

    /**
     * The order matters: fontName, bookmarkIcon and securityCtxtList must be set before
     * initComponents, which builds fonts from the name, puts the icon on a button and fills the
     * combo box from the map.
     */
    public GeoCEFSaveAdditionalFieldsDialog() {
        // Custom fonts
        fontName = config.getProperty("MYSESSION_FONT_NAME");
        bookmarkIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/I_Lannovan_Bookmark_24X24.png"), "Bookmark Icon");
        // The cast requires the service to return a HashMap; any other Map type would throw
        // ClassCastException here.
        securityCtxtList = (HashMap<String, String>) GeoCefBrowserServices.getInstance().getCredentialList();
        // This must come before the dialog is first shown, because Swing refuses to change
        // decoration on a displayable window.
        this.setUndecorated(true);
        this.getContentPane().setBackground(Color.WHITE);
        setDefaultBookmarkSetting();
        initComponents();
    }

    /**
     * Reads the same Default_Bookmark_Label option that initComponents writes into the bookmark
     * field, so the stored label and the shown text start out the same.
     */
    private void setDefaultBookmarkSetting() {
        sBookmarkLabel = ClientManager.getSSIOption("Default_Bookmark_Label");
        sBookmarkID = ClientManager.getSSIOption("Default_Bookmark_ID");
    }

    /**
     * Only calls made before setInfo have an effect, because setInfo copies the value into the
     * info object it builds.
     */
    public void setsParentProjectID(String sParentProjectID) {
        this.sParentProjectID = sParentProjectID;
    }

    /**
     * The attachment field cannot be edited by the user, so its text arrives only through this
     * method; it has to be called after construction, when the field exists.
     */
    public void setTxtDefaultSelect(String txtDefaultSelectVal) {
        this.txtAttachmentField.setText(txtDefaultSelectVal);
    }

    /**
     * Creates and styles the controls, lays them out, then sets translated texts, fills the
     * credential list, and finally packs to the resulting preferred sizes.
     */
    private void initComponents() {

        lblTitle = new JLabel();
        txtTitleField = new JTextField();
        lblTargetBkmark = new JLabel();
        txtBkmarkField = new JTextField();
        btActionBookmark = new JButton();
        lblAttachment = new JLabel();
        txtAttachmentField = new JTextField();
        btActionAttachment = new JButton();
        lblDescription = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTxtDescriptionField = new JTextArea();
        lblCredentials = new JLabel();
        jCBCredentials = new JComboBox<String>();

        // Closing disposes only this dialog; the standalone main also adds a listener that ends
        // the process.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        lblTitle.setFont(new Font(fontName, Font.PLAIN, 14)); // NOI18N
        lblTitle.setBorder(BorderFactory.createEtchedBorder());

        lblTargetBkmark.setFont(new Font(fontName, Font.PLAIN, 14)); // NOI18N
        lblTargetBkmark.setBorder(BorderFactory.createEtchedBorder());

        // Non-editable and disabled, these fields only show values; the white background is set so
        // they do not render in the disabled grey.
        txtBkmarkField.setEditable(false);
        txtBkmarkField.setEnabled(false);
        txtBkmarkField.setBackground(Color.WHITE);

        btActionBookmark.setIcon(bookmarkIcon);
        btActionBookmark.setBackground(Color.WHITE);
        // A mouse listener fires only on mouse clicks, so keyboard activation of the button does
        // not open the chooser.
        btActionBookmark.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                btActionBookmarkMouseClicked(evt);
            }
        });

        lblAttachment.setFont(new Font(fontName, Font.PLAIN, 14)); // NOI18N
        lblAttachment.setBorder(BorderFactory.createEtchedBorder());

        txtAttachmentField.setEditable(false);
        txtAttachmentField.setEnabled(false);
        txtAttachmentField.setBackground(Color.WHITE);

        btActionAttachment.setText("...");
        btActionAttachment.setBackground(Color.WHITE);
        btActionAttachment.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                btActionAttachmentMouseClicked(evt);
            }
        });

        lblDescription.setFont(new Font(fontName, Font.PLAIN, 14)); // NOI18N
        lblDescription.setBorder(BorderFactory.createEtchedBorder());

        // With 20 columns and 5 rows as its preferred size, the area scrolls inside jScrollPane1
        // once the text grows beyond that.
        jTxtDescriptionField.setColumns(20);
        jTxtDescriptionField.setRows(5);
        jScrollPane1.setViewportView(jTxtDescriptionField);

        lblCredentials.setFont(new Font(fontName, Font.PLAIN, 14)); // NOI18N
        lblCredentials.setBorder(BorderFactory.createEtchedBorder());

        // These placeholder items are removed later by removeAllItems and replaced with the
        // credential keys.
        jCBCredentials.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        // All controls sit in one column in this order: title, bookmark folder, attachment,
        // description, credentials; the two 22-pixel buttons sit to the right of the bookmark and
        // attachment fields.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(16, 16, 16)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblCredentials, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING)
                            .addComponent(jCBCredentials, GroupLayout.PREFERRED_SIZE, 263, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblTitle, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblTargetBkmark, GroupLayout.PREFERRED_SIZE, 189, GroupLayout.PREFERRED_SIZE)
                            .addComponent(txtTitleField)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(txtAttachmentField)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(0, 1, Short.MAX_VALUE)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(lblAttachment, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(txtBkmarkField, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE))))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(btActionAttachment, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(btActionBookmark, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))))
                        .addComponent(lblDescription, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(15, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(lblTitle, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(txtTitleField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(lblTargetBkmark, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(txtBkmarkField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btActionBookmark, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(lblAttachment, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(txtAttachmentField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btActionAttachment, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addComponent(lblDescription, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(lblCredentials, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(jCBCredentials, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(21, 21, 21))
        );

        // Each label follows the same pattern: it uses the translated message when the lookup
        // succeeds and a fixed English text when anything throws.
        try {
            sText = ClientManager.getMLT().getMessageTranslation("PB_TITLE").get();
            String style = "<font size=6 color=orange>*</font>";
            // Wraps the text in HTML so an enlarged orange asterisk can follow it in the same
            // label.
            sText = "<html>" + sText + style + "</html>";
            lblTitle.setText(sText);
            // The etched border set earlier is removed only on success, so a label that falls back
            // to the English text keeps its border.
            lblTitle.setBorder(null);
        } catch (Exception ex) {
            lblTitle.setText("<html> Title <font size=6 color=orange>*</font></html>");
        }

        try {
            sText = ClientManager.getMLT().getMessageTranslation("PB_TARGET_BKMARK").get();
            lblTargetBkmark.setText(sText);
            lblTargetBkmark.setBorder(null);
        } catch (Exception ex) {
            lblTargetBkmark.setText("Target Bookmark folder");
        }

        // The field shows the option value, or stays blank when the value is empty; if the lookup
        // throws, for example when the option is null and isEmpty fails, the exception is
        // swallowed and the field keeps no text.
        try {
            if (!ClientManager.getSSIOption("Default_Bookmark_Label").isEmpty()) {
                sText = ClientManager.getSSIOption("Default_Bookmark_Label");
            } else {
                sText = "";
            }
            txtBkmarkField.setText(sText);
            txtBkmarkField.setToolTipText(sText);
        } catch (Exception ex) {
        }

        try {
            sText = ClientManager.getMLT().getMessageTranslation("Select_Default_Bookmark_Label").get();
            btActionBookmark.setToolTipText(sText);
        } catch (Exception ex) {
            btActionBookmark.setToolTipText("Select a bookmark folder");
        }

        try {
            sText = ClientManager.getMLT().getMessageTranslation("PB_ATTACHMENT").get();
            lblAttachment.setText(sText);
            lblAttachment.setBorder(null);
        } catch (Exception ex) {
            lblAttachment.setText("Attachment to :");
        }
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Select_Default_Attachment_Label").get();
            btActionAttachment.setToolTipText(sText);
        } catch (Exception ex) {
            btActionAttachment.setToolTipText("Select attachment");
        }
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Description").get();
            lblDescription.setText(sText);
            lblDescription.setBorder(null);
        } catch (Exception ex) {

            lblDescription.setText("Description");
        }
        try {
            sText = ClientManager.getMLT().getMessageTranslation("PB_CREDENTIALS").get();
            String style = "<font size=6 color=orange>*</font>";
            sText = "<html>" + sText + style + "</html>";
            lblCredentials.setText(sText);
            lblCredentials.setBorder(null);
        } catch (Exception ex) {
            lblCredentials.setText("<html> Credentials <font size=6 color='orange'>*</font></html>");
        }
        // Because the map is a HashMap, the item order is not fixed, and the first key added
        // becomes the initial selection; an empty map leaves the combo box with no selection.
        jCBCredentials.removeAllItems();
        for (String value : securityCtxtList.keySet()) {
            jCBCredentials.addItem(value);

        }
        // Packing after the texts are set lets the dialog size itself to the final label contents.
        pack();
    }

    /**
     * Builds a new info object from the current field contents, the stored bookmark ID and label,
     * and the parent ID. islocalSave and pathValue are passed through unchanged.
     */
    public GeoCEFSaveFieldsInfo setInfo(boolean islocalSave, String pathValue) {
        // The combo box is empty whenever the credential map had no keys, because nothing is then
        // selected; an empty string is used in that case.
        String selectedCtxt = jCBCredentials.getSelectedItem() == null ? "" : jCBCredentials.getSelectedItem().toString();
        // For example, with keys {"A","B"} and "B" selected, selectedSecurityCtxt becomes "B";
        // with no selection, the empty string matches no key and the previous value (initially
        // empty) is kept.
        for (Map.Entry<String, String> entry : securityCtxtList.entrySet()) {
            if (entry.getKey().equals(selectedCtxt)) {
                selectedSecurityCtxt = entry.getKey();
                break;
            }
        }
        // The constructor takes attached before description and the file ID last; here the file ID
        // is always the empty string.
        data = new GeoCEFSaveFieldsInfo(txtTitleField.getText(),
                sBookmarkLabel,
                sBookmarkID,
                txtAttachmentField.getText(),
                jTxtDescriptionField.getText(),
                selectedSecurityCtxt,
                islocalSave,
                sParentProjectID,
                pathValue,
                "");
        return data;
    }

    /**
     * Opens the bookmark-folder chooser on this dialog's listener, so that a folder picked there
     * updates the stored bookmark through onClickApplyAction.
     */
    private void btActionBookmarkMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btActionBookmarkMouseClicked

        GeoCEFBookmarkChooser guidoForm = null;
        this.setModal(false);
        String strBookMarkURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();
        // For example, a base ending in "/space" becomes "/space/" before the configured prefix is
        // added, so the two parts never run together.
        if (!strBookMarkURL.endsWith("/")) {
            strBookMarkURL += "/";
        }
        strBookMarkURL += config.getProperty("POWERBY_CEF_BOOKMARK_CHOOSER_URL_PREFIX");
        // An empty result from the reauthentication helper means the plain URL built above is used
        // instead.
        String reauthStrBookMarkURL = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(strBookMarkURL, true);
        if (!reauthStrBookMarkURL.isEmpty()) {
            guidoForm = new GeoCEFBookmarkChooser(reauthStrBookMarkURL, true);
        } else {
            guidoForm = new GeoCEFBookmarkChooser(strBookMarkURL, true);
        }

        // The chooser is modal and always on top so it stays above this dialog while a folder is
        // being picked.
        guidoForm.setModal(true);
        guidoForm.setAlwaysOnTop(true);
        guidoForm.addListener(this);
        guidoForm.showFrame();

    }//GEN-LAST:event_btActionBookmarkMouseClicked

    private void btActionAttachmentMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btActionAttachmentMouseClicked

        // A previous dialog that is no longer visible is replaced by a new one rather than shown
        // again.
        if (attachmentSelectionDialog != null && attachmentSelectionDialog.isVisible()) {
            attachmentSelectionDialog.toFront();
        } else {
            attachmentSelectionDialog = new GeoCEFAttachmentToSelectionDialog(GeoCEFSaveAdditionalFieldsDialog.this);
            attachmentSelectionDialog.setVisible(true);

        }
    }//GEN-LAST:event_btActionAttachmentMouseClicked

    /**
     *
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Nimbus is used only when it is installed; otherwise the default look and feel stays, and
        // each failure is logged without stopping startup.
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(GeoCEFSaveAdditionalFieldsDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(GeoCEFSaveAdditionalFieldsDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(GeoCEFSaveAdditionalFieldsDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(GeoCEFSaveAdditionalFieldsDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        // Without an engine: a DUMMY client manager makes no connection (as in GuidoShell).
        try {
            // The dialog's constructor calls ClientManager for options, resources and
            // translations, so a client manager has to exist before the dialog is built.
            new ClientManager(ClientManager.DUMMY, "release", 0, "localhost", false, false, false);
        } catch (Exception e) {
            System.out.println("Exception starting the client manager: " + e);
        }
        // The dialog is built and shown on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(() -> {
            GeoCEFSaveAdditionalFieldsDialog dialog = new GeoCEFSaveAdditionalFieldsDialog();
            dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosing(java.awt.event.WindowEvent e) {
                    // Ends the whole process when the standalone dialog is closed.
                    System.exit(0);
                }
            });
            dialog.setVisible(true);
        });
    }

    /**
     * Stores the chosen folder's ID and label for later setInfo calls, and shows the label both as
     * text and as a tooltip.
     */
    @Override
    public void onClickApplyAction(String folderID, String folderLabel) {
        sBookmarkLabel = folderLabel;
        sBookmarkID = folderID;
        txtBkmarkField.setText(folderLabel);
        txtBkmarkField.setToolTipText(folderLabel);
    }

    @Override
    public void onClickApplyAllAction(String folderID, String folderLabel) {

    }

    @Override
    public void onClickCancelAction() {
        // Only the chooser closes; this dialog stays open with the entered fields.
    }

    /**
     * Returns the live text, so each call reflects what the user has typed so far.
     */
    public String getTitleText() {
        return txtTitleField.getText();
    }

    public void setTitleText(String title) {
        txtTitleField.setText(title);
    }

    /**
     * Returns the field itself, so callers can change it or add listeners to it directly.
     */
    public JTextField getTitleField() {
        return txtTitleField;
    }
}
