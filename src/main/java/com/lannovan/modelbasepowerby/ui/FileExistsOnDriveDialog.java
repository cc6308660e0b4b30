/*
 * Shows a dialog that asks whether to update a same-named file already on the drive or to upload
 * the file under a new name, and reports the choice to registered listeners. The constructor loads
 * translated texts with English fallbacks, builds the Swing layout and fills the name field, then
 * installs a letter-or-digit filter and a change listener on that field. Clicking an option
 * records a context string and marks that option with a border. Only upload-as-new enables the
 * name field, and each edit is checked against the base names of the given drive files, which can
 * show a warning and disable Ok. Ok passes the context and the name to each listener and disposes
 * the dialog. showFileExistsOnDriveDialog makes the dialog visible on the event thread once its
 * ProxyLock callback reports the lock acquired.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.util.ProxyLock;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Each instance holds one decision: whichContext and the name field are read once, when Ok is
 * pressed, and the dialog is disposed after Ok or Cancel.
 */
public class FileExistsOnDriveDialog extends PlacementRecallDialog {
    
    /**
     * Window icon, applied in initComponents through setIconImage.
     */
    private final ImageIcon frIcon;
    /**
     * Drawn beside the first heading; optionsIcon below is shared by both option buttons.
     */
    private final ImageIcon headingIcon;
    private final ImageIcon optionsIcon;
    
    /**
     * sText is used only as the window title and gets no fallback; the other strings below are all
     * replaced by English defaults when a lookup fails.
     */
    private String sText;
    private String sUpdateExisting;
    private String sUploadAsNew;
    private String sUpdateHeader;
    private String sUploadHeader;
    private String sHeading1Lb;
    private String sHeading2Lb = "";
    
    private static FileExistsOnDriveDialog instance;
    /**
     * Notified in registration order when Ok is pressed; nothing in this class removes entries.
     */
    private java.util.List<FileExistsOnDriveListener> listeners;
    
    private final Config config;
    /**
     * Font family for every label and button, read once from the MYSESSION_FONT_NAME property;
     * fonts are built from it at size 14, or 15 for the first heading.
     */
    private final String fontName;
    
    /**
     * Empty until an option is clicked, then the name of the chosen context constant, e.g.
     * UPDATE_EXISTING; passed unchanged on Ok, so pressing Ok before any choice passes the empty
     * string.
     */
    private String whichContext = "";
    /**
     * Base names (the text before the first dot) that filterFileList derives from the drive list,
     * appending to this list on each call.
     */
    private List<String> filesExistsInDriveFolder;
    /**
     * The caller's list of drive file names with extensions, kept as given; filterFileList reads
     * it on every check.
     */
    private List<String> filesExistsWithExtensionInDriveFolder;
    
    /**
     * Only the constant names are used: toString() of a constant returns its name, which becomes
     * whichContext.
     */
    private enum context {
        UPDATE_EXISTING,
        UPLOAD_AS_NEW
    };
    
    private enum state {
        MOUSE_ENTER,
        MOUSE_EXIT,
        SELECT,
        NOTSELECTED
    };
    
    /**
     * Read only by initComponents; the constructor parameter of the same name shadows it, and the
     * constructor replaces the field text right after initComponents returns.
     */
    private static String fileName = "";

    private JButton cancelBtn;
    private JLabel filenameLb;
    private JTextField filenameTxt;
    private JLabel heading1Lb;
    private JLabel heading2Lb;
    private JPanel northPanel;
    private JButton okBtn;
    private JPanel southPanel;
    private JToggleButton updateExistingBtn;
    private JToggleButton uploadAsNewBtn;
    private JLabel warningText;

