/*
 * A modal dialog with two tabs that shares one session asset, either as a file in a chosen 3DDrive
 * folder or as media in a 3DSwym community. The constructor records the asset ID, loads every
 * translated text with an English fallback, builds both tabs, runs filterFileList and then blocks
 * in setVisible until the dialog is disposed. On the drive tab, the folder selector calls back
 * onClickOkAction, which caches the folder listing and remembers the folder in
 * GeoCefBrowserServices; filterFileList then runs on every name edit to gate Upload and flag
 * duplicate names. Upload either uploads directly or opens FileExistsOnDriveDialog, whose callback
 * updates or uploads. Continue on the swym tab opens a share panel that calls back
 * onPublishAction, which reads the static object ID and the stored file name.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFThreeDDriveFolderContentsAction;
import com.lannovan.modelbasepowerby.api.GeoCEF3DSwymPublishMedia;
import com.lannovan.modelbasepowerby.api.GeoCEFPublishToThreeDDrive;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.response.GeoCEFThreeDDriveFolderContentsResponse;
import com.lannovan.modelbasepowerby.response.ThreeDDriveFolderContentResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Implements three listener interfaces so the folder selector, the file-exists prompt and the
 * 3DSwym share panel can each call back into this instance. Those callbacks read fields filled
 * earlier in this class, such as publish, inputFileName, fileIDBy3DDrive and userfileNameSwym, so
 * these must be set before each child window is opened.
 */
public class PublishTo3DSwym3DDriveForm extends PlacementRecallDialog implements GeoCEF3DDriveFrameListener, FileExistsOnDriveListener, GeoCEFShareFrameListener {

    private static PublishTo3DSwym3DDriveForm instance;
    /**
     * Font settings are read once, while fields initialise. Integer.parseInt throws
     * NumberFormatException if a property is missing or not numeric, and that aborts construction
     * before any UI exists.
     */
    private final Config config = Config.getInstance();
    private final String fontName = config.getProperty("MYSESSION_FONT_NAME");
    private final int fontSize = Integer.parseInt(config.getProperty("3DS_FONT_SIZE"));
    private final int fontStyle = Integer.parseInt(config.getProperty("3DS_FONT_STYLE"));
    private final int fontStyleBold = Integer.parseInt(config.getProperty("3DS_FONT_STYLE_BOLD"));
    private final int headerFontSize = Integer.parseInt(config.getProperty("3DS_HEADER_FONT_SIZE"));
    private String shareExternalHelpLink;
    private final ImageIcon shareIcon;
    private final ImageIcon shareFileIcon;
    private final ImageIcon shareInCommunityIcon;
    private final ImageIcon folderIcon;
    private final ImageIcon warningIcon;
    private String sText;
    /**
     * Holds the translated SDM filter label, or its English fallback, as a one-element list; the
     * array copy below becomes the model of the drive type combo box, which is hidden later.
     */
    private List<String> fileTypesDrive;
    private final String[] fileTypesDriveString;
    private List<String> fileTypesSwym;
    private final String[] fileTypesSwymString;
    /**
     * Chooses which card of the Share File tab is visible: the form when true, the
     * external-sharing warning when false. It is read once in initComponents and not rechecked.
     */
    private boolean driveSharingAllowed;
    /**
     * Static, so every instance shares it: constructing a second form replaces the ID that an
     * earlier form's getSwymObjectID and onPublishAction would read.
     */
    private static String swymObjectID;
    /**
     * Cached listing of the chosen drive folder. onClickOkAction always refetches it;
     * filterFileList and the upload handler fetch it only while it is null, and otherwise reuse
     * it, so it refreshes only when a folder is picked again.
     */
    private GeoCEFThreeDDriveFolderContentsResponse folderContentResponse;
    private String objectID;
    private String driveFolderID;
    private String driveFolderdisplayName;
    /**
     * Asset ID passed to the constructor; the upload handler looks the asset up again by this ID
     * just before publishing.
     */
    private String fileObjectIDToShare;
    private MySessionAsset fileAsset;
    private GeoCEFPublishToThreeDDrive publish;
    /**
     * Starts empty; the upload handler sets it to the drive ID of the file whose title matches the
     * asset's file name, leaves it unchanged when no title matches, and onFileExistsClickOkAction
     * passes it to the update call.
     */
    private String fileIDBy3DDrive;
    private String fileExtension;
    private FileExistsOnDriveDialog fileExists;
    private String userfileNameSwym;
    /**
     * Trimmed text of the drive file-name field, refreshed by filterFileList on every edit. The
     * upload handler appends ".sdm" to it for the update check and also uses it as the upload
     * name.
     */
    private String inputFileName;
    /**
     * Titles of the DriveFile items in the chosen folder. filterFileList clears and refills it;
     * the upload handler appends to it without clearing and hands it to FileExistsOnDriveDialog.
     */
    private List<String> filesInDriveFolder = new ArrayList();
    /**
     * Holds the name of a publishContext constant as a String. btnUploadContinueActionPerformed
     * switches on the literal names, so renaming a constant would send the switch to its empty
     * default.
     */
    private String whichShareContext;

    /**
     * Used only through toString, so that the constant names match the case labels of the upload
     * switch.
     */
    private enum publishContext {
        DRIVE_CONTEXT, SWYM_CONTEXT,
    }

