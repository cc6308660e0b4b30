/*
 * Shows a dialog for uploading one script, where the user sets a document title, a description, a
 * credential and a target bookmark folder before starting the upload. The constructor loads
 * translated texts and the credential map from the browser services, builds the widgets in
 * initComponents, centres the dialog and reads the default bookmark folder from SSI options into
 * two static fields. Clicking the folder button opens a bookmark chooser, which reports back
 * through onClickApplyAction; that callback overwrites the static fields. Clicking Upload maps the
 * chosen credential name back to its ID, passes everything to GeoCEFUploadScriptAction and then
 * disposes the dialog.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFUploadScriptAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

public class GeoCEFScriptUploadDialog extends PlacementRecallDialog implements GeoCEFBookmarkFrameListener {
    private ImageIcon bookmarkIcon;
    /**
     * Scratch holder for the latest translated text; initComponents reuses it for each label and
     * button in turn, so after construction it holds whatever was stored last.
     */
    private String sText = "";
    /**
     * The upload action takes a list, so the constructor's single path is wrapped as a one-element
     * list.
     */
    private List<String> strScriptPaths;
    private String strScriptPath;
    private final Config config = Config.getInstance();
    /**
     * Static, so the folder label and ID are shared by every instance: a folder applied in one
     * dialog stays visible to the next until a constructor resets both from SSI options.
     */
    private static String sBookmarkLabel = "";
    private static String sBookmarkID = "";
    private String fileIDBy3DDrive;
    private ImageIcon frIcon;
    
    /**
     * Maps a security context ID (key) to its display name (value); the combo box shows the values
     * and the OK handler searches for the key. The constructor replaces it with the service
     * result.
     */
    private HashMap<String, String> securityCtxtList;
    private String selectedSecurityCtxt = "";
    
    
    /**
     * Order matters: the credential map must be loaded before initComponents copies its values
     * into the combo box, and setDefaultBookmarkSetting runs last, after the folder label has been
     * shown.
     */
    public GeoCEFScriptUploadDialog(String scriptPath) {
        strScriptPaths = new ArrayList<>();
        securityCtxtList = new HashMap<>();
        strScriptPath = scriptPath;
        strScriptPaths.add(scriptPath);    
        frIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue16.gif"));
        bookmarkIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/I_Lannovan_Bookmark_24X24.png"), "Bookmark Icon");
        try {
            // get() blocks until the translation future completes; if it throws, the rest of this
            // block is skipped, including initComponents, centring and the default bookmark setup.
            sText = ClientManager.getMLT().getMessageTranslation("Upload").get();
            setTitle(sText);
            securityCtxtList = GeoCefBrowserServices.getInstance().getRoleSecurityCtxtList();
            initComponents();
            DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
            setDefaultBookmarkSetting();
        } catch (InterruptedException | ExecutionException ex) {
            // Sets the interrupt flag again for both exception types, then logs through Messager.
            Thread.currentThread().interrupt();
            Messager.debug(ex, ex.getMessage());
        }
    }    
    
    /**
     * Makes the dialog visible on the Swing event thread, so it can be called from any thread; it
     * returns before the dialog appears.
     */
    public void showScriptUploadDialog() {

        // Captured in a final local so the anonymous Runnable can reach the dialog.
        final GeoCEFScriptUploadDialog that = this;
        Runnable showDialog = new Runnable() {
            @Override
            public void run() {
                that.setVisible(true);
            }
        };
        SwingUtilities.invokeLater(showDialog);
    }    
    
    /**
     * Reads the label and ID as two separate SSI options, so any folder applied earlier through a
     * chooser is replaced by the configured default.
     */
    private static void setDefaultBookmarkSetting() {
        sBookmarkLabel = ClientManager.getSSIOption("Default_Bookmark_Label");
        sBookmarkID = ClientManager.getSSIOption("Default_Bookmark_ID");
    } 

    /**
     * Creates every widget, wires the listeners and lays out an inner credentials/description
     * panel inside the outer content pane, then replaces placeholder texts with translations. Each
     * translation is fetched on its own with a literal English fallback, so one failing key does
     * not affect the others.
     */
    private void initComponents() {

        btActionBookmark = new JButton();
        txtDefaultSelect = new JTextField();
        btnOK = new JButton();
        btnCancel = new JButton();
        txtFileName = new JTextField();
        lblBkmark = new JLabel();
        lblTitle = new JLabel();
        jPanel1 = new JPanel();
        lblCredentials = new JLabel();
        lblDescription = new JLabel();
        jCBCredentials = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        jTxtDescription = new JTextArea();

        // Closing the window disposes the dialog, which is also what both button handlers do.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setIconImage(frIcon.getImage());

        btActionBookmark.setIcon( bookmarkIcon );
        // Folder selection runs from the mouse-click listener; the paired action listener calls an
        // empty method.
        btActionBookmark.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btActionBookmarkMouseClicked(evt);
            }
        });
        btActionBookmark.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btActionBookmarkActionPerformed(evt);
            }
        });

        // Read-only display of the chosen folder label; it is filled below from SSI options and
        // later by onClickApplyAction.
        txtDefaultSelect.setEditable(false);
        txtDefaultSelect.setEnabled(false);

        btnOK.setName("btnOK"); 
        // Catches any exception, including a failed future, and falls back to the English text.
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Upload").get();
            btnOK.setText(sText);
        } catch (Exception ex) {
            btnOK.setText("Upload");
        } 
        // The upload runs on mouseClicked; btnOKActionPerformed is empty, so activating the button
        // without a mouse click does nothing.
        btnOK.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnOKOnOKClicked(evt);
            }
        });

        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnCancel.setName("btnCancel"); 
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Cancel").get();
            btnCancel.setText(sText);
        } catch (Exception ex) {
            btnCancel.setText("Cancel");
        }
        btnCancel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnCancelOnCancelClicked(evt);
            }
        });

        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        
        // Keeps the text after the last '/', so "scripts/demo/run.js" gives "run.js"; with no '/',
        // lastIndexOf returns -1 and the whole path is kept. The user can edit this field, and it
        // becomes the title.
        String fileName = strScriptPath.substring(strScriptPath.lastIndexOf("/") + 1);
        
        txtFileName.setText(fileName);

        // These etched borders stay only on labels whose translation fails, because each
        // successful translation below sets the border to null.
        lblBkmark.setBorder(BorderFactory.createEtchedBorder());

        lblTitle.setBorder(BorderFactory.createEtchedBorder());

        lblCredentials.setBorder(BorderFactory.createEtchedBorder());

        lblDescription.setBorder(BorderFactory.createEtchedBorder());

        // Placeholder items; removeAllItems further down clears them before the real credential
        // names are added.
        jCBCredentials.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jCBCredentials.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCBCredentialsActionPerformed(evt);
            }
        });

        jTxtDescription.setColumns(20);
        jTxtDescription.setRows(5);
        jScrollPane1.setViewportView(jTxtDescription);

        // Inner panel: the description area and the credential combo box are both 406 pixels wide.
        // The description label sits at the top, with the text area, the credentials label and the
        // combo box stacked below it.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblCredentials, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 406, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBCredentials, GroupLayout.PREFERRED_SIZE, 406, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(lblDescription, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(352, Short.MAX_VALUE)))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(46, 46, 46)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(lblCredentials, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCBCredentials, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(20, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(16, 16, 16)
                    .addComponent(lblDescription, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(190, Short.MAX_VALUE)))
        );
        
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Credentials").get();
            lblCredentials.setText(sText);
            lblCredentials.setBorder(null);
        } catch (Exception ex) {
            lblCredentials.setText("Credentials");
        }
        
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Description").get();
            lblDescription.setText(sText);
            lblDescription.setBorder(null);
        } catch (Exception ex) {
            lblDescription.setText("Description");
        }

        // Fills the combo box with display names in HashMap iteration order, which is unspecified.
        // An empty map leaves nothing selected, and the upload then gets an empty credential.
        jCBCredentials.removeAllItems();
        for (String value : securityCtxtList.values()) {
           jCBCredentials.addItem(value);
      } 

        // Outer layout, top to bottom: title label and file name, bookmark label, folder field
        // with its 22-pixel chooser button, the inner panel, then Upload and Cancel, each 130
        // pixels wide and aligned to the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(btnOK, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(28, 28, 28))
                            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(15, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(lblTitle, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblBkmark, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(txtDefaultSelect, GroupLayout.PREFERRED_SIZE, 370, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(btActionBookmark, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                                .addComponent(txtFileName))
                        .addGap(25, 25, 25)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(lblTitle, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtFileName, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(lblBkmark, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(txtDefaultSelect, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btActionBookmark, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(btnOK, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        try {
            sText = ClientManager.getMLT().getMessageTranslation("Select_Default_Bookmark_Label").get();
            btActionBookmark.setToolTipText(sText);
        } catch (Exception ex) {
            btActionBookmark.setToolTipText("Select a bookmark folder");
        }   
        
        // Shows the default folder label from SSI options; if the option call throws, the empty
        // catch leaves the field blank.
        try {
            if (!ClientManager.getSSIOption("Default_Bookmark_Label").isEmpty())
                sText = ClientManager.getSSIOption("Default_Bookmark_Label");
            else
                sText = "";
            txtDefaultSelect.setText(sText);
            txtDefaultSelect.setToolTipText(sText);
        } catch (Exception e) {
        }
        
        try {
            // The key itself contains a newline, and the fallback shows the same text.
            sText = ClientManager.getMLT().getMessageTranslation("Target Bookmark\n Folder").get();
            lblBkmark.setText(sText);
            lblBkmark.setBorder(null);
        } catch (Exception ex) {
            lblBkmark.setText("Target Bookmark\n Folder");
        }   
        
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Title").get();
            lblTitle.setText(sText);
            lblTitle.setBorder(null);
        } catch (Exception ex) {
            lblTitle.setText("Title");
        }                      

        // pack sizes the dialog from the preferred sizes of the layout before the constructor
        // centres it.
        pack();
    }
    
    /**
     * Builds the chooser URL from the 3D space URL plus a configured prefix. For example,
     * "host/space" becomes "host/space/" followed by the prefix, and no second slash is added when
     * one is already there.
     */
    private void btActionBookmarkMouseClicked(MouseEvent evt) {
        com.lannovan.modelbasepowerby.ui.GeoCEFBookmarkChooser guidoForm = null;
        // This dialog is made non-modal, while the chooser is made modal and always on top, so the
        // chooser holds input until it closes.
        setModal(false);
        String strBookMarkURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();
        
        if (!strBookMarkURL.endsWith("/")) {
            strBookMarkURL += "/";
        }

        strBookMarkURL += config.getProperty("POWERBY_CEF_BOOKMARK_CHOOSER_URL_PREFIX");
                    
        //Reauth url first before load
        String reauthStrBookMarkURL = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(strBookMarkURL, true);
        // An empty re-auth result falls back to the plain URL.
        if (!reauthStrBookMarkURL.isEmpty()) {
            guidoForm = new GeoCEFBookmarkChooser(reauthStrBookMarkURL, true);
        }
        else {
            guidoForm = new GeoCEFBookmarkChooser(strBookMarkURL, true);
        }
        
        guidoForm.setModal(true);
        guidoForm.setAlwaysOnTop(true);
        // Registers this dialog so that Apply in the chooser calls onClickApplyAction below.
        guidoForm.addListener(this);
        guidoForm.showFrame();
    }     

    @Override
    public void onClickApplyAction(String folderID, String folderLabel) {
        sBookmarkLabel = folderLabel;
        sBookmarkID = folderID;
        txtDefaultSelect.setText(folderLabel);
        txtDefaultSelect.setToolTipText(folderLabel);
    }
    
    @Override
    public void onClickApplyAllAction(String folderID, String folderLabel) {
    }    

    @Override
    public void onClickCancelAction() {
    }  

    private void btActionBookmarkActionPerformed(ActionEvent evt) {}
    
    /**
     * The selected display name is mapped back to its context ID. Nothing is selected when the
     * credential list came back empty; an empty string is used then. If no entry matches,
     * selectedSecurityCtxt keeps its previous value, which starts as "".
     */
    private void btnOKOnOKClicked(MouseEvent evt) {
        // A new action object is created for each upload, and the dialog keeps no reference to it.
        GeoCEFUploadScriptAction objGeoCEFUploadScriptAction = new GeoCEFUploadScriptAction();
        // Get selected security context and convert to securityCtxt id
        String selectedCtxt = jCBCredentials.getSelectedItem() == null ? "" : jCBCredentials.getSelectedItem().toString();
        
        // Linear search by value; if two IDs share a display name, the first one in HashMap
        // iteration order wins.
        for (Map.Entry<String, String> entry : securityCtxtList.entrySet()) {  
            if(entry.getValue().equals(selectedCtxt)){
                selectedSecurityCtxt = entry.getKey();
                break;
            }
        }
        
        // The upload target is the last applied folder ID or the default SSI ID; the title typed in
        // txtFileName becomes the document's title.
        objGeoCEFUploadScriptAction.ExecuteWithProgress(strScriptPaths, sBookmarkID, jTxtDescription.getText(),  selectedSecurityCtxt, txtFileName.getText());
        // The dialog is disposed as soon as ExecuteWithProgress returns.
        dispose();
    }

    /**
     * Cancel only disposes; the static bookmark fields keep any folder applied through the
     * chooser.
     */
    private void btnCancelOnCancelClicked(MouseEvent evt) {
        dispose();
    }

    private void btnOKActionPerformed(ActionEvent evt) {    
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
    }

    private void jCBCredentialsActionPerformed(ActionEvent evt) {
    }

    /**
     * Looks for the Nimbus look and feel among the installed ones, installs it and returns at the
     * first match; it creates no dialog. Each of the four reflective failures is logged at SEVERE
     * with no message.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    return;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(GeoCEFScriptUploadDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(GeoCEFScriptUploadDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(GeoCEFScriptUploadDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(GeoCEFScriptUploadDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Widget fields created in initComponents; they stay null until it runs.
     */
    private JButton btActionBookmark;
    private JButton btnCancel;
    private JButton btnOK;
    private JComboBox<String> jCBCredentials;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextArea jTxtDescription;
    private JLabel lblBkmark;
    private JLabel lblCredentials;    
    private JLabel lblDescription;    
    private JLabel lblTitle;
    private JTextField txtDefaultSelect;
    private JTextField txtFileName;    
}