    /**
     * filesInDriveFolder must not be null, because every name-field edit iterates over it.
     */
    public FileExistsOnDriveDialog(PublishTo3DSwym3DDriveForm publishform, List<String> filesInDriveFolder, String fileName) {
        super(publishform, "", true);
        
        // Placement is applied again after initComponents has packed the dialog to its real size.
        setLocationRelativeTo(null);
        
        filesExistsInDriveFolder = new ArrayList<>();
        filesExistsWithExtensionInDriveFolder = filesInDriveFolder;
        
        this.listeners = new ArrayList<>();
        this.frIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue20.gif"));
        this.headingIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Warning.gif"));
        this.optionsIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/ArrowRight.gif"));
        
        config = Config.getInstance();
        
        fontName = config.getProperty("MYSESSION_FONT_NAME");
        
        try {
            // The first lookup that fails skips the rest, and the catch then overwrites every
            // heading and option text, including any that were already read, with the English
            // defaults.
            sText = ClientManager.getMLT().getMessageTranslation("LANNOVAN").get();
            setTitle(sText);
            sHeading1Lb = ClientManager.getMLT().getMessageTranslation("FILE_EXISTS_ON_DRIVE_ALERT_TITLE").get();
            sHeading2Lb = ClientManager.getMLT().getMessageTranslation("FILE_EXISTS_ON_DRIVE_ALERT").get();
            sUpdateHeader = ClientManager.getMLT().getMessageTranslation("FILE_EXISTS_ON_DRIVE_ALERT_OPTION1_HEADER").get();
            sUploadHeader = ClientManager.getMLT().getMessageTranslation("FILE_EXISTS_ON_DRIVE_ALERT_OPTION2_HEADER").get();
            sUpdateExisting = ClientManager.getMLT().getMessageTranslation("FILE_EXISTS_ON_DRIVE_ALERT_OPTION1").get();
            sUploadAsNew = ClientManager.getMLT().getMessageTranslation("FILE_EXISTS_ON_DRIVE_ALERT_OPTION2").get();
        } catch (InterruptedException | ExecutionException ex) {
            // Fallbacks mark line breaks with \n, which initComponents turns into <br> inside the
            // HTML labels; the leading \n of each option body puts the body on the line below its
            // bold header.
            sHeading1Lb = "Update existing or upload as new";
            sHeading2Lb = "A file with the same name exists in the \"My Files > Share\n"
                        + "with external\" folder on 3DDrive. What do you want to do?";
            sUpdateHeader = "Update existing";
            sUploadHeader = "Upload as new";
            sUpdateExisting = "\n3DDrive will open after updating the file. If the link has\n"
                            + "expired then you should activate it and share again.\n"
                            + "All previous comments will be preserved.";
            sUploadAsNew = "\nYou can share the file again.";
            
            Messager.debug(ex);
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up the thread can still see the interruption.
            if (ex instanceof InterruptedException)
                Thread.currentThread().interrupt();
        }
        
        // Must run before the field is used below, because it creates filenameTxt and every other
        // component.
        initComponents();
        
        // Set before the filter and the listener are installed, so the initial name keeps
        // characters the filter would strip (e.g. part.v2 stays as is) and no duplicate check runs
        // yet.
        filenameTxt.setText(fileName);
        
        this.getContentPane().setBackground(Color.WHITE);
        
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
        
        ((AbstractDocument) filenameTxt.getDocument()).setDocumentFilter(new AlphaNumericDocumentFilter());  //to allow only alphanumeric character
        // Installed after the alphanumeric filter; every insert, removal or attribute change
        // reruns the duplicate check, so the warning and the Ok state follow the text while it is
        // typed.
        filenameTxt.getDocument().addDocumentListener(new DocumentListener() {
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
   
    }
    
    /**
     * Decides the duplicate verdict from the trimmed field text by an exact, case-sensitive match
     * against the drive base names. Example: drive list [bracket.step, plate.v2.stp] gives bases
     * bracket and plate; field text " plate " trims to plate, matches, shows the red warning and
     * disables Ok, while Plate or plate2 enables Ok.
     */
    private void filterFileList() {
        String inputFileName = filenameTxt.getText().trim();
        
        //to get only file name w/o extension
        for (String strFile: filesExistsWithExtensionInDriveFolder)  {
            // split takes a regex, so the dot is escaped; a name without a dot yields a
            // one-element array holding the whole name.
            String[] split = strFile.split("\\.");
            String strFileWithoutExtension = split[0];
            filesExistsInDriveFolder.add(strFileWithoutExtension);
        }
        
        boolean isDuplicate = filesExistsInDriveFolder.contains(inputFileName);
        if (isDuplicate) {
            String strWarningText = "<html><b>File name already exists!</b></html>";
            warningText.setForeground(Color.red);
            warningText.setText(strWarningText);
            okBtn.setEnabled(Boolean.FALSE);
        } else {
            warningText.setText(null);
            okBtn.setEnabled(Boolean.TRUE);
        }
    }
    
    /**
     * Creates every component, lays out the north panel (headings, two options, name row) and the
     * south panel (warning, Ok, Cancel) with GroupLayout, and packs the dialog; it reads the
     * translated strings, icons and fontName, so the constructor must set those first.
     */
    private void initComponents() {

        northPanel = new JPanel();
        filenameLb = new JLabel();
        filenameTxt = new JTextField();
        heading1Lb = new JLabel(headingIcon);
        heading2Lb = new JLabel();
        updateExistingBtn = new JToggleButton(optionsIcon);
        uploadAsNewBtn = new JToggleButton(optionsIcon);
        southPanel = new JPanel();
        okBtn = new JButton();
        cancelBtn = new JButton();
        warningText = new JLabel();

        // Closing from the window frame disposes the dialog just as Cancel does, without calling
        // any listener.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setIconImage(frIcon.getImage());

        northPanel.setBackground(new java.awt.Color(255, 255, 255));

        filenameLb.setText("Filename");
        filenameLb.setFont(new Font(fontName, Font.PLAIN, 14));
        filenameLb.setToolTipText("Enter the new file name");

        filenameTxt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filenameTxtActionPerformed(evt);
            }
        });
        // The name field starts disabled; only the upload-as-new handler enables it, and the
        // update-existing handler disables it again.
        filenameTxt.setEnabled(Boolean.FALSE);
        // Reads the static fileName, not the constructor argument, which overwrites this text once
        // initComponents returns.
        filenameTxt.setText(fileName);