    /**
     * Creates new form PublishTo3DSwym3DDriveForm
     */
    public PublishTo3DSwym3DDriveForm(boolean driveSharingAllowedResp, String cadID) {
        // The static ID is set first because initComponents reads it back through getSwymObjectID
        // to prefill both file-name fields.
        this.setSwymObjectID(cadID);
        this.whichShareContext = PublishTo3DSwym3DDriveForm.publishContext.DRIVE_CONTEXT.toString();
        // May be null when the session model has no asset with this ID; both name fields then
        // start empty.
        fileAsset = MySessionDataModel.getInstance().tryGetAssetById(cadID);
        fileObjectIDToShare = cadID;
        this.shareIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_Share_20.png"));
        this.shareFileIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_ShareFile_20.png"));
        this.shareInCommunityIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_ShareCommunity_20.png"));
        this.folderIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_OpenWith22.png"));
        this.warningIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/I_Warning_20.png"));
        driveSharingAllowed = driveSharingAllowedResp;
        fileIDBy3DDrive = "";

        this.fileTypesSwym = new ArrayList();

        // Each translation lookup blocks on get(). On failure the English text in the catch is
        // used, the exception is logged at debug level, and the interrupt flag is restored if the
        // wait was interrupted. Every text in this class follows this pattern.
        try {

            this.fileTypesDrive = Arrays.asList(ClientManager.getMLT().getMessageTranslation("PB_SDM_FILTER_OPTION").get());

        } catch (InterruptedException | ExecutionException ex) {
            this.fileTypesDrive = Arrays.asList("SDM (*.sdm)");
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        // Built after the try so the array holds either the translated label or the fallback,
        // never nothing.
        this.fileTypesDriveString = this.fileTypesDrive.toArray(String[]::new);

        try {
            this.fileTypesSwym = Arrays.asList(ClientManager.getMLT().getMessageTranslation("PB_SDM_FILTER_OPTION").get());

        } catch (InterruptedException | ExecutionException ex) {
            this.fileTypesSwym = Arrays.asList("SDM (*.sdm)");
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.fileTypesSwymString = this.fileTypesSwym.toArray(String[]::new);
        // The order matters here. initComponents creates the controls that filterFileList reads,
        // so it must run first. filterFileList then fixes the initial Upload state and warning for
        // the prefilled name. setSize replaces the size chosen by pack, and centering runs on that
        // final size.
        getContentPane().setBackground(Color.WHITE);
        initComponents();
        this.filterFileList();
        this.setSize(700, 600);
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
        // The dialog is modal, so this call blocks until the dialog is disposed; the constructor
        // returns only after Cancel, Upload or Continue has closed it.
        setVisible(true);
    }

    /**
     * Builds the Share File tab (a form card and a warning card), the Share In Community tab and
     * the button row, and sets the first Upload state. sText serves as a scratch buffer for every
     * text, so each value must be used before the next lookup overwrites it.
     */
    private void initComponents() {
        this.driveSwymOptionsTabbedPane = new JTabbedPane();
        this.driveShareFileAndWarning = new JPanel();
        this.driveShareFilePanel = new JPanel();
        this.driveShareFileTitleLabel = new JLabel();
        this.driveShareFileInfoLabel = new JLabel();
        this.driveShareFileNameLabel = new JLabel();
        this.driveShareFileNameTextField = new JTextField();
        this.driveShareFileTypeLabel = new JLabel();
        this.driveShareTypeComboBox = new JComboBox<>();
        this.driveShareFileTypeInfoLabel = new JLabel();
        this.driveShareFolderLabel = new JLabel();
        this.driveShareFolderTextField = new JTextField();
        this.driveShareSelectFolderButton = new JButton();
        this.warningText = new JLabel();
        this.driveWarningPanel = new JPanel();
        this.driveWarningShareFileTitleLabel = new JLabel();
        this.driveWarningShareFileInfoLabel = new JLabel();
        this.driveWarningSubPanel = new JPanel();
        this.driveWarningTitleLabel = new JLabel();
        this.driveWarningInfoLabel = new JLabel();
        this.driveWarningLearnMoreButton = new JButton();
        this.swymShareInCommunity = new JPanel();
        this.swymShareFileTitleLabel = new JLabel();
        this.swymShareFileInfoLabel = new JLabel();
        this.swymShareFileNameLabel = new JLabel();
        this.swymShareFileNameTextField = new JTextField();
        this.swymShareFileTypeLabel = new JLabel();
        this.swymShareTypeComboBox = new JComboBox<>();
        this.southPanel = new JPanel();
        this.btnUploadContinue = new JButton();
        this.btnCancel = new JButton();
        // With DISPOSE_ON_CLOSE, closing the window has the same effect as Cancel: the dialog is
        // disposed and nothing is shared.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBackground(Color.WHITE);
        setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        setForeground(Color.BLACK);
        setIconImage(this.shareIcon.getImage());
        setMinimumSize(new Dimension(500, 500));
        // Modality is what makes the final setVisible(true) in the constructor block.
        setModal(true);
        setSize(new Dimension(700, 600));
        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("PB_SHARE").get();
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "Share";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }

        setTitle(this.sText);

        this.driveSwymOptionsTabbedPane.setBackground(Color.WHITE);
        this.driveSwymOptionsTabbedPane.setForeground(Color.BLACK);
        this.driveSwymOptionsTabbedPane.setTabPlacement(JTabbedPane.LEFT);

        // A CardLayout holds the form card and the warning card; the two setVisible calls after
        // the tab is added decide which one is seen.
        this.driveShareFileAndWarning.setLayout(new CardLayout());

        this.driveShareFilePanel.setBackground(Color.WHITE);
        this.driveShareFilePanel.setForeground(Color.BLACK);

        this.driveShareFileTitleLabel.setBackground(Color.WHITE);
        this.driveShareFileTitleLabel.setFont(new Font(this.fontName, this.fontStyleBold, this.headerFontSize));
        this.driveShareFileTitleLabel.setForeground(Color.BLACK);
        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("PB_SHARE_FILE_ON_3DDRIVE").get();

        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "Share file on 3DDrive";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.driveShareFileTitleLabel.setText(this.sText);

        // The same title and summary are set on the warning card so both cards open with the same
        // heading.
        this.driveWarningShareFileTitleLabel.setText(this.sText);

        this.driveShareFileInfoLabel.setBackground(Color.WHITE);
        this.driveShareFileInfoLabel.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.driveShareFileInfoLabel.setForeground(Color.BLACK);
        try {
            this.sText = "<html>" + ClientManager.getMLT().getMessageTranslation("PB_SHARE_FILE_SUMMARY_MESSAGE").get() + "</html>";

        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "<html>Share a copy of the model with people outside of your organisation, by exporting it as a file to 3DDrive.</html>";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.driveShareFileInfoLabel.setText(this.sText);

        this.driveWarningShareFileInfoLabel.setText(this.sText);

        this.driveShareFileNameLabel.setBackground(Color.WHITE);
        this.driveShareFileNameLabel.setFont(new Font(this.fontName, this.fontStyleBold, this.fontSize));
        this.driveShareFileNameLabel.setForeground(Color.BLACK);
        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("POWEREDBY_DOWNLOAD_NAMING_CONVENTION_FILE_LABEL").get();

        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "File name";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.driveShareFileNameLabel.setText(this.sText);
        // The file name label text is shared with the swym tab.
        this.swymShareFileNameLabel.setText(this.sText);

        this.driveShareFileNameTextField.setBackground(Color.WHITE);
        this.driveShareFileNameTextField.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.driveShareFileNameTextField.setForeground(Color.BLACK);
        this.driveShareFileNameTextField.setCaretColor(Color.BLACK);

        this.driveShareFileTypeLabel.setBackground(Color.WHITE);
        this.driveShareFileTypeLabel.setFont(new Font(this.fontName, this.fontStyleBold, this.fontSize));
        this.driveShareFileTypeLabel.setForeground(Color.BLACK);
        try {
            // Two lookups are joined with " : ". If either one fails, the whole label falls back
            // to the fixed English text.
            this.sText = ClientManager.getMLT().getMessageTranslation("File type").get() + " : " + ClientManager.getMLT().getMessageTranslation("PB_SDM_FILTER_OPTION").get();

        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "File type: SDM (*.sdm)";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.driveShareFileTypeLabel.setText(this.sText);
        // The swym copy of this label is overwritten further down with fixed text.
        this.swymShareFileTypeLabel.setText(this.sText);

        this.driveShareTypeComboBox.setBackground(new Color(245, 245, 245));
        this.driveShareTypeComboBox.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.driveShareTypeComboBox.setForeground(Color.BLACK);
        this.driveShareTypeComboBox.setModel(new DefaultComboBoxModel<>(fileTypesDriveString));
        this.driveShareTypeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                driveShareTypeComboBoxActionPerformed(evt);
            }
        });

        this.driveShareFileTypeInfoLabel.setBackground(Color.WHITE);
        this.driveShareFileTypeInfoLabel.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.driveShareFileTypeInfoLabel.setForeground(Color.BLACK);

        this.driveShareFolderLabel.setBackground(Color.WHITE);
        this.driveShareFolderLabel.setFont(new Font(this.fontName, this.fontStyleBold, this.fontSize));
        this.driveShareFolderLabel.setForeground(Color.BLACK);
        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("PB_3DDRIVE_FOLDER").get();
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "3DDrive folder";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        
        this.driveShareFolderLabel.setText(this.sText);

        // Read-only: only onClickOkAction changes this field, with the display name returned by
        // the folder selector.
        this.driveShareFolderTextField.setEditable(false);
        this.driveShareFolderTextField.setBackground(Color.WHITE);
        this.driveShareFolderTextField.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.driveShareFolderTextField.setForeground(Color.GRAY);
        this.driveShareFolderTextField.setCaretColor(Color.BLACK);
        try {
            // The remembered folder name lives in GeoCefBrowserServices and outlives this dialog,
            // because onClickOkAction stores it there. A later form therefore opens showing the
            // last chosen folder; with nothing remembered, it shows the translated placeholder.
            if (!GeoCefBrowserServices.getInstance().getFolderSelectedFrom3DDrive().isEmpty()) {
                this.sText = GeoCefBrowserServices.getInstance().getFolderSelectedFrom3DDrive();
            } else {
                this.sText = ClientManager.getMLT().getMessageTranslation("PB_MY_FILE_SHARE_WITH_EXTERNAL").get();
            }
        } catch (InterruptedException | ExecutionException ex) {
            // The fallback is byte-for-byte the string that the enable checks compare against ("My
            // File\\Share with external"). The checks also test for no remembered folder, so a
            // translated placeholder does not enable the upload either.
            this.sText = "My File\\Share with external";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        
        this.driveShareFolderTextField.setText(this.sText);
        // The tooltip repeats the folder text, so a path longer than the field can still be read
        // on hover.
        this.driveShareFolderTextField.setToolTipText(driveShareFolderTextField.getText());
        
        this.driveShareSelectFolderButton.setBackground(Color.WHITE);
        this.driveShareSelectFolderButton.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.driveShareSelectFolderButton.setForeground(Color.BLACK);
        this.driveShareSelectFolderButton.setIcon(this.folderIcon);
        this.driveShareSelectFolderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                driveShareSelectFolderButtonActionPerformed(evt);
            }
        });

        // Starts empty with a fixed 22-pixel preferred height, so the row is reserved even before
        // filterFileList writes a duplicate warning into it.
        warningText.setText("");
        warningText.setPreferredSize(new Dimension(64, 22));
        GroupLayout driveShareFilePanelLayout = new GroupLayout(this.driveShareFilePanel);
        this.driveShareFilePanel.setLayout(driveShareFilePanelLayout);
        // Horizontal layout: one column of controls with a 30-pixel right margin. The folder text
        // field, which grows from 324 pixels, shares a row with the 26-pixel select-folder button.
        driveShareFilePanelLayout.setHorizontalGroup(driveShareFilePanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, driveShareFilePanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(driveShareFilePanelLayout.createParallelGroup(Alignment.TRAILING).addComponent(warningText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(this.driveShareFolderLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(Alignment.LEADING, driveShareFilePanelLayout.createSequentialGroup()
                                        .addComponent(this.driveShareFolderTextField, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(this.driveShareSelectFolderButton, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                                .addComponent(this.driveShareFileNameTextField, Alignment.LEADING).addGroup(Alignment.LEADING, driveShareFilePanelLayout.createSequentialGroup().addGroup(driveShareFilePanelLayout.createParallelGroup(Alignment.TRAILING).addComponent(this.driveShareFileTitleLabel, Alignment.LEADING).addComponent(this.driveShareFileNameLabel, Alignment.LEADING).addComponent(this.driveShareFileInfoLabel, Alignment.LEADING).addComponent(this.driveShareFileTypeLabel, Alignment.LEADING)).addGap(0, 0, Short.MAX_VALUE)).addComponent(this.driveShareFileTypeInfoLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.driveShareTypeComboBox, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(30, 30, 30))
        );
        // Vertical order: title, summary, an 18-pixel gap, name label and 22-pixel field, type
        // label, hidden combo, type info, folder label and folder row, a 26-pixel gap, then the
        // warning. A trailing gap of up to 275 pixels takes up the extra height.
        driveShareFilePanelLayout.setVerticalGroup(driveShareFilePanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(driveShareFilePanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.driveShareFileTitleLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(this.driveShareFileInfoLabel)
                        .addGap(18, 18, 18)
                        .addComponent(this.driveShareFileNameLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(this.driveShareFileNameTextField, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(driveShareFilePanelLayout.createParallelGroup(Alignment.TRAILING)
                                .addGroup(driveShareFilePanelLayout.createSequentialGroup()
                                        .addComponent(this.driveShareFileTypeLabel)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(this.driveShareTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(this.driveShareFileTypeInfoLabel)
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addComponent(this.driveShareFolderLabel)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(this.driveShareFolderTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(this.driveShareSelectFolderButton, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addGap(26, 26, 26)
                        .addComponent(warningText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(275, Short.MAX_VALUE))
        );
        // The prefill sits in the same try as the tooltip lookup, so a failed lookup skips it and
        // the name field starts empty.
        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("PB_FILE_NAME_TOOLTIP").get();
            if (MySessionDataModel.getInstance().tryGetAssetById(getSwymObjectID()) != null) {
                // The regex drops only the last extension: "Bracket.v2.sdm" becomes "Bracket.v2".
                // This text goes in before the letter-or-digit filter is attached below, so the
                // dot stays in the field.
                this.driveShareFileNameTextField.setText(MySessionDataModel.getInstance().tryGetAssetById(getSwymObjectID()).getFileName().replaceAll("\\.\\w+$", ""));
            }
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "Enter a file name";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.driveShareFileNameTextField.setToolTipText(this.sText);
        this.swymShareFileNameTextField.setToolTipText(this.sText);

        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("PB_FILE_TYPE_TOOLTIP").get();
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "Select a file type from the given options";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        // Both type combo boxes are hidden; the file type is shown only through the label text.
        this.driveShareTypeComboBox.setVisible(Boolean.FALSE);
        this.swymShareTypeComboBox.setVisible(Boolean.FALSE);
        ((AbstractDocument) this.driveShareFileNameTextField.getDocument()).setDocumentFilter(new AlphaNumericDocumentFilter());
        // Every document change, including the stripped text the filter lets through, re-runs
        // filterFileList, so the Upload state and the duplicate warning follow the name as it is
        // typed or deleted.
        this.driveShareFileNameTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                filterFileList();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                filterFileList();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                filterFileList();
            }
        });

        try {
            // The type info label gets the 3DXML message only when the selected item equals the
            // translated recommended-3DXML label; otherwise it is empty. The catch branch makes
            // the same comparison against fixed English text.
            if (this.driveShareTypeComboBox.getItemAt(this.driveShareTypeComboBox.getSelectedIndex()).equals(ClientManager.getMLT().getMessageTranslation("PB_3DXML_FILTER_OPTION_RECOMMENDED").get())) {
                this.sText = "<html>" + ClientManager.getMLT().getMessageTranslation("PB_3DXML_INFO_MSG").get() + "</html>";
            } else {
                this.sText = "";
            }
        } catch (InterruptedException | ExecutionException ex) {
            if (this.driveShareTypeComboBox.getItemAt(this.driveShareTypeComboBox.getSelectedIndex()).equals("3DXML (*.3dxml) - Recommended)")) {
                this.sText = "<html>3DXML format lets user view, measure and annotate 3D models without giving access to the original design.</html>";
            } else {
                this.sText = "";
            }
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }

        this.driveShareFileTypeInfoLabel.setText(this.sText);
        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("PB_SELECT_FOLDER").get();
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "Select Folder";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.driveShareSelectFolderButton.setToolTipText(this.sText);
        // Both cards are added under an empty name and are never switched by name; visibility is
        // set directly once the tab exists.
        this.driveShareFileAndWarning.add(this.driveShareFilePanel, "");

        this.driveWarningPanel.setBackground(Color.WHITE);
        this.driveWarningPanel.setForeground(Color.BLACK);

        this.driveWarningShareFileTitleLabel.setBackground(Color.WHITE);
        this.driveWarningShareFileTitleLabel.setFont(new Font(this.fontName, this.fontStyleBold, this.headerFontSize));
        this.driveWarningShareFileTitleLabel.setForeground(Color.BLACK);

        this.driveWarningShareFileInfoLabel.setBackground(Color.WHITE);
        this.driveWarningShareFileInfoLabel.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.driveWarningShareFileInfoLabel.setForeground(Color.BLACK);

        this.driveWarningSubPanel.setBackground(new Color(242, 242, 242));
        this.driveWarningSubPanel.setForeground(Color.BLACK);

        this.driveWarningTitleLabel.setBackground(new Color(242, 242, 242));
        this.driveWarningTitleLabel.setFont(new Font(this.fontName, this.fontStyleBold, this.fontSize));
        this.driveWarningTitleLabel.setForeground(Color.BLACK);
        this.driveWarningTitleLabel.setIcon(this.warningIcon);

        this.driveWarningInfoLabel.setBackground(new Color(242, 242, 242));
        this.driveWarningInfoLabel.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.driveWarningInfoLabel.setForeground(Color.BLACK);

        this.driveWarningLearnMoreButton.setBackground(new Color(242, 242, 242));
        this.driveWarningLearnMoreButton.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.driveWarningLearnMoreButton.setForeground(Color.BLACK);
        this.driveWarningLearnMoreButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.driveWarningLearnMoreButton.setBorderPainted(false);
        this.driveWarningLearnMoreButton.setContentAreaFilled(false);
        this.driveWarningLearnMoreButton.setFocusPainted(false);
        this.driveWarningLearnMoreButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.driveWarningLearnMoreButton.setVerifyInputWhenFocusTarget(false);
        try {
            this.sText = "<html><a href=''>" + ClientManager.getMLT().getMessageTranslation("PB_LEARN_MORE_EXTERNAL_SHARING").get() + "</a></html>";
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "<html><a href=''>Learn More</a></html>";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.driveWarningLearnMoreButton.setText(this.sText);
        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("PB_LEARN_MORE_EXTERNAL_SHARING_TOOLTIP").get();
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "Click here to learn more";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.driveWarningLearnMoreButton.setToolTipText(this.sText);
        // The link opens on a mouse click rather than through an action listener, so activating
        // the button from the keyboard does not open it.
        this.driveWarningLearnMoreButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                driveWarningLearnMoreButtonMouseClicked(evt);
            }
        });

        GroupLayout driveWarningSubPanelLayout = new GroupLayout(this.driveWarningSubPanel);
        this.driveWarningSubPanel.setLayout(driveWarningSubPanelLayout);
        // The grey warning box stacks the warning title, the explanation and the learn-more link
        // in one left-aligned column, with up to 374 pixels of free space on the right.
        driveWarningSubPanelLayout.setHorizontalGroup(driveWarningSubPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(driveWarningSubPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(driveWarningSubPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(this.driveWarningTitleLabel)
                                .addComponent(this.driveWarningInfoLabel)
                                .addComponent(this.driveWarningLearnMoreButton))
                        .addContainerGap(374, Short.MAX_VALUE))
        );
        driveWarningSubPanelLayout.setVerticalGroup(driveWarningSubPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, driveWarningSubPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.driveWarningTitleLabel)
                        .addGap(27, 27, 27)
                        .addComponent(this.driveWarningInfoLabel)
                        .addPreferredGap(ComponentPlacement.RELATED, 45, Short.MAX_VALUE)
                        .addComponent(this.driveWarningLearnMoreButton)
                        .addContainerGap())
        );
        try {
            this.sText = "<html>" + ClientManager.getMLT().getMessageTranslation("PB_EXTERNAL_FILE_SHARING_NOT_ALLOWED").get() + "</html>";
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "<html>External file sharing is not enabled on your platform</html>";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.driveWarningTitleLabel.setText(this.sText);
        try {
            this.sText = "<html>" + ClientManager.getMLT().getMessageTranslation("PB_EXTERNAL_FILE_SHARING_ENABLED_MESG").get() + "</html>";

        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "<html>To enable external sharing, ask your platform administrator to turn on the option in <b>Share with External</b> from the <b>Drives Control Center</b>, located in the <b>Content tab</b> of Platform Management cockpit.</html>";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }

        this.driveWarningInfoLabel.setText(this.sText);
        GroupLayout driveWarningPanelLayout = new GroupLayout(this.driveWarningPanel);
        this.driveWarningPanel.setLayout(driveWarningPanelLayout);
        // The warning card puts the shared title and summary above the grey box, which stretches
        // to the card width.
        driveWarningPanelLayout.setHorizontalGroup(driveWarningPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(driveWarningPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(driveWarningPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(this.driveWarningSubPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(driveWarningPanelLayout.createSequentialGroup()
                                        .addGroup(driveWarningPanelLayout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(this.driveWarningShareFileTitleLabel)
                                                .addComponent(this.driveWarningShareFileInfoLabel))
                                        .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        driveWarningPanelLayout.setVerticalGroup(driveWarningPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(driveWarningPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.driveWarningShareFileTitleLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(this.driveWarningShareFileInfoLabel)
                        .addGap(36, 36, 36)
                        .addComponent(this.driveWarningSubPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(329, Short.MAX_VALUE))
        );
        this.driveShareFileAndWarning.add(this.driveWarningPanel, "");
        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("PB_SHARE_FILE").get();

        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "Share File";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        // Share File is added first, so it has index 0. The selectedIndex checks below and in the
        // tab listener map 0 to the drive upload and 1 to swym.
        this.driveSwymOptionsTabbedPane.addTab(this.sText, this.shareFileIcon, this.driveShareFileAndWarning);

        // Exactly one card is made visible, based on driveSharingAllowed. Nothing later changes
        // this, so the choice holds for the life of the dialog.
        this.driveShareFilePanel.setVisible(this.driveSharingAllowed);
        this.driveWarningPanel.setVisible(!this.driveSharingAllowed);

        this.swymShareInCommunity.setBackground(Color.WHITE);
        this.swymShareInCommunity.setForeground(Color.BLACK);

        this.swymShareFileTitleLabel.setBackground(Color.WHITE);
        this.swymShareFileTitleLabel.setFont(new Font(this.fontName, this.fontStyleBold, this.headerFontSize));
        this.swymShareFileTitleLabel.setForeground(Color.BLACK);
        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("PB_SHARE_IN_3DSWYM_COMMUNITY").get();

        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "Share in 3DSwym community";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.swymShareFileTitleLabel.setText(this.sText);

        this.swymShareFileInfoLabel.setBackground(Color.WHITE);
        this.swymShareFileInfoLabel.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.swymShareFileInfoLabel.setForeground(Color.BLACK);
        try {
            this.sText = "<html>" + ClientManager.getMLT().getMessageTranslation("PB_SHARE_IN_COMMUNITY_SUMMARY_MESSAGE").get() + "</html>";
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "<html>With 3DSwym, you can publish files in the context of a community or conversation on your internal platform or in a public community.</html>";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.swymShareFileInfoLabel.setText(this.sText);

        this.swymShareFileNameLabel.setBackground(Color.WHITE);
        this.swymShareFileNameLabel.setFont(new Font(this.fontName, this.fontStyleBold, this.fontSize));
        this.swymShareFileNameLabel.setForeground(Color.BLACK);
        this.swymShareFileNameTextField.setBackground(Color.WHITE);
        this.swymShareFileNameTextField.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.swymShareFileNameTextField.setForeground(Color.BLACK);
        this.swymShareFileNameTextField.setCaretColor(Color.BLACK);

        this.swymShareFileTypeLabel.setBackground(Color.WHITE);
        this.swymShareFileTypeLabel.setFont(new Font(this.fontName, this.fontStyleBold, this.fontSize));
        this.swymShareFileTypeLabel.setForeground(Color.BLACK);
        // Replaces the shared translated label with fixed English text on the swym tab only.
        this.swymShareFileTypeLabel.setText("File Type SDM (*.sdm)");

        this.swymShareTypeComboBox.setBackground(new Color(245, 245, 245));
        this.swymShareTypeComboBox.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.swymShareTypeComboBox.setForeground(Color.BLACK);
        this.swymShareTypeComboBox.setModel(new DefaultComboBoxModel<>(fileTypesSwymString));
        // The swym combo box is disabled here and hidden below, so the swym tab offers no type
        // choice.
        this.swymShareTypeComboBox.setEnabled(false);

        GroupLayout swymShareInCommunityLayout = new GroupLayout(this.swymShareInCommunity);
        this.swymShareInCommunity.setLayout(swymShareInCommunityLayout);
        swymShareInCommunityLayout.setHorizontalGroup(swymShareInCommunityLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(swymShareInCommunityLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(swymShareInCommunityLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(this.swymShareFileNameLabel)
                                .addComponent(this.swymShareFileTypeLabel)
                                .addComponent(this.swymShareFileTitleLabel)
                                .addGroup(swymShareInCommunityLayout.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(this.swymShareFileNameTextField, Alignment.LEADING)
                                        .addComponent(this.swymShareFileInfoLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(this.swymShareTypeComboBox, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addGap(29, 29, 29))
        );
        swymShareInCommunityLayout.setVerticalGroup(swymShareInCommunityLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(swymShareInCommunityLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.swymShareFileTitleLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(this.swymShareFileInfoLabel)
                        .addGap(25, 25, 25)
                        .addComponent(this.swymShareFileNameLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(this.swymShareFileNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(this.swymShareFileTypeLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(this.swymShareTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The same one-extension strip as the drive field. This field has no filter and no
        // listener, so its text is free-form, is read only when Continue is pressed, and typing in
        // it does not update the button.
        if (MySessionDataModel.getInstance().tryGetAssetById(getSwymObjectID()) != null) {
            this.swymShareFileNameTextField.setText(MySessionDataModel.getInstance().tryGetAssetById(getSwymObjectID()).getFileName().replaceAll("\\.\\w+$", ""));
        }
        this.swymShareTypeComboBox.setVisible(false);
        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("PB_SHARE_IN_COMMUNITY").get();
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "Share In Community";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.driveSwymOptionsTabbedPane.addTab(this.sText, this.shareInCommunityIcon, this.swymShareInCommunity);
        this.southPanel.setBackground(Color.WHITE);
        this.southPanel.setForeground(Color.BLACK);
        this.southPanel.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));

        this.btnUploadContinue.setBackground(Color.WHITE);
        this.btnUploadContinue.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.btnUploadContinue.setForeground(Color.BLACK);
        // The first addTab selected index 0, so at build time the button starts as "Upload" in
        // DRIVE_CONTEXT.
        int selectedIndex = this.driveSwymOptionsTabbedPane.getSelectedIndex();

        try {
            this.sText = ClientManager.getMLT().getMessageTranslation(selectedIndex == 0 ? "Upload" : "Continue").get();
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = selectedIndex == 0 ? "Upload" : "Continue";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        this.btnUploadContinue.setText(this.sText);
        this.btnUploadContinue.setToolTipText(this.sText);

        // Starts disabled. The drive branch below enables it only when a real folder is
        // remembered, and the constructor's filterFileList call then decides again, taking the
        // file name into account.
        this.btnUploadContinue.setEnabled(false);
        String checkTxt = "My File\\Share with external";
        if (selectedIndex == 0) {
            this.whichShareContext = PublishTo3DSwym3DDriveForm.publishContext.DRIVE_CONTEXT.toString();
            // partNameEmpty tests the folder field here, not a file name field; folderNameEmpty is
            // true when the field shows the placeholder (case ignored) or no folder is remembered.
            boolean partNameEmpty = driveShareFolderTextField.getText().equalsIgnoreCase("");
            // Example: on first use nothing is remembered, so folderNameEmpty is true whatever the
            // field shows, and Upload stays disabled until a folder is picked.
            boolean folderNameEmpty = driveShareFolderTextField.getText().equalsIgnoreCase(checkTxt) || GeoCefBrowserServices.getInstance().getFolderSelectedFrom3DDrive().isEmpty();
            if (!(partNameEmpty) && !(folderNameEmpty)) {
                this.btnUploadContinue.setEnabled(true);
            } else {
                this.btnUploadContinue.setEnabled(false);
            }

        } else if (selectedIndex == 1) {
            this.whichShareContext = PublishTo3DSwym3DDriveForm.publishContext.SWYM_CONTEXT.toString();
            // The swym branch only enables the button; with an empty name it keeps the state set
            // above.
            boolean partNameEmpty = swymShareFileNameTextField.getText().equalsIgnoreCase("");
            if (!(partNameEmpty)) {
                this.btnUploadContinue.setEnabled(true);
            }
        }

        this.btnUploadContinue.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnUploadContinueActionPerformed(evt);
            }
        });

        this.btnCancel.setBackground(Color.WHITE);
        this.btnCancel.setFont(new Font(this.fontName, this.fontStyle, this.fontSize));
        this.btnCancel.setForeground(Color.BLACK);

        try {
            this.sText = ClientManager.getMLT().getMessageTranslation("Cancel").get();
        } catch (InterruptedException | ExecutionException ex) {
            this.sText = "Cancel";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }

        this.btnCancel.setText(this.sText);
        this.btnCancel.setToolTipText(this.sText);
        this.btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        GroupLayout southPanelLayout = new GroupLayout(this.southPanel);
        this.southPanel.setLayout(southPanelLayout);
        southPanelLayout.setHorizontalGroup(southPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, southPanelLayout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(this.btnUploadContinue, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addGap(34, 34, 34)
                        .addComponent(this.btnCancel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addGap(35,35,35))
        );
        southPanelLayout.setVerticalGroup(southPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(southPanelLayout.createSequentialGroup()
                        .addGroup(southPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(this.btnUploadContinue)
                                .addComponent(this.btnCancel))
                        .addGap(0, 0, Short.MAX_VALUE))
        );
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(this.southPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.driveSwymOptionsTabbedPane)
                        .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.driveSwymOptionsTabbedPane)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(this.southPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(14, 14, 14))
        );
        // On every tab switch this relabels the button and recomputes whichShareContext and the
        // enabled state by the same rules as the initial build. Without it, whichShareContext
        // would stay DRIVE_CONTEXT and Continue would run the drive upload.
        this.driveSwymOptionsTabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                int selectedIndex = driveSwymOptionsTabbedPane.getSelectedIndex();
                try {
                    sText = ClientManager.getMLT().getMessageTranslation(selectedIndex == 0 ? "Upload" : "Continue").get();

                } catch (InterruptedException | ExecutionException ex) {
                    sText = selectedIndex == 0 ? "Upload" : "Continue";
                    Messager.debug(ex);
                    if (ex instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
                btnUploadContinue.setText(sText);
                btnUploadContinue.setToolTipText(sText);
                if (selectedIndex == 0) {
                    String checkTxt1 = "My File\\Share with external";
                    whichShareContext = PublishTo3DSwym3DDriveForm.publishContext.DRIVE_CONTEXT.toString();
                    boolean partNameEmpty = driveShareFolderTextField.getText().equalsIgnoreCase("");
                    boolean folderNameEmpty = driveShareFolderTextField.getText().equalsIgnoreCase(checkTxt1) || GeoCefBrowserServices.getInstance().getFolderSelectedFrom3DDrive().isEmpty();
                    if (!(partNameEmpty) && !(folderNameEmpty)) {
                        btnUploadContinue.setEnabled(true);
                    } else {
                        btnUploadContinue.setEnabled(false);
                    }
                } else if (selectedIndex == 1) {
                    whichShareContext = PublishTo3DSwym3DDriveForm.publishContext.SWYM_CONTEXT.toString();
                    boolean partNameEmpty = swymShareFileNameTextField.getText().equalsIgnoreCase("");
                    if (!(partNameEmpty)) {
                        btnUploadContinue.setEnabled(true);
                    }
                }
            }
        });
        // pack sizes the dialog to the layouts' preferred sizes; the constructor then resets the
        // size to 700 by 600.
        pack();
    }

    /**
     * Only disposes: nothing is uploaded, and the folder remembered in GeoCefBrowserServices is
     * kept for the next form.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    /**
     * Runs when the hidden drive combo box changes selection, and sets the info label to the 3DXML
     * message only for the recommended 3DXML item.
     */
    private void driveShareTypeComboBoxActionPerformed(ActionEvent evt) {
        String selectedOption = driveShareTypeComboBox.getItemAt(driveShareTypeComboBox.getSelectedIndex());
        try {
            if (ClientManager.getMLT().getMessageTranslation("PB_3DXML_FILTER_OPTION_RECOMMENDED").get().equals(selectedOption)) {
                sText = "<html>" + ClientManager.getMLT().getMessageTranslation("PB_3DXML_INFO_MSG").get() + "</html>";
            } else {
                sText = "";
            }
            driveShareFileTypeInfoLabel.setText(this.sText);
        } catch (InterruptedException | ExecutionException ex) {
            if ("3DXML (*.3dxml) - Recommended".equals(selectedOption)) {
                sText = "<html>3DXML format lets user view, measure and annotate 3D models without giving access to the original design.</html>";
            } else {
                sText = "";
            }
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }

    }

    /**
     * The help URL is the five configuration properties joined in this order with no separators
     * added, so each property must carry its own slashes. It opens only where Desktop and its
     * BROWSE action are supported; otherwise the click does nothing. URI and browse failures are
     * logged at debug level.
     */
    private void driveWarningLearnMoreButtonMouseClicked(MouseEvent evt) {
        try {
            this.shareExternalHelpLink = Config.getInstance().getProperty("POWERBY_HELP_DOCUMENTATION_URL")
                    + Config.getInstance().getProperty("POWERBY_LEARN_MORE_EXTERNAL_SHARING_VERSION")
                    + Config.getInstance().getProperty("POWERBY_LEARN_MORE_EXTERNAL_SHARING_LANGUAGE")
                    + Config.getInstance().getProperty("POWERBY_LEARN_MORE_EXTERNAL_SHARING_PRODUCT")
                    + Config.getInstance().getProperty("POWERBY_EXTERNAL_SHARING_HELP_URL");

            if (Desktop.isDesktopSupported()) {
                if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(new URI(this.shareExternalHelpLink));
                }
            }
        } catch (URISyntaxException | IOException e) {
            Messager.debug(e.getMessage());
        }
    }

    /**
     * The selector URL is the 3DDrive base from the SSI options, plus a configured path, plus
     * query parameters for the MyApps URL, the current tenant and folder-only selection. The
     * selector reports back through onClickOkAction or onClickCancelAction on this dialog.
     */
    private void driveShareSelectFolderButtonActionPerformed(ActionEvent evt) {
        String driveURL = ClientManager.getSSIOption("PoweredByURL_3DDrive");
        driveURL += (Config.getInstance().getProperty("POWERBY_CEF_DRIVE_URL") + "?myAppsUrl=" + ClientManager.getSSIOption("PoweredByURL_MyApps") + "&envId=" + ClientManager.getSSIOption("PWDBY_CURRENT_TENANT") + "& accessright=read&createFolder=true&selectType=DriveFolder");
        GeoCEF3DDriveFolderSelector driveFolderSelector = new GeoCEF3DDriveFolderSelector(driveURL);
        driveFolderSelector.addListener(this);
        driveFolderSelector.showFrame();

    }

    /**
     * Dispatches on whichShareContext. For drive, it decides between a direct upload and the
     * file-exists prompt. For swym, it hands over to the community share panel. Either way the
     * dialog is disposed afterwards.
     */
    private void btnUploadContinueActionPerformed(ActionEvent evt) {
        switch (this.whichShareContext) {
            case "DRIVE_CONTEXT":
                try {
                    String fileToUpdate = "";
                    Map<String, String> objectIDToDriveFile = new HashMap();
                    // Uses the cached listing and fetches one only if neither a folder pick nor a
                    // name edit has loaded it yet.
                    if (folderContentResponse == null) {
                        GeoCEFThreeDDriveFolderContentsAction folderContent = new GeoCEFThreeDDriveFolderContentsAction(GeoCefBrowserServices.getInstance().getFolderIDSelectedFrom3DDrive());
                        folderContentResponse = folderContent.getFolderContents();
                    }
                    List<ThreeDDriveFolderContentResponse> driveResp = folderContentResponse.getItems();
                    // Appends to filesInDriveFolder without clearing it, so titles already added
                    // by filterFileList can appear twice in the list passed to the prompt. The map
                    // keeps each drive ID with its title.
                    for (ThreeDDriveFolderContentResponse resp : driveResp) {
                        if (resp.getType().equalsIgnoreCase("DriveFile")) {
                            this.filesInDriveFolder.add(resp.getTitle());
                            objectIDToDriveFile.put(resp.getId(), resp.getTitle());
                        }
                    }

                    // getFileName is called on this result without a null check, so the asset must
                    // exist in the session model at this point.
                    fileAsset = MySessionDataModel.getInstance().tryGetAssetById(fileObjectIDToShare);

                    // isUpdate needs two case-insensitive matches on the same drive title.
                    // Example: asset "Bracket.sdm", typed name "Bracket", folder holds
                    // "bracket.SDM"; that title matches the asset name and equals "Bracket.sdm",
                    // so isUpdate is true. Typing "Bracket2" keeps fileToUpdate set but isUpdate
                    // false.
                    boolean isUpdate = false;
                    String sdmFileName = inputFileName + (".sdm");
                    for (String f : filesInDriveFolder) {
                        if (fileAsset.getFileName().equalsIgnoreCase(f)) {
                            fileToUpdate = f;
                            if (f.equalsIgnoreCase(sdmFileName)) {
                                isUpdate = true;
                            }
                        }
                    }
                    // Finds the drive ID of the matched title. If several entries share it, the
                    // last one in HashMap order wins; if nothing matched, fileToUpdate is "" and
                    // fileIDBy3DDrive keeps its previous value.
                    for (Map.Entry<String, String> entry : objectIDToDriveFile.entrySet()) {
                        if (entry.getValue().equalsIgnoreCase(fileToUpdate)) {
                            fileIDBy3DDrive = entry.getKey();
                        }
                    }
                    // Created before the branch because both the direct upload and the later
                    // file-exists callback go through this same publish object.
                    publish = new GeoCEFPublishToThreeDDrive(fileIDBy3DDrive, GeoCefBrowserServices.getInstance().getFolderIDSelectedFrom3DDrive(), fileAsset);
                    // When a same-named SDM file exists, the choice between updating and uploading
                    // as new is left to the prompt, whose OK button calls
                    // onFileExistsClickOkAction.
                    if (isUpdate) {
                        fileExists = new FileExistsOnDriveDialog(this, filesInDriveFolder, fileAsset.getTitle());
                        fileExists.addListener(this);
                        fileExists.setFocusable(true);
                        fileExists.showFileExistsOnDriveDialog();
                    } else {
                        publish.callUploadTo3DDrive(inputFileName);
                    }

                    for (Map.Entry<String, String> entry : objectIDToDriveFile.entrySet()) {
                        if (entry.getValue().equalsIgnoreCase(fileObjectIDToShare)) {
                            String fileIDBy3DDt = entry.getKey();
                        }
                    }
                    // Runs straight after the prompt is opened or the upload is started; it sits
                    // inside the try, so an IOException above skips it and leaves the dialog open.
                    this.dispose();
                } catch (IOException ex) {
                    Messager.debug(ex);
                }
                break;
            case "SWYM_CONTEXT":
                GuidoCEFShareSwymPanel guidoForm = null;
                // This dialog stops being modal before the share panel opens as a modal,
                // always-on-top window over it.
                this.setModal(false);
                // The publish URL is the 3DSwym base from the SSI options, then a configured path,
                // then the current tenant ID, joined with no separators added.
                String strPublishURL = ClientManager.getSSIOption("PoweredByURL_3DSwym")
                        + Config.getInstance().getProperty("POWERBY_3DSWYM_PUBLISH_LINK")
                        + ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
                // Stored before the panel opens, because onPublishAction reads it when the panel
                // calls back.
                this.setUserfileNameSwym(swymShareFileNameTextField.getText());
                guidoForm = new GuidoCEFShareSwymPanel(strPublishURL);
                guidoForm.setModal(true);
                guidoForm.setIconImage(this.shareIcon.getImage());
                guidoForm.setAlwaysOnTop(true);
                guidoForm.addListener(this);
                guidoForm.setPreferredSize(new Dimension(480, 555));
                guidoForm.showFrame();
                this.dispose();
                break;
            default:
                break;
        }

    }

    /**
     * @param cadID the swymObjectID to set
     */
    public static void setSwymObjectID(String cadID) {
        // Writes the shared static field; the constructor calls it through this, but it affects
        // every instance.
        PublishTo3DSwym3DDriveForm.swymObjectID = cadID;
    }

    /**
     * @return the swymObjectID
     */
    public String getSwymObjectID() {
        return swymObjectID;
    }

    /**
     * @return the userfileNameSwym
     */
    public String getUserfileNameSwym() {
        return userfileNameSwym;
    }

    /**
     * @return the fileExtension
     */
    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * @param userfileNameSwym the userfileNameSwym to set
     */
    public void setUserfileNameSwym(String userfileNameSwym) {
        this.userfileNameSwym = userfileNameSwym;
    }

    /**
     * Folder selector cancelled: the folder field, the cached listing and the remembered folder
     * are left as they were.
     */
    @Override
    public void onClickCancelAction() {
    }

    /**
     * Folder selector confirmed: records the folder ID and display name in both this dialog and
     * GeoCefBrowserServices, so the next form opens with this folder.
     */
    @Override
    public void onClickOkAction(String displayName, String objectID, String fileName) {
        driveFolderID = objectID;
        GeoCefBrowserServices.getInstance().setFolderIDSelectedFrom3DDrive(objectID);
        driveFolderdisplayName = displayName;
        GeoCEFThreeDDriveFolderContentsAction folderContent = new GeoCEFThreeDDriveFolderContentsAction(driveFolderID);
        // Always fetches, replacing any cached listing, so filterFileList and the upload handler
        // check names against the newly chosen folder.
        this.folderContentResponse = folderContent.getFolderContents();
        this.driveShareFolderTextField.setText(displayName);
        this.driveShareFolderTextField.setToolTipText(displayName);
        GeoCefBrowserServices.getInstance().setFolderSelectedFrom3DDrive(displayName);
        // Upload is enabled and the duplicate check rerun only when a file name is already
        // present; with an empty name the button keeps its earlier state.
        if (driveShareFileNameTextField != null && !driveShareFileNameTextField.getText().isEmpty()) {
            btnUploadContinue.setEnabled(Boolean.TRUE);
            filterFileList();
        }
    }

    /**
     * Callback from the file-exists prompt; the prompt is disposed before the upload starts.
     */
    @Override
    public void onFileExistsClickOkAction(String context, String fileName) {
        fileExists.dispose();
        switch (context) {
            case "UPDATE_EXISTING":
                // UPDATE_EXISTING overwrites the drive file found by the upload handler and keeps
                // the typed name. UPLOAD_AS_NEW uploads under the name returned by the prompt. Any
                // other context does nothing.
                publish.callUpdateTo3DDrive(inputFileName, fileIDBy3DDrive);
                break;
            case "UPLOAD_AS_NEW":
                publish.callUploadTo3DDrive(fileName);
                break;
            default:
                break;
        }
    }

    /**
     * Prompt cancelled: nothing is uploaded, and this dialog has already been disposed by the
     * upload handler.
     */
    @Override
    public void onFileExistsClickCancelAction() {
    }

    /**
     * Called by the 3DSwym share panel. It publishes the asset identified by the static swym ID
     * under the stored user file name and returns the media ID, or "" when an IOException is
     * caught.
     */
    @Override
    public String onPublishAction(String communityId, boolean isDraft, String threadTitle, String contentType, String title, String description, int iIllustration) {
        String mediaId = "";
        try {
            Messager.debug("Publish button clicked");
            GeoCEF3DSwymPublishMedia publisher = new GeoCEF3DSwymPublishMedia(communityId, isDraft, threadTitle, this.getSwymObjectID(), contentType, title, description, this.getUserfileNameSwym(), iIllustration);
            mediaId = publisher.getMediaId();
        } catch (IOException ex) {
            Messager.debug(ex);
        }
        return mediaId;
    }

    /**
     * Keeps only characters for which Character.isLetterOrDigit is true, including letters of any
     * script; dots, spaces, dashes and underscores are dropped. remove is not overridden, so
     * deletions pass through unchanged.
     */
    private static class AlphaNumericDocumentFilter extends DocumentFilter {

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            // Example: pasting "Part-01 v2.sdm" inserts "Part01v2sdm".
            StringBuilder sb = new StringBuilder();
            for (char c : string.toCharArray()) {
                if (Character.isLetterOrDigit(c)) {
                    sb.append(c);
                }
            }
            super.insertString(fb, offset, sb.toString(), attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            // Null replacement text makes the call do nothing, so the range given by offset and
            // length is also left in place.
            if (text == null) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (char c : text.toCharArray()) {
                if (Character.isLetterOrDigit(c)) {
                    sb.append(c);
                }
            }
            super.replace(fb, offset, length, sb.toString(), attrs);
        }
    };

    /**
     * Created in initComponents and null until then, so filterFileList and the listeners must not
     * run before it.
     */
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnUploadContinue;
    private javax.swing.JPanel driveShareFileAndWarning;
    private javax.swing.JLabel driveShareFileInfoLabel;
    private javax.swing.JLabel driveShareFileNameLabel;
    private javax.swing.JTextField driveShareFileNameTextField;
    private javax.swing.JPanel driveShareFilePanel;
    private javax.swing.JLabel driveShareFileTitleLabel;
    private javax.swing.JLabel driveShareFileTypeInfoLabel;
    private javax.swing.JLabel driveShareFileTypeLabel;
    private javax.swing.JLabel driveShareFolderLabel;
    private javax.swing.JTextField driveShareFolderTextField;
    private javax.swing.JButton driveShareSelectFolderButton;
    private javax.swing.JComboBox<String> driveShareTypeComboBox;
    private javax.swing.JTabbedPane driveSwymOptionsTabbedPane;
    private javax.swing.JLabel driveWarningInfoLabel;
    private javax.swing.JButton driveWarningLearnMoreButton;
    private javax.swing.JPanel driveWarningPanel;
    private javax.swing.JLabel driveWarningShareFileInfoLabel;
    private javax.swing.JLabel driveWarningShareFileTitleLabel;
    private javax.swing.JPanel driveWarningSubPanel;
    private javax.swing.JLabel driveWarningTitleLabel;
    private javax.swing.JPanel southPanel;
    private javax.swing.JLabel swymShareFileInfoLabel;
    private javax.swing.JLabel swymShareFileNameLabel;
    private javax.swing.JTextField swymShareFileNameTextField;
    private javax.swing.JLabel swymShareFileTitleLabel;
    private javax.swing.JLabel swymShareFileTypeLabel;
    private javax.swing.JPanel swymShareInCommunity;
    private javax.swing.JComboBox<String> swymShareTypeComboBox;
    private javax.swing.JLabel warningText;

    
    /**
     * Recomputes Upload's enabled state and the duplicate-name warning from the name field, the
     * chosen folder and the cached listing, and refreshes inputFileName for the upload handler.
     */
    private void filterFileList() {
        // The filter already drops spaces from typed text, but a prefilled asset name can still
        // have spaces at its ends, and trim removes them.
        inputFileName = driveShareFileNameTextField.getText().trim();
        String checkTxt = "My File\\Share with external";
        // The same placeholder-or-nothing-remembered test the button setup uses, so all three
        // places agree on when a folder counts as chosen.
        boolean folderNotSelected = driveShareFolderTextField.getText().equalsIgnoreCase(checkTxt) || GeoCefBrowserServices.getInstance().getFolderSelectedFrom3DDrive().isEmpty();
        if (!(folderNotSelected) && !inputFileName.isEmpty()) {
            String driverFolderID = GeoCefBrowserServices.getInstance().getFolderIDSelectedFrom3DDrive();
            // Enabled as soon as a folder and a name exist; a duplicate name below shows a warning
            // but does not disable Upload.
            btnUploadContinue.setEnabled(Boolean.TRUE);
            // Fetches only when no listing is cached and a folder ID is remembered; otherwise the
            // cached listing is reused even if the folder has changed on the server since.
            if (folderContentResponse == null && !driverFolderID.isEmpty()) {
                btnUploadContinue.setEnabled(Boolean.TRUE);
                GeoCEFThreeDDriveFolderContentsAction folderContent = new GeoCEFThreeDDriveFolderContentsAction(driverFolderID);
                this.folderContentResponse = folderContent.getFolderContents();
            }
            if (null != folderContentResponse) {
                List<ThreeDDriveFolderContentResponse> driveResp = folderContentResponse.getItems();
                // Cleared before refilling, so only the current listing's DriveFile titles are
                // compared here.
                this.filesInDriveFolder.clear();
                for (ThreeDDriveFolderContentResponse resp : driveResp) {
                    if (resp.getType().equalsIgnoreCase("DriveFile")) {
                        this.filesInDriveFolder.add(resp.getTitle());
                    }

                }
                List<String> filesExistsInDriveFolder = new ArrayList<String>();

                for (String strFile : filesInDriveFolder) {
                    // Keeps only the text before the first dot: "Bracket.v2.sdm" yields "Bracket",
                    // a title without a dot is kept whole, and ".cfg" yields "", which a non-empty
                    // name never matches.
                    String[] split = strFile.split("\\.");
                    String strFileWithoutExtension = split[0];
                    filesExistsInDriveFolder.add(strFileWithoutExtension);
                }

                // An exact, case-sensitive match: "bracket" is not flagged against "Bracket.sdm",
                // whereas the upload handler compares titles ignoring case.
                boolean isDuplicate = filesExistsInDriveFolder.contains(inputFileName);
                if (isDuplicate) {
                    String strWarningText = "<html><b>File name already exists!</b></html>";
                    this.warningText.setForeground(Color.red);
                    this.warningText.setText(strWarningText);
                } else {
                    // Clears the warning once the name no longer matches.
                    this.warningText.setText(null);
                }

            }

        } else {

            // Only the button is disabled here; any duplicate warning shown earlier stays visible
            // until a later call clears it.
            btnUploadContinue.setEnabled(Boolean.FALSE);
        }
    }
}
