/*
 * Modal dialog with three tabs that edits per-user options, read through
 * ClientManager.getSSIOption and written through setSSIOption: a default geolocation (a CRS plus
 * easting, northing, height and azimuth), how dragged 3D parts and documents are opened, and the
 * save design range with a default bookmark folder. The constructor builds the widgets in
 * initComponents and then loads the stored values into them, and nothing is written until OK is
 * clicked. The CRS search dialog and the bookmark chooser report back through onOpenAction and
 * onClickApplyAction. Those callbacks fill the fields and the pending CRS and bookmark state,
 * which the OK handler compares with the stored options before writing. Reset only changes the
 * widgets and sets resetFlag, so that a later OK clears the stored CRS.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GuidoQuickDialogs;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.api.GeoCEFSetGeolocationAndCRS;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFCRSInfoAndType;
import com.lannovan.modelbasepowerby.response.GeoCEFCRSInfoMember;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Provide settings available for the user.
 *
 */
public class MySessionOptionsDialog extends PlacementRecallDialog implements GeoCEFBookmarkFrameListener, GeoCEFSearchCRSListner {
    // Icon:
    private ImageIcon frIcon;
    /**
     * Both icons are loaded in the constructor before initComponents runs, because initComponents
     * puts them on the bookmark and search buttons.
     */
    private ImageIcon bookmarkIcon;
    private ImageIcon searchIcon;

    // Variables:
    private String sText = "";

    /**
     * Pending default bookmark folder label and ID. They are static, so every instance shares
     * them. The constructor reloads them from the stored options, the bookmark chooser callback
     * and Reset overwrite them, and OK writes them back.
     */
    private static String sBookmarkLabel = "";
    private static String sBookmarkID = "";

    /**
     * Singleton configuration, read here only for the property appended to the bookmark chooser
     * URL.
     */
    private final Config config = Config.getInstance();
    private String sDefaulBookmarktLabel = "";
    /**
     * Maps the integer CRS type codes 1 to 6, as returned by a CRS info member, to constants.
     * onOpenAction uses it to decide whether the height spinner applies.
     */
    private static enum TypeCRS{
      
	Vertical(1),
	GeoGraphic2D(2),
	GeoGraphic3D(3),
	GeoCentric(4),
	Projected(5),
	Compound(6); 

	/**
	 * Numeric code matched by fromValue against the value returned by getCrsType.
	 */
	private final int value;

	private TypeCRS(int value) {
	this.value = value;
	}

	public int getValue() {
	return value;
	}

	/**
	 * Linear search over all constants. For example, 5 returns Projected, while 0 or 7 throws
	 * IllegalArgumentException, which onOpenAction does not catch.
	 */
	public static TypeCRS fromValue(final int i) {
	for (final TypeCRS tipe : TypeCRS.values()) {
		if (tipe.value == i) {
		return tipe;
		}
	}
	throw new IllegalArgumentException("Unknown type value: " + i);
	}        
	/**
	 * True for Vertical, GeoGraphic2D and Projected. onOpenAction treats exactly these as 2D,
	 * disabling the height spinner and storing the 2D type value, and treats GeoGraphic3D,
	 * GeoCentric and Compound as 3D.
	 */
	public boolean isGeographicOrProjected() {
        return this == GeoGraphic2D || this == Projected || this == Vertical;
    }
    }
    
    /**
     * Creates the options dialog.
     */
    public MySessionOptionsDialog() {

        // The icons must exist before initComponents, which calls frIcon.getImage() and sets the
        // button icons; a null icon there would throw.
        frIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue16.gif"));
        bookmarkIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/I_Lannovan_Bookmark_24X24.png"),
                "Bookmark Icon");
        searchIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/3DSearch.png"));
        // Modal, so the thread that shows the dialog waits in setVisible until the dialog is
        // disposed by OK, Cancel or closing the window.
        this.setModal(true);
        // initialize:
        initComponents();
        try {

            // Read after initComponents, so the spinners already exist. CRSTypeValue holds the
            // stored type until a CRS pick in onOpenAction replaces it; OK writes it back only
            // after such a pick.
            CRSTypeValue = ClientManager.getSSIOption("PWDBY_CRS_TYPE");
            String axis3 = ClientManager.getSSIOption("PWDBY_CRS_AXIS3");
            if(!CRSTypeValue.isEmpty() &&  !axis3.isEmpty()){
                // Runs only when both a stored CRS type and a stored height exist. The height
                // spinner is disabled when the type matches the 2D type value and enabled
                // otherwise, overriding the enabled state chosen in initComponents. String.matches
                // treats that value as a regular expression.
                gravityHeightJSpinner.setEnabled(!CRSTypeValue.matches(Config.Command.POWERBY_CEF_CRSTYPE_2D.getValue()));
            }
            
            // center the dialog:
            DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);

            // The design range items were created in initComponents, so the stored preference can
            // only be matched against them from this point on.
            selectItemByString(GeoCefBrowserServices.getInstance().getRangePreferences());
            setOpenSettings();
            // Replaces any bookmark label or ID left in the static fields by an earlier instance's
            // chooser or Reset with the stored values.
            setDefaultBookmarkSetting();