        heading1Lb.setFont(new Font(fontName, Font.PLAIN, 15));
        // replaceAll takes a regex; \n there matches a newline, so multi-line translations render
        // as HTML line breaks.
        heading1Lb.setText("<html><b>" + sHeading1Lb.replaceAll("\\n", "<br>") + "</b></html>");
        heading1Lb.setForeground(new Color(0, 125, 163));
        heading1Lb.setHorizontalAlignment(SwingConstants.LEFT);

        heading2Lb.setFont(new Font(fontName, Font.PLAIN, 14));
        heading2Lb.setHorizontalAlignment(SwingConstants.LEFT);
        heading2Lb.setText("<html>" + sHeading2Lb.replaceAll("\\n", "<br>") + "</html>");
        
        updateExistingBtn.setBackground(new java.awt.Color(255, 255, 255));
        // Any exception thrown between here and the upload tooltip, outside the inner try blocks,
        // is only logged; execution resumes at the upload-button styling after the outer catch,
        // skipping the steps that followed the failure.
        try {

            updateExistingBtn.setFont(new Font(fontName, Font.PLAIN, 14));
            // Bold header followed by the body; a leading newline in the body becomes <br> and
            // drops the body below the header.
            updateExistingBtn.setText("<html><b>"+ sUpdateHeader +"</b>" + sUpdateExisting.replaceAll("\\n", "<br>") +"</html>");
            updateExistingBtn.setHorizontalAlignment(SwingConstants.LEFT);
            // The translation lookup blocks on get(). If it fails, the update button has no
            // tooltip and the error is only logged; the rest of the setup still runs.
            try {
                updateExistingBtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("Update existing file").get());
            } catch (InterruptedException | ExecutionException ex) {
                Messager.debug(ex.getMessage());
                if (ex instanceof InterruptedException)
                    Thread.currentThread().interrupt();
            }
            updateExistingBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    updateExistingBtnActionPerformed(evt);
                }
            });

            uploadAsNewBtn.setBackground(new java.awt.Color(255, 255, 255));
            // Failures while setting up the upload option or building the north layout are logged
            // here, and the update-button styling below still runs.
            try {

                uploadAsNewBtn.setFont(new Font(fontName, Font.PLAIN, 14));
                uploadAsNewBtn.setText("<html><b>"+ sUploadHeader +"</b>" + sUploadAsNew.replaceAll("\\n", "<br>") + "</html>");
                uploadAsNewBtn.setHorizontalAlignment(SwingConstants.LEFT);
                uploadAsNewBtn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        uploadAsNewBtnActionPerformed(evt);
                    }
                });

                // Horizontally, all north components share one leading column with a right gap of
                // at least 151 pixels; vertically they stack as heading, message, update option,
                // upload option, then the name row aligned on its baseline.
                GroupLayout northPanelLayout = new GroupLayout(northPanel);
                northPanel.setLayout(northPanelLayout);
                northPanelLayout.setHorizontalGroup(
                northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 522, Short.MAX_VALUE)
                    .addGroup(northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(northPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(northPanelLayout.createSequentialGroup()
                                    .addComponent(filenameLb, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(filenameTxt))
                                .addComponent(heading2Lb, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(heading1Lb, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                                .addComponent(updateExistingBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(uploadAsNewBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addContainerGap(151, Short.MAX_VALUE))));
                northPanelLayout.setVerticalGroup(
                northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 331, Short.MAX_VALUE)
                    .addGroup(northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(northPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(heading1Lb, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(heading2Lb, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 38, Short.MAX_VALUE)
                            .addComponent(updateExistingBtn, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(uploadAsNewBtn, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                            .addGap(33, 33, 33)
                            .addGroup(northPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(filenameTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(filenameLb, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                            .addContainerGap())));
            } catch (Exception ex) {
                Messager.debug(ex.getMessage());
            }

            updateExistingBtn.setHorizontalAlignment(SwingConstants.LEFT);
            // The options are drawn flat, with no border and no filled background; the 4-pixel
            // left matte border set by the click handlers is the only sign of the chosen option.
            updateExistingBtn.setBorder(new EmptyBorder(0, 0, 0, 0));
            updateExistingBtn.setHorizontalAlignment(SwingConstants.LEFT);
            updateExistingBtn.setContentAreaFilled(false);
            updateExistingBtn.setForeground(new Color(0, 0, 0));
        
        // A failed or interrupted lookup here lands in the outer catch, which only logs it, so the
        // upload option is left without a tooltip.
        uploadAsNewBtn.setToolTipText(ClientManager.getMLT().getMessageTranslation("Upload as new file").get());
        
        } catch (Exception ex) {
            Messager.debug(ex.getMessage());
        }
        uploadAsNewBtn.setHorizontalAlignment(SwingConstants.LEFT);
        uploadAsNewBtn.setBorder(new EmptyBorder(0, 0, 0, 0));
        uploadAsNewBtn.setHorizontalAlignment(SwingConstants.LEFT);
        uploadAsNewBtn.setContentAreaFilled(false);
        uploadAsNewBtn.setForeground(new Color(0, 0, 0));

        southPanel.setBackground(new java.awt.Color(255, 255, 255));

        okBtn.setText("Ok");
        okBtn.setFont(new Font(fontName, Font.PLAIN, 14));
        okBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okBtnActionPerformed(evt);
            }
        });

        cancelBtn.setText("Cancel");
        cancelBtn.setFont(new Font(fontName, Font.PLAIN, 14));
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        // The warning label keeps a fixed 300-pixel slot left of the buttons, so showing or
        // clearing the warning does not move Ok or Cancel.
        GroupLayout southPanelLayout = new GroupLayout(southPanel);
        southPanel.setLayout(southPanelLayout);
        southPanelLayout.setHorizontalGroup(
        southPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, southPanelLayout.createSequentialGroup()
                .addContainerGap()
                    .addComponent(warningText, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(okBtn, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelBtn, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE)));

        // Gives Ok and Cancel the same width; the vertical linkSize below does the same for
        // height, so both buttons take the larger of their preferred sizes.
        southPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelBtn, okBtn});

        southPanelLayout.setVerticalGroup(
        southPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, southPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(warningText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, southPanelLayout.createSequentialGroup()
                .addContainerGap(35, Short.MAX_VALUE)
                .addGroup(southPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(cancelBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(okBtn, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                    .addGap(20, 20, 20)));

        southPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {cancelBtn, okBtn});

        // Overlays two groups: the north panel pinned to the top and the south panel to the
        // bottom, with a gap of at least 354 pixels above the south panel that keeps it below the
        // north panel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                    .addComponent(southPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(northPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(354, Short.MAX_VALUE)
                .addComponent(southPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(northPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(96, Short.MAX_VALUE))));

        // Sizes the dialog from the layouts' preferred sizes before the constructor centres it.
        pack();
    }                    

    /**
     * Passes the chosen context and the raw field text (untrimmed, unlike the duplicate check) to
     * each listener in registration order, then disposes; a listener that throws stops the later
     * listeners and skips dispose.
     */
    private void okBtnActionPerformed(java.awt.event.ActionEvent evt) {                                      
        for (FileExistsOnDriveListener hl : listeners) {
            hl.onFileExistsClickOkAction(whichContext, filenameTxt.getText());
        }
        
        this.dispose();
    }                                     

    /**
     * Only disposes the dialog; no listener method is called, so listeners learn of a cancel only
     * by not getting the Ok callback.
     */
    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {                                          
        this.dispose();
    }                                    

    private void filenameTxtActionPerformed(java.awt.event.ActionEvent evt) {                                            
        
    }                                           

    /**
     * The file name plays no part in an update, so the field is disabled, any duplicate warning
     * left from upload-as-new is cleared, and Ok is re-enabled; the field text is still passed on
     * Ok.
     */
    private void updateExistingBtnActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        whichContext = context.UPDATE_EXISTING.toString();

        // A 4-pixel left bar in the heading blue marks this option; resetting the other option's
        // border leaves only one option marked.
        Border matteBorder = BorderFactory.createMatteBorder(0, 4, 0, 0, new Color(0, 125, 163));
        updateExistingBtn.setBorder(matteBorder);
        uploadAsNewBtn.setBorder(new EmptyBorder(0, 0, 0, 0));
        filenameTxt.setEnabled(Boolean.FALSE);
        warningText.setText(null);
        okBtn.setEnabled(Boolean.TRUE);
    }                                                 

    private void uploadAsNewBtnActionPerformed(java.awt.event.ActionEvent evt) {                                               
        whichContext = context.UPLOAD_AS_NEW.toString();

        Border matteBorder = BorderFactory.createMatteBorder(0, 4, 0, 0, new Color(0, 125, 163));
        uploadAsNewBtn.setBorder(matteBorder);
        updateExistingBtn.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The duplicate check runs on the current text so the warning shows at once, and its
        // result decides whether Ok is enabled.
        okBtn.setEnabled(Boolean.TRUE);
        filterFileList();
        // Enabled only after the check, so the user can now edit the name, and each edit reruns
        // filterFileList through the document listener.
        filenameTxt.setEnabled(Boolean.TRUE);
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice; register before the user
     * can press Ok.
     */
    public void addListener(FileExistsOnDriveListener listener) {
        this.listeners.add(listener);
    }
    
    /**
     * Returns at once: showing the dialog is posted to the Swing event thread with invokeLater and
     * is then gated by the ProxyLock callback.
     */
    public void showFileExistsOnDriveDialog() {

        // Captures the dialog, because this inside the anonymous Runnable refers to the Runnable.
        final FileExistsOnDriveDialog that = this;

        Runnable showDialog = new Runnable() {

            @Override
            public void run() {
                // The callback receives whether the lock was obtained; only then is the dialog
                // shown, otherwise a warning is shown and the dialog is disposed without ever
                // appearing.
                new ProxyLock(lockAcquired -> {
                    if(lockAcquired) {
                        that.setVisible(true);
                    } else {
                        String msgKey;

                        msgKey = "";

                        try {
                            Messager.warning(ClientManager.getMLT().getMessageTranslation(msgKey).get());
                        } catch (InterruptedException | ExecutionException ex) {
                            Messager.warning("");
                        }
                        that.dispose();
                    }
                }, true).execute();
            }
        };

        SwingUtilities.invokeLater(showDialog);
    }
    
    /**
     * Each text that enters the name field through insert or replace drops every char that
     * Character.isLetterOrDigit rejects, while Unicode letters and digits such as é pass; e.g.
     * pasting "my part-2.step" inserts mypart2step. Deletions go through remove, which is not
     * overridden, so they pass unchanged.
     */
    private static class AlphaNumericDocumentFilter extends DocumentFilter {

        /* to allow only alphanumeric character in textfield */
        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
                throws BadLocationException {
            StringBuilder sb = new StringBuilder();
            for (char c : string.toCharArray()) {
                if (Character.isLetterOrDigit(c)) {
                    sb.append(c);
                }
            }
            super.insertString(fb, offset, sb.toString(), attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            // A null replacement returns before calling super, so the document stays unchanged,
            // including the range that would have been removed.
            if (text == null) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (char c : text.toCharArray()) {
                if (Character.isLetterOrDigit(c)) {
                    sb.append(c);
                }
            }
            // The filtered text may be shorter or empty; an empty result still removes length
            // characters starting at offset.
            super.replace(fb, offset, length, sb.toString(), attrs);
        }
    }
    
}