            // set title:
            sText = ClientManager.getMLT().getMessageTranslation("Options").get();
            this.setTitle(sText);
            sDefaulBookmarktLabel = ClientManager.getMLT().getMessageTranslation("Select_Default_Bookmark_Label").get();

        } catch (InterruptedException | ExecutionException ex) {
            if (ex instanceof InterruptedException) {
                // Restores the interrupt flag so that code further up the stack can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
            Messager.debug(ex, ex.getMessage());
        }

    }

    // selectItemByString: Select the item +string+ in the design range drop down list.
    private void selectItemByString(String string) {

        // Case-insensitive match against the design range items that stops at the first hit. With
        // no match, including a null or unknown stored value, the combo keeps its current
        // selection, which after initComponents is the first item, NormalScale.
        for (int i = 0; i < cbxDesignRange.getItemCount(); i++) {

            if (cbxDesignRange.getItemAt(i).equalsIgnoreCase(string)) {

                cbxDesignRange.setSelectedIndex(i);
                break;
            }
        }
    }

    // setOpenSettings: Set the settings for opening 3d parts and documents.
    private void setOpenSettings() {
        // Stored values are the English item texts that OK writes. For example, "open for
        // exclusive edit" selects index 1, and a missing or unmatched value keeps index 0, "Open".
        String setting = ClientManager.getSSIOption("PWDBY_DND_OPEN_3DPART");

        for (int i = 0; i < cbx3dParts.getItemCount(); i++) {

            if (cbx3dParts.getItemAt(i).equalsIgnoreCase(setting)) {

                cbx3dParts.setSelectedIndex(i);
                break;
            }
        }

        // The same matching for documents, reusing the local variable for the second stored
        // option.
        setting = ClientManager.getSSIOption("PWDBY_DND_OPEN_DOC");

        for (int i = 0; i < cbxDocuments.getItemCount(); i++) {
            if (cbxDocuments.getItemAt(i).equalsIgnoreCase(setting)) {
                cbxDocuments.setSelectedIndex(i);
                break;
            }
        }
    }

    // setDefaultBookmarkSetting: Load the default bookmark label and ID.
    private static void setDefaultBookmarkSetting() {
        // Loaded after initComponents, which has already shown the stored label in the read-only
        // bookmark field directly from the same option.
        sBookmarkLabel = ClientManager.getSSIOption("Default_Bookmark_Label") ;
        sBookmarkID = ClientManager.getSSIOption("Default_Bookmark_ID");
    }

    //Initialize  spinner
    private void initializeSpinner(JSpinner spinner, final double initialValue, final double minValue, final double maxValue, final double spinnerIncrement, final String strFormattoUse, final int intMinFraction) {

        // SpinnerNumberModel rejects an initial value outside min..max with
        // IllegalArgumentException, for example a stored easting of -5 or an azimuth of 400. The
        // callers in initComponents catch it, and the spinner then keeps whatever model it had
        // before.
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(initialValue, minValue, maxValue, spinnerIncrement);
        // A new model replaces any previous one, which is how Reset puts every spinner back to 0
        // with its original range.
        spinner.setModel(spinnerModel);

        // The editor is built on the spinner, so the pattern drives both display and parsing. For
        // example, "0.000m" shows 12.5 as "12.500m".
        JSpinner.NumberEditor spinnerNumberEditor = new JSpinner.NumberEditor(spinner, strFormattoUse);
        DecimalFormat format = spinnerNumberEditor.getFormat();
        // Forces at least this many fraction digits, so whole numbers also show them: 7 shows as
        // "7.000m".
        format.setMinimumFractionDigits(intMinFraction);
        final JTextField textField = spinnerNumberEditor.getTextField();

        textField.setHorizontalAlignment(SwingConstants.LEFT);
        // When the field loses focus, the unit suffix is added back if the user deleted it.
        textField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {

                super.focusLost(e);
                String text = textField.getText();
                // The suffix is everything after a leading 0, the point and intMinFraction zeros.
                // For "0.000m" with 3 this is substring(5) = "m", and for "0.000000°" with 6 it is
                // substring(8) = "°". The rule holds only while the pattern has exactly that
                // shape.
                String pattern = strFormattoUse.substring(intMinFraction + 2, strFormattoUse.length());

                if (!text.endsWith(pattern)) {

                    // For example, a typed "12.5" becomes "12.5m"; "12.500m" is left as it is.
                    text = text + pattern;
                }

                textField.setText(text);
            }
        });

        // Installs the editor after the model, so the editor's format applies to the new model's
        // values.
        spinner.setEditor(spinnerNumberEditor);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created before any layout or text is set; the fields are declared in the
        // block at the end of the class.
        optionsTabbedPane = new JTabbedPane();
        pnlLoad = new JPanel();
        lblDragNDrop = new JLabel();
        lbl3dParts = new JLabel();
        lblDocuments = new JLabel();
        cbx3dParts = new JComboBox<String>();
        cbxDocuments = new JComboBox<String>();
        pnlSave = new JPanel();
        cbxDesignRange = new JComboBox<String>();
        lblDesignRange = new JLabel();
        lblDefaultBookmark = new JLabel();
        btActionBookmark = new JButton();
        txtDefaultSelect = new JTextField();
        defaultGeolocationPanel = new JPanel();
        crsNameTextField = new JTextField();
        eastingLabel = new JLabel();
        // Reused for each of the four spinners and overwritten by each parsed stored option.
        double initialValue = 0;
        eastingJSpinner = new JSpinner();
        northingLabel = new JLabel();
        northingJSpinner = new JSpinner();
        gravityHeightLabel = new JLabel();
        gravityHeightJSpinner = new JSpinner();
        azimuthLabel = new JLabel();
        azimuthJSpinner = new JSpinner();
        btnSearch = new JButton();
        btnReset = new JButton();
        btnOK = new JButton();
        btnCancel = new JButton();

        // Closing the window disposes the dialog without writing anything, exactly like Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(frIcon.getImage());
        // pack at the end sizes the dialog to its preferred size, but never below this minimum.
        setMinimumSize(new Dimension(585, 505));

        optionsTabbedPane.setName("optionsTabbedPane"); // NOI18N

        pnlLoad.setBorder(BorderFactory.createEtchedBorder());
        pnlLoad.setName("pnlLoad"); // NOI18N

        // OR-ing Font.BOLD into the current style keeps any italic flag and adds bold.
        lblDragNDrop.setFont(lblDragNDrop.getFont().deriveFont(lblDragNDrop.getFont().getStyle() | Font.BOLD));

        lbl3dParts.setBorder(BorderFactory.createEtchedBorder());

        lblDocuments.setBorder(BorderFactory.createEtchedBorder());

        // Open tab layout: the labels for 3D parts and documents on the left, their combos on the
        // right, and the bold drag-and-drop heading above them.
        GroupLayout pnlLoadLayout = new GroupLayout(pnlLoad);
        pnlLoad.setLayout(pnlLoadLayout);
        pnlLoadLayout.setHorizontalGroup(pnlLoadLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlLoadLayout.createSequentialGroup()
                .addGap(36, 36, 36)
                .addGroup(pnlLoadLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(lbl3dParts, GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE)
                    .addComponent(lblDocuments, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlLoadLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(cbx3dParts, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cbxDocuments, 0, 154, Short.MAX_VALUE))
                .addGap(57, 57, 57))
            .addGroup(pnlLoadLayout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addComponent(lblDragNDrop, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(335, Short.MAX_VALUE))
        );
        pnlLoadLayout.setVerticalGroup(pnlLoadLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlLoadLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(lblDragNDrop, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(pnlLoadLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lbl3dParts, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbx3dParts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(38, 38, 38)
                .addGroup(pnlLoadLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblDocuments, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbxDocuments, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(206, Short.MAX_VALUE))
        );

        // On failure the heading simply stays blank; there is no English fallback for it.
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Mysession_Options_Dragndrop").get();
            lblDragNDrop.setText(sText);
        } catch (Exception e) {

        }

        try {
            sText = ClientManager.getMLT().getMessageTranslation("Mysession_Options_3dparts").get();
            lbl3dParts.setText(sText);
            // The etched border is removed only when the translation succeeds; with the fallback
            // text the border stays.
            lbl3dParts.setBorder(null);
        } catch (Exception e) {
            lbl3dParts.setText("3DParts");
        }

        try {
            sText = ClientManager.getMLT().getMessageTranslation("Mysession_Options_Documents").get();
            lblDocuments.setText(sText);
            lblDocuments.setBorder(null);
        } catch (Exception e) {
            lblDocuments.setText("Documents");
        }

        cbx3dParts.removeAllItems();
        // These exact English strings are what OK stores and what setOpenSettings matches, so
        // changing them would stop earlier stored choices from being found.
        cbx3dParts.setModel(new DefaultComboBoxModel<String>(new String[] { "Open", "Open for exclusive edit" }));

        cbxDocuments.removeAllItems();
        cbxDocuments.setModel(new DefaultComboBoxModel<String>(new String[] { "Open", "Open for exclusive edit" }));

        pnlSave.setBorder(BorderFactory.createEtchedBorder());

        cbxDesignRange.setName("cbxDesignRange"); // NOI18N

        lblDesignRange.setBorder(BorderFactory.createEtchedBorder());
        lblDesignRange.setName("lblDesignRange");

        try {
            sText = ClientManager.getMLT().getMessageTranslation("Mysession_Options_DesignRange").get();
            lblDesignRange.setText(sText);
            lblDesignRange.setBorder(null);
        } catch (Exception e) {
            lblDesignRange.setText("Select Design Range");
        }

        lblDefaultBookmark.setBorder(BorderFactory.createEtchedBorder());

        btActionBookmark.setIcon(bookmarkIcon);
        btActionBookmark.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btActionBookmarkMouseClicked(evt);
            }
        });

        // Read-only. Only the bookmark chooser callback and Reset change its text.
        txtDefaultSelect.setEditable(false);
        txtDefaultSelect.setEnabled(false);
        
        try {
            // The translated text becomes the geolocation panel's titled border; the fallback is
            // used when the translation fails.
            sText = ClientManager.getMLT().getMessageTranslation("PB_DEFAULT_GEOLOCATION").get();
        } catch (InterruptedException | ExecutionException ex) {
            sText = "Default Geolocation";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        defaultGeolocationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(sText));
        
        // setting the crs info with title
        try {
            // A non-empty stored title means a CRS was saved before, and the field shows "<name> -
            // <title>", the same format geolocationChanged rebuilds for comparison. Otherwise the
            // field shows the placeholder and all four spinners are disabled here; onOpenAction
            // enables them when a CRS is picked.
            if (!ClientManager.getSSIOption("PWDBY_CRS_TITLE").isEmpty()) {
                sText = ClientManager.getSSIOption("PWDBY_CRS_Name") + " - "
                        + ClientManager.getSSIOption("PWDBY_CRS_TITLE");
            } else {
                sText = ClientManager.getMLT().getMessageTranslation("PB_CRS_NAME").get();
                northingJSpinner.setEnabled(false);
                eastingJSpinner.setEnabled(false);
                gravityHeightJSpinner.setEnabled(false);
                azimuthJSpinner.setEnabled(false);

            }
            crsNameTextField.setText(sText);
            crsNameTextField.setToolTipText(sText);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }

        // Read-only and disabled. The CRS text changes only through onOpenAction, Reset and the
        // placeholder focus handlers.
        crsNameTextField.setEditable(false);
        crsNameTextField.setEnabled(false);
        crsNameTextField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                crsNameTextFieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                crsNameTextFieldFocusLost(evt);
            }
        });
        
        //Spinner settings for easting, northing and gravity height
        final String formatToUse  = "0.000m";
        // Easting and northing share the format "0.000m", three fraction digits, step 1 and a
        // range of 0 to 99999999.
        final int   minimumFractionDigits = 3;
        final double incrementValue = 1;
        final double maxValue  = 99999999D;
        final double minValue = 0.00d;
        
      
        // Initialize East, North, Gravity related height and Azimuth values
        try{
        // An empty stored axis starts at 0. A value that fails Double.parseDouble, or that lies
        // outside the range, throws; the catch logs it and the spinner is left without the number
        // model.
        if(!ClientManager.getSSIOption("PWDBY_CRS_AXIS1").isEmpty()){
            initialValue = Double.parseDouble(ClientManager.getSSIOption("PWDBY_CRS_AXIS1"));
            initializeSpinner(eastingJSpinner,initialValue, minValue, maxValue, incrementValue, formatToUse,minimumFractionDigits);
        }else{
            initializeSpinner(eastingJSpinner,0, minValue, maxValue, incrementValue, formatToUse,minimumFractionDigits);
        }
        } catch (Exception ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        
        try{
        if(!ClientManager.getSSIOption("PWDBY_CRS_AXIS2").isEmpty()){
            initialValue = Double.parseDouble(ClientManager.getSSIOption("PWDBY_CRS_AXIS2"));
            initializeSpinner(northingJSpinner,initialValue, minValue, maxValue, incrementValue, formatToUse,minimumFractionDigits);
        }else{
            initializeSpinner(northingJSpinner,0, minValue, maxValue, incrementValue, formatToUse,minimumFractionDigits);
        }
        } catch (Exception ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        
        try{
        if(!ClientManager.getSSIOption("PWDBY_CRS_AXIS3").isEmpty()){
            initialValue = Double.parseDouble(ClientManager.getSSIOption("PWDBY_CRS_AXIS3"));
            // Height uses the same format and step, but its range is 0 to 1000000.
            initializeSpinner(gravityHeightJSpinner,initialValue, 0, 1000000, incrementValue, formatToUse,minimumFractionDigits);
        }else{
            initializeSpinner(gravityHeightJSpinner,0, 0, 1000000, incrementValue, formatToUse,minimumFractionDigits);
        }
        } catch (Exception ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        
        try{
            if(!ClientManager.getSSIOption("PWDBY_CRS_AZIMUTH").isEmpty()){
                initialValue = Double.parseDouble(ClientManager.getSSIOption("PWDBY_CRS_AZIMUTH"));
                // Azimuth runs from 0 to 360 in steps of 0.01 and shows six decimals plus a degree
                // sign, for example 45.5 as "45.500000°".
                initializeSpinner(azimuthJSpinner,initialValue, 0, 360.00, 0.01, "0.000000°",6);
            }else{
                initializeSpinner(azimuthJSpinner,0, 0.00, 360.00, 0.01, "0.000000°",6);
            }
        } catch (Exception ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        // search button
        btnSearch.setIcon(searchIcon);
        // The CRS search dialog opens on a mouse click. The action listener below calls none,
        // which does nothing.
        btnSearch.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnSearchMouseClicked(evt);
            }
        });
        btnSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                none(evt);
            }
        });
        // sizing the layout
        GroupLayout defaultGeolocationPanelLayout = new GroupLayout(defaultGeolocationPanel);
        // Geolocation tab layout: the CRS field and search button in one row, then four rows of
        // label and spinner with fixed 123-pixel labels.
        defaultGeolocationPanel.setLayout(defaultGeolocationPanelLayout);
       defaultGeolocationPanelLayout.setHorizontalGroup(
            defaultGeolocationPanelLayout.createParallelGroup(Alignment.TRAILING)
            .addGroup(defaultGeolocationPanelLayout.createSequentialGroup()
                .addGap(27, 27, 27)
                .addGroup(defaultGeolocationPanelLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(defaultGeolocationPanelLayout.createSequentialGroup()
                        .addGroup(defaultGeolocationPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(northingLabel, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                            .addComponent(gravityHeightLabel, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                            .addComponent(azimuthLabel, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                            .addComponent(eastingLabel, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(defaultGeolocationPanelLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(azimuthJSpinner, GroupLayout.DEFAULT_SIZE, 353, Short.MAX_VALUE)
                            .addComponent(gravityHeightJSpinner)
                            .addComponent(northingJSpinner)
                            .addComponent(eastingJSpinner)))
                    .addGroup(defaultGeolocationPanelLayout.createSequentialGroup()
                        .addComponent(crsNameTextField)
                        .addGap(21, 21, 21)
                        .addComponent(btnSearch, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
                .addGap(48, 48, 48))
        );
        defaultGeolocationPanelLayout.setVerticalGroup(
            defaultGeolocationPanelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(defaultGeolocationPanelLayout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(defaultGeolocationPanelLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(crsNameTextField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnSearch, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(defaultGeolocationPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(eastingLabel)
                    .addComponent(eastingJSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(defaultGeolocationPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(northingLabel)
                    .addComponent(northingJSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(defaultGeolocationPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(gravityHeightLabel)
                    .addComponent(gravityHeightJSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(defaultGeolocationPanelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(azimuthLabel)
                    .addComponent(azimuthJSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        try {
            // Each label and tooltip below uses its translation, or an English fallback assigned
            // in the catch, so sText is always set before it is used.
            sText = ClientManager.getMLT().getMessageTranslation("Easting").get();
        } catch (InterruptedException | ExecutionException ex) {
            sText = "Easting";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        eastingLabel.setText(sText);
        
        try {
            sText = ClientManager.getMLT().getMessageTranslation("PB_SET_EASTING_TOOLTIP").get();
        } catch (InterruptedException | ExecutionException ex) {
            sText = "Set Easting coordinate value";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        eastingJSpinner.setToolTipText(sText);
        
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Northing").get();
        } catch (InterruptedException | ExecutionException ex) {
            sText = "Northing";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        northingLabel.setText(sText);
        try {
            sText = ClientManager.getMLT().getMessageTranslation("PB_SET_NORTHING_TOOLTIP").get();
        } catch (InterruptedException | ExecutionException ex) {
            sText = "Set Northing coordinate value";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        northingJSpinner.setToolTipText(sText);
        
        
        try {
            sText = ClientManager.getMLT().getMessageTranslation("PB_GRAVITY_RELATED_HEIGHT").get();
        } catch (InterruptedException | ExecutionException ex) {
            sText = "Gravity-related height";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        gravityHeightLabel.setText(sText);
        try {
            sText = ClientManager.getMLT().getMessageTranslation("PB_SET_GRAVITY_HEIGHT_TOOLTIP").get();
        } catch (InterruptedException | ExecutionException ex) {
            sText = "Set Gravity-related height";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        gravityHeightJSpinner.setToolTipText(sText);
        
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Azimuth").get();
        } catch (InterruptedException | ExecutionException ex) {
            sText = "Azimuth";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        azimuthLabel.setText(sText);
        try {
            sText = ClientManager.getMLT().getMessageTranslation("PB_SET_AZIMUTH_TOOLTIP").get();
        } catch (InterruptedException | ExecutionException ex) {
            sText = "Set Azimuth value";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        azimuthJSpinner.setToolTipText(sText);
        try {
                // Any failure here, checked or not, falls back to the English tooltip.
                sText = ClientManager.getMLT().getMessageTranslation("PB_CRS_NAME_TOOLTIP").get();
                btnSearch.setToolTipText(sText);
            } catch (Exception e) {
                btnSearch.setToolTipText("Select CRS");
            }

        // Save tab layout: the design range row, then the bookmark row with the read-only field
        // and the chooser button.
        GroupLayout pnlSaveLayout = new GroupLayout(pnlSave);
        pnlSave.setLayout(pnlSaveLayout);
        pnlSaveLayout.setHorizontalGroup(
            pnlSaveLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlSaveLayout.createSequentialGroup()
                .addGap(35, 35, 35)
                .addGroup(pnlSaveLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(lblDefaultBookmark, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                    .addComponent(lblDesignRange, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED, 123, Short.MAX_VALUE)
                .addGroup(pnlSaveLayout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(pnlSaveLayout.createSequentialGroup()
                        .addComponent(txtDefaultSelect, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btActionBookmark, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                    .addComponent(cbxDesignRange, Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(28, 28, 28))
        );
        pnlSaveLayout.setVerticalGroup(
            pnlSaveLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pnlSaveLayout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addGroup(pnlSaveLayout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(lblDesignRange, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cbxDesignRange))
                .addGap(25, 25, 25)
                .addGroup(pnlSaveLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(lblDefaultBookmark, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btActionBookmark, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtDefaultSelect, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addGap(46, 46, 46))
        );

        cbxDesignRange.removeAllItems();
        // The stored preference is matched case-insensitively against these items in the
        // constructor, and Reset selects index 1, "LargeScale".
        cbxDesignRange.setModel(new DefaultComboBoxModel<String>(new String[] { "NormalScale", "LargeScale", "ExtraLargeScale" }));

        try {
            sText = ClientManager.getMLT().getMessageTranslation("Mysession_Options_DefaultBookmark").get();
            lblDefaultBookmark.setText(sText);
            lblDefaultBookmark.setBorder(null);
        } catch (Exception e) {
            lblDefaultBookmark.setText("Select a default bookmark folder for new content");
        }

        try {
            sText = ClientManager.getMLT().getMessageTranslation("Select_Default_Bookmark_Label").get();
            btActionBookmark.setToolTipText(sText);
        } catch (Exception e) {
            btActionBookmark.setToolTipText("Select a bookmark folder");
        }

        try {

            // Shows the stored bookmark label, or nothing when no label is stored.
            if (!ClientManager.getSSIOption("Default_Bookmark_Label").isEmpty()) {
                sText = ClientManager.getSSIOption("Default_Bookmark_Label");
            } else {

                sText = "";
            }
            txtDefaultSelect.setText(sText);
            txtDefaultSelect.setToolTipText(sText);
        } catch (Exception e) {

        }

        // Tab indexes are geolocation 0, open 1 and save 2; the titles set by index near the end
        // of this method depend on this order.
        optionsTabbedPane.addTab("", defaultGeolocationPanel);
        optionsTabbedPane.addTab("", pnlLoad);
        optionsTabbedPane.addTab("", pnlSave);

        btnReset.setName("btnReset"); // NOI18N
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Mysession_Options_resetall").get();
            btnReset.setText(sText);
        } catch (Exception e) {
            btnReset.setText("Reset All");
        }
        // The buttons are handled through mouseClicked listeners, so their handlers run on a mouse
        // click on the button rather than through an action event.
        btnReset.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                btnResetMouseClicked(evt);
            }
        });

        btnOK.setName("btnOK"); // NOI18N
        try {
            sText = ClientManager.getMLT().getMessageTranslation("OK").get();
            btnOK.setText(sText);
        } catch (Exception e) {
            btnOK.setText("OK");
        }
        btnOK.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                btnOKOnOKClicked(evt);
            }
        });

        btnCancel.setName("btnCancel"); // NOI18N
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Cancel").get();
            btnCancel.setText(sText);
        } catch (Exception e) {
            btnCancel.setText("Cancel");
        }
        btnCancel.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                btnCancelOnCancelClicked(evt);
            }
        });

        // Main layout: the tabbed pane on top, then Reset on the left and OK and Cancel on the
        // right, each 130 pixels wide.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(optionsTabbedPane)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnReset, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnOK, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addComponent(optionsTabbedPane)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnReset, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnOK, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // If any of the three translations fails, all three titles fall back to English, replacing
        // any title already set.
        try {
            sText = ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBGEOLOCATION").get();
            optionsTabbedPane.setTitleAt(0, sText);
            sText = ClientManager.getMLT().getMessageTranslation("Open").get();
            optionsTabbedPane.setTitleAt(1, sText);
            sText = ClientManager.getMLT().getMessageTranslation("Save").get();
            optionsTabbedPane.setTitleAt(2, sText);
        } catch (Exception ex) {
            optionsTabbedPane.setTitleAt(0, "Geolocation");
            optionsTabbedPane.setTitleAt(1, "Open");
            optionsTabbedPane.setTitleAt(2, "Save");
        }

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btActionBookmarkMouseClicked(MouseEvent evt) {
        GeoCEFBookmarkChooser guidoForm = null;

        // This dialog is made non-modal before the chooser opens; the chooser itself is modal and
        // always on top.
        setModal(false);
        String strBookMarkURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();
        // Ensures a separator before the configured suffix: a base without a trailing slash gets
        // one, so "base" plus "p" gives "base/p".
        if (!strBookMarkURL.endsWith("/")) {
            strBookMarkURL += "/";
        }
        strBookMarkURL += config.getProperty("POWERBY_CEF_BOOKMARK_CHOOSER_URL_PREFIX");
        String reauthStrBookMarkURL = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(strBookMarkURL, true);

        // The re-authenticated URL is used when it is non-empty; otherwise the plain URL is used.
        if (!reauthStrBookMarkURL.isEmpty()) {
            guidoForm = new GeoCEFBookmarkChooser(reauthStrBookMarkURL, true);
        } else {
            guidoForm = new GeoCEFBookmarkChooser(strBookMarkURL, true);
        }
        guidoForm.setModal(true);
        guidoForm.setAlwaysOnTop(true);
        // The chooser reports back through onClickApplyAction, onClickApplyAllAction and
        // onClickCancelAction on this dialog.
        guidoForm.addListener(this);

        guidoForm.showFrame();
    }

    private void btnResetMouseClicked(MouseEvent evt) {
        // Reset All changes only the dialog. Nothing is written until OK, so Cancel after Reset
        // leaves the stored options as they were.
        txtDefaultSelect.setText("");
        // Clearing the static fields makes OK store an empty bookmark label and ID.
        sBookmarkLabel = "";
        sBookmarkID= "";
        // Index 1 is LargeScale, and index 0 is Open in both open combos.
        cbxDesignRange.setSelectedIndex(1);
        cbx3dParts.setSelectedIndex(0);
        cbxDocuments.setSelectedIndex(0);
        // Tells the OK handler to clear the stored CRS title, name and type. It is set back to 0
        // when a new CRS is chosen in the search dialog.
        resetFlag =1;
        try {
            // Shows the placeholder. Because geolocationChanged treats the placeholder as an empty
            // name, the CRS counts as changed whenever a CRS was stored.
            sText = ClientManager.getMLT().getMessageTranslation("PB_CRS_NAME").get();
            crsNameTextField.setText(sText); 
        } catch (Exception ex) {
            sText = "CRS Name";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            
            }
        // Fresh models at 0 with the same ranges and formats as initComponents. Their values are
        // Double 0.0, whose text "0.0" matches the default that geolocationChanged uses for empty
        // stored axes.
        initializeSpinner(eastingJSpinner,0,0,99999999D,1,"0.000m",3);
        initializeSpinner(northingJSpinner,0,0.00d,99999999D,1,"0.000m",3);
        initializeSpinner(gravityHeightJSpinner,0,0.00d,1000000D,1,"0.000m",3);
        initializeSpinner(azimuthJSpinner,0,0.00,360.00,0.01,"0.000000°",6);
         this.repaint();
    }

    /**
     * The open, save and bookmark options are written on every OK, even when the geolocation step
     * is later declined. The geolocation options are written only when geolocationChanged reports
     * a difference and the confirmation returns 0.
     */
    private void btnOKOnOKClicked(MouseEvent evt) {
        // options on open
        ClientManager.setSSIOption("PWDBY_DND_OPEN_3DPART", cbx3dParts.getItemAt(cbx3dParts.getSelectedIndex()), "true");
        ClientManager.setSSIOption("PWDBY_DND_OPEN_DOC", cbxDocuments.getItemAt(cbxDocuments.getSelectedIndex()), "true");

        // option on save
        GeoCefBrowserServices.getInstance().setRangePreferences(cbxDesignRange.getSelectedItem().toString());

        // options on Default Bookmark
        ClientManager.setSSIOption("Default_Bookmark_Label", sBookmarkLabel, "true");
        ClientManager.setSSIOption("Default_Bookmark_ID", sBookmarkID, "true");
        // The current tenant is stored together with the bookmark.
        ClientManager.setSSIOption("PWDBY_DEFAULT_BOOKMARK_SERVER_TENANT", GeoCefBrowserServices.getInstance().getTenant(), "true");

        // options on Geolocation
        if (geolocationChanged()) {

            // Any result other than 0 closes the dialog and leaves the geolocation options
            // untouched.
            int confirmOption = GuidoQuickDialogs.confirm(this, "PB_GEOLOCATION_CHANGED_TITLE", "PB_GEOLOCATION_CHANGED_BODY",JOptionPane.YES_NO_OPTION);
            
            if (confirmOption != 0) {
                dispose();
                return;
            }
            
            //if reset clicked set empty ssioption
            if(resetFlag == 1){
                // After Reset, the stored title, name and type are set to empty; setCRSInfo skips
                // any that are already empty.
                setCRSInfo("PWDBY_CRS_TITLE",ClientManager.getSSIOption("PWDBY_CRS_TITLE"),"");
                setCRSInfo("PWDBY_CRS_Name",ClientManager.getSSIOption("PWDBY_CRS_Name"),"");
                setCRSInfo("PWDBY_CRS_TYPE",ClientManager.getSSIOption("PWDBY_CRS_TYPE"),"");
            }else if(!crsTitle.isEmpty() && !crsName.isEmpty()){
                // Runs only after a CRS pick. PWDBY_CRS_Name receives crsTitle (authority::code)
                // and PWDBY_CRS_TITLE receives crsName, so the "<Name> - <TITLE>" text rebuilt on
                // the next open reads the same as crsFullTitle.
                setCRSInfo("PWDBY_CRS_Name",ClientManager.getSSIOption("PWDBY_CRS_Name"),crsTitle);
                setCRSInfo("PWDBY_CRS_TITLE",ClientManager.getSSIOption("PWDBY_CRS_TITLE"),crsName);
                setCRSInfo("PWDBY_CRS_TYPE",ClientManager.getSSIOption("PWDBY_CRS_TYPE"),CRSTypeValue);
            }
            // Axes and azimuth are written in either branch as Double text such as "1250.0"; the
            // next geolocationChanged call compares against that same text.
            setCRSInfo("PWDBY_CRS_AXIS1", ClientManager.getSSIOption("PWDBY_CRS_AXIS1"),eastingJSpinner.getValue().toString());
            setCRSInfo("PWDBY_CRS_AXIS2", ClientManager.getSSIOption("PWDBY_CRS_AXIS2"),northingJSpinner.getValue().toString());
            setCRSInfo("PWDBY_CRS_AXIS3",ClientManager.getSSIOption("PWDBY_CRS_AXIS3"),gravityHeightJSpinner.getValue().toString());
            setCRSInfo("PWDBY_CRS_AZIMUTH",ClientManager.getSSIOption("PWDBY_CRS_AZIMUTH"),azimuthJSpinner.getValue().toString());
            
            // Reached only for a confirmed geolocation change, after the options have been
            // written.
            ServerApp.exec("EXIT GRAPHICS");
        }
        dispose();
        
    }

    /**
     * Writes currValue under crsParam only when it differs from prevValue, ignoring case; for
     * example, previous "10.0" and current "10.0" writes nothing. A key not listed in the switch
     * is ignored.
     */
    private void setCRSInfo(String crsParam, String prevValue, String currValue) { 
        // set geolocation values to setting
         if (!prevValue.equalsIgnoreCase(currValue)) {
             switch(crsParam){
                 case("PWDBY_CRS_TITLE"):ClientManager.setSSIOption("PWDBY_CRS_TITLE", currValue, "true"); break;
                 case("PWDBY_CRS_Name"):ClientManager.setSSIOption("PWDBY_CRS_Name", currValue, "true"); break;
                 case("PWDBY_CRS_TYPE"):ClientManager.setSSIOption("PWDBY_CRS_TYPE", currValue, "true"); break;
                 case("PWDBY_CRS_AXIS1"):ClientManager.setSSIOption("PWDBY_CRS_AXIS1", currValue, "true"); break;
                 case("PWDBY_CRS_AXIS2"):ClientManager.setSSIOption("PWDBY_CRS_AXIS2", currValue, "true"); break;
                 case("PWDBY_CRS_AXIS3"):ClientManager.setSSIOption("PWDBY_CRS_AXIS3", currValue, "true"); break;   
                 case("PWDBY_CRS_AZIMUTH"):ClientManager.setSSIOption("PWDBY_CRS_AZIMUTH", currValue, "true"); break;
            }
    }
    }
    
    //Checking  values for CRS setting are same or not
    private boolean geolocationChanged() {
        // Compares the stored options with the widgets as text. Empty stored axes count as "0.0",
        // which equals the text of a spinner left at 0, while a stored "1250.0" against a spinner
        // at 1250.5 reports a change. The CRS compares the stored "<Name> - <TITLE>" (empty when
        // no title is stored) with the field text.
        boolean isGeolocationChanged = false;
        String eixstingFullName = "";
        if (!ClientManager.getSSIOption("PWDBY_CRS_TITLE").isEmpty()) {
            eixstingFullName = ClientManager.getSSIOption("PWDBY_CRS_Name") + " - "
                    + ClientManager.getSSIOption("PWDBY_CRS_TITLE");
        }
        String newFullName = "";
        try {
            // The placeholder, matched ignoring case, counts as no CRS. If the translation fails,
            // newFullName stays empty, so the field then also counts as no CRS.
            newFullName = crsNameTextField.getText().equalsIgnoreCase(ClientManager.getMLT().getMessageTranslation("PB_CRS_NAME").get()) ? "" : crsNameTextField.getText();
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } 

        String existingAxis1 = ClientManager.getSSIOption("PWDBY_CRS_AXIS1").isEmpty() ? "0.0"
                : ClientManager.getSSIOption("PWDBY_CRS_AXIS1");
        String existingAxis2 = ClientManager.getSSIOption("PWDBY_CRS_AXIS2").isEmpty() ? "0.0"
                : ClientManager.getSSIOption("PWDBY_CRS_AXIS2");
        String existingAxis3 = ClientManager.getSSIOption("PWDBY_CRS_AXIS3").isEmpty() ? "0.0"
                : ClientManager.getSSIOption("PWDBY_CRS_AXIS3");
        String existingAzimuth = ClientManager.getSSIOption("PWDBY_CRS_AZIMUTH").isEmpty() ? "0.0"
                : ClientManager.getSSIOption("PWDBY_CRS_AZIMUTH");

        isGeolocationChanged = !existingAxis1.equalsIgnoreCase(eastingJSpinner.getValue().toString())
                || !existingAxis2.equalsIgnoreCase(northingJSpinner.getValue().toString())
                || !existingAxis3.equalsIgnoreCase(gravityHeightJSpinner.getValue().toString())
                || !existingAzimuth.equalsIgnoreCase(azimuthJSpinner.getValue().toString()) ||
                        !eixstingFullName.equalsIgnoreCase(newFullName);

        return isGeolocationChanged;
    }
    
    private void btnCancelOnCancelClicked(MouseEvent evt) {
        // Disposes without writing anything, so a picked CRS or spinner edit is lost. A chosen
        // bookmark stays in the static fields until the next dialog's constructor reloads them.
        this.dispose();
    }
    
    private void crsNameTextFieldFocusGained(FocusEvent evt) {
       
        try {
            // Fetches the placeholder text, falling back to "CRS Name" when the translation fails.
            sText = ClientManager.getMLT().getMessageTranslation("PB_CRS_NAME").get();
        } catch (InterruptedException | ExecutionException ex) {
            sText = "CRS Name";
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }

        // The field is cleared only when it holds exactly the placeholder; this check is
        // case-sensitive, unlike the one in geolocationChanged.
        if (crsNameTextField.getText().equals(sText)) {
            crsNameTextField.setText("");
        }
    }
    
    private void crsNameTextFieldFocusLost(FocusEvent evt) {
    
        // Puts the placeholder back when the field is left empty.
        if (crsNameTextField.getText().isEmpty()) {
            try {
                sText = ClientManager.getMLT().getMessageTranslation("PB_CRS_NAME").get();
            } catch (InterruptedException | ExecutionException ex) {
                sText = "CRS Name";
                Messager.debug(ex);
                if (ex instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
            crsNameTextField.setText(sText);
        }
    }
    
    private void btnSearchMouseClicked(MouseEvent evt) {
        // A new search dialog is created on each click, and its selection arrives in onOpenAction.
        searchDlg = new SearchCRSDialog();
        searchDlg.addListener(this);
        searchDlg.setVisible(true);
    }

    /**
     * Empty handler for the search button's action event; the search itself runs from the mouse
     * listener.
     */
    private void none(ActionEvent evt) {
    }

    /**
     * Show the options dialog.
     */
    public void showMSOptionsDialog() {
        // Posts setVisible(true) to the Swing event thread and returns at once. Because the dialog
        // is modal, the wait happens inside that queued task, not in the caller.
        final MySessionOptionsDialog that = this;
        Runnable showDialog = new Runnable() {

            public void run() {
                that.setVisible(true);
            }
        };
        SwingUtilities.invokeLater(showDialog);
    }

    @Override
    public void onClickApplyAction(String folderID, String folderLabel) {
        // Updates the pending static bookmark fields and the read-only text; they are stored only
        // when OK is clicked.
        sBookmarkLabel = folderLabel;
        sBookmarkID = folderID;
        txtDefaultSelect.setText(folderLabel);
        txtDefaultSelect.setToolTipText(folderLabel);

    }

    @Override
    public void onClickApplyAllAction(String folderID, String folderName) { //not in use
    }

    @Override
    public void onClickCancelAction() {
        // The options dialog stays open with its current edits.
    }

    // Variables:
    private SearchCRSDialog searchDlg;
    /**
     * Identifier received from the last search dialog selection.
     */
    private String phId = "";
    /**
     * Pending CRS state filled by onOpenAction and read by the OK handler. resetFlag is 1 after
     * Reset and 0 after a pick.
     */
    private String CRSTypeValue = "";
    private String crsTitle = "";
    private String crsFullTitle = "";
    private String crsName = "";
    private int resetFlag = 0;
    
    @Override
    public void onOpenAction(String phId) {
        // Logs the received identifier before its CRS info is fetched.
        Messager.debug(phId);
        this.phId = phId;
        // A null result or an empty member list leaves the dialog unchanged.
        GeoCEFCRSInfoAndType objCRSInfoAndType = GeoCEFSetGeolocationAndCRS.getCRSTypeAndInfo(phId);
        if (null != objCRSInfoAndType) {
            List<GeoCEFCRSInfoMember> objCRSMember = objCRSInfoAndType.getMember();
            if (null != objCRSMember && !objCRSMember.isEmpty()) { 
                // Only the first member is used. An unknown type code makes fromValue throw out of
                // this callback.
                int typeValueStr = objCRSMember.get(0).getCrsType();
                TypeCRS typeCRS = TypeCRS.fromValue(typeValueStr);
                boolean is2DCRS = typeCRS.isGeographicOrProjected();               
                // The height spinner is enabled only for 3D types; the other three spinners are
                // enabled for every pick.
                gravityHeightJSpinner.setEnabled(!is2DCRS);
                northingJSpinner.setEnabled(true);
                eastingJSpinner.setEnabled(true);
                azimuthJSpinner.setEnabled(true);
                // Selects the 2D or 3D type value that OK writes under PWDBY_CRS_TYPE.
                CRSTypeValue = is2DCRS ? Config.Command.POWERBY_CEF_CRSTYPE_2D.getValue()
                        : Config.Command.POWERBY_CEF_CRSTYPE_3D.getValue();
                // For example, authority "EPSG", code 4326 and name "WGS 84" give crsTitle
                // "EPSG::4326" and the field text "EPSG::4326 - WGS 84".
                crsTitle = objCRSMember.get(0).getCrsAuthority() + "::" + objCRSMember.get(0).getCrsCode();
                crsName = objCRSMember.get(0).getCrsName();
                crsFullTitle = crsTitle + " - " + crsName;
                // Cancels a pending Reset, so OK stores the new CRS instead of clearing it.
                resetFlag = 0;
                crsNameTextField.setText(crsFullTitle);
                crsNameTextField.setToolTipText(crsFullTitle);
            }
        }
    }

    @Override
    public void onCancelAction() {
        // The options dialog stays open with its current edits.
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btActionBookmark;
    private JButton btnCancel;
    private JButton btnOK;
    private JButton btnReset;
    private JButton btnSearch;
    private JComboBox<String> cbx3dParts;
    private JComboBox<String> cbxDesignRange;
    private JComboBox<String> cbxDocuments;
    private JTextField crsNameTextField;
    private JPanel defaultGeolocationPanel;
    private JSpinner eastingJSpinner;
    private JLabel eastingLabel;
    private JSpinner azimuthJSpinner;
    private JLabel azimuthLabel;
    private JSpinner gravityHeightJSpinner;
    private JLabel gravityHeightLabel;
    private JLabel lbl3dParts;
    private JLabel lblDefaultBookmark;
    private JLabel lblDesignRange;
    private JLabel lblDocuments;
    private JLabel lblDragNDrop;
    private JSpinner northingJSpinner;
    private JLabel northingLabel;
    private JTabbedPane optionsTabbedPane;
    private JPanel pnlLoad;
    private JPanel pnlSave;
    private JTextField txtDefaultSelect;
    // End of variables declaration//GEN-END:variables
}
