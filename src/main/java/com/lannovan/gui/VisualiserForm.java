package com.lannovan.gui;

import com.beldano.util.AbstractFileSystemView;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.data.DataBuffer;
import com.lannovan.guido.GuidoActionEvent;
import com.lannovan.guido.GuidoActionListenerAdapter;
import com.lannovan.guido.GuidoButton;
import com.lannovan.guido.GuidoButtonGroupPanel;
import com.lannovan.guido.GuidoCheckBox;
import com.lannovan.guido.GuidoComboBox;
import com.lannovan.guido.GuidoField;
import com.lannovan.guido.GuidoFileBrowserField;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoLabel;
import com.lannovan.guido.GuidoPanel;
import com.lannovan.guido.GuidoQuickDialogs;
import com.lannovan.guido.GuidoRadioButton;
import com.lannovan.guido.GuidoSlider;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTranslator;
import com.lannovan.util.TimedOutException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog for defining a search ellipsoid: its anisotropy ratios, orientation, rotation convention
 * and string file origin. It previews the ellipsoid and sends its parameters to the server, either
 * to write a string file or to draw it in graphics. Most entries are copied into static fields, so
 * the next instance of the form opens with the values last used.
 */
public class VisualiserForm extends GuidoForm {

    private String translationVal;

    /**
     * Never read by this class.
     */
    private boolean available = false;
	
	
	// Return values of getReturnStatus
    private static final int CANCEL = 0;
    private static final int OK = 1;
	
	// Label names
	private static final String PLAN = "PLAN_VIEW_LABEL";
	private static final String SECTION = "SECTION_VIEW_LABEL";
	private static final String LONG_SECTION = "LONG_SECTION_VIEW_LABEL";
	private static final String Select_XYZ = "SELECT_XYZ_LABEL";
	
	// Current axis order and rotation directions
	private String first_axis;
	private String sec_axis;
	private String third_axis;
	private String first_axis_rot;
	private String sec_axis_rot;
	private String third_axis_rot;
	
	// Whether string file has been saved yet
	private boolean fileHasBeenSaved;
	
	private boolean showButtons;
	
	/**
	 * When true, sendToServer calls DrawEllipsoidOnGraphics instead of EllipsoidToStringFile.
	 * Every path that sets it to true resets it to false once the server call has been made.
	 */
	private boolean drawEllipsoid;
	
	/**
	 * Never read by this class; getReturnStatus derives its result from getStatus().
	 */
	private int returnStatus;
	
	// The helper class that stores parameters and performs calculations
	private EllipsoidCalculationsHelper calc;

    // Used for displaying the axes
    private AxisViewerPanel axisPanel;

    // Used to show the generated ellipsoid
    private EllipsoidViewerPanel ellipsoidPanel;

    // Button to view the model in plan
    private GuidoButton planViewBT;

    // Button to view the model in section
    private GuidoButton sectionViewBT;
	
	// Button to view the model in long section.
	private GuidoButton longSectionViewBT;
	
	// Button to select the XYZ origin
    private GuidoButton selectXYZBT;
	// Button to redraw the ellipsoid in graphics
    private GuidoButton RefreshGraphicsBT;

    // Button to save the model to a string file
    private GuidoButton fileSaveBT;

    // Used to toggle the the variables labels in the model
    private GuidoCheckBox showLabelsCB;

    // Textfield and serialiser to save location and file name
    private GuidoFileBrowserField fileLocationFB;

    // Slider used to change the appearance of the model by toggling and
    // decreasing/increasing the number of elements used to generate it
    private GuidoSlider wireFrameScale;

    // Fields holding the anisotropy ratios
	private VisualiserField  majorMinorRatioTF;
	private VisualiserField  majorSemiRatioTF;
	private VisualiserField  maxSearchRadiusTF;

    // Orientation fields and file id field
	private VisualiserField  bearingTF;
	private VisualiserField  plungeTF;
	private VisualiserField  dipTF;
	private VisualiserField  fileIDTF;
	
	// num field containing a string file origin
	private VisualiserField  xOriginTF;
	private VisualiserField  yOriginTF;
	private VisualiserField  zOriginTF;
	
	// Rotation convention combo box
	private GuidoComboBox rotation_combobox;
	
	// Button group
	private GuidoButtonGroupPanel bg_1st_axis;
	private GuidoButtonGroupPanel bg_2nd_axis;
	private GuidoButtonGroupPanel bg_3rd_axis;
	private GuidoButtonGroupPanel bg_1st_axis_rot;
	private GuidoButtonGroupPanel bg_2nd_axis_rot;
	private GuidoButtonGroupPanel bg_3rd_axis_rot;
	
	// Define the axes
	private GuidoRadioButton rb1_axis;
	private GuidoRadioButton rb2_axis;
	private GuidoRadioButton rb3_axis;
	private GuidoRadioButton rb4_axis;
	private GuidoRadioButton rb5_axis;
	private GuidoRadioButton rb6_axis;

	// Sub axes rotation
	private GuidoRadioButton rb1_axis_rot;
	private GuidoRadioButton rb2_axis_rot;
	private GuidoRadioButton rb3_axis_rot;
	private GuidoRadioButton rb4_axis_rot;
	private GuidoRadioButton rb5_axis_rot;
	private GuidoRadioButton rb6_axis_rot;

    // Labels
    private GuidoLabel maxSearchRadiusLB;
    private GuidoLabel majorSemiRatioLB;
    private GuidoLabel majorMinorRatioLB;
    private GuidoLabel fileNameLB;
    private GuidoLabel bearingLB;
    private GuidoLabel dipLB;
	private GuidoLabel plungeLB;
    private GuidoLabel scaleLB;
	// File ID label
	private GuidoLabel fileIDLB;
    private GuidoLabel currentViewLB;
    private GuidoLabel viewLB;

    // Strings holding the latest values that have been entered into the
    // the bearing, plunge and dip fields.
	private String bearing; 
	private String plunge; 
	private String dip; 

    // The strings for the last valid values from the major semi and the major
    // minor ratio fields
	private String majorSemiRatio;
	private String majorMinorRatio;
	
	// Last valid search radius
	private String maxSearchRadius;

    // Strings containing the last valid values from the x, y and z origin label
	private String x;
	private String y;
	private String z;

    // The last valid file name and id entered
	private String fileName;
	private String fileID;

    // Flags to know whether the fields have been changed from their last valid
    // values
	private boolean fileNameChanged;
	private boolean fileIDChanged;

    // Flag showing that the entire form is not valid
	private boolean classifyFormAsInvalid;

    // BorderMLTHandler class to re name the border label of the panels
    private class BorderMLTHandler implements GuidoMLTHandler {
        private TitledBorder border;

        public BorderMLTHandler(TitledBorder b) {
            border = b;
        }

        public void applyTranslatedText(String text) {
            border.setTitle(text);
        }
    }

    /**
     * Creates a titled border under the untranslated key and registers it with the translator,
     * which can replace the title later.
     */
    private TitledBorder createTitledBorder(String untranslatedTitle) {
        TitledBorder border = BorderFactory.createTitledBorder(
                untranslatedTitle);

        BorderMLTHandler handler = new BorderMLTHandler(border);
        MLTranslator mlt = ClientManager.getMLT();
        if (mlt != null) {
            mlt.registerGuidoTranslation(untranslatedTitle, handler);
        }

        return border;
    }
	
	
	// Values kept between instances of the form
	private static String stat_bearing = "0";
	private static String stat_dip = "0";
	private static String stat_plunge = "0";
	private static String stat_ = "0";
	
	private static String stat_xOrigin = "0";
	private static String stat_yOrigin = "0";
	private static String stat_zOrigin = "0";
	
	/**
	 * Must match one of the combo box items exactly, or setCurrentValue in init has nothing to
	 * select.
	 */
	private static String stat_rotation_combobox = "Lannovan ZXY LRL";
	/**
	 * Axis pattern used by the "Other" convention, in the same seven-character layout the combo
	 * listener parses: three axis letters, a space, then three L/R rotation letters.
	 * setStaticOtherRotationParam rebuilds it whenever an axis or rotation changes.
	 */
	private static String stat_non_standard_rotation = "ZXY LRL";
	
	/**
	 * The first axis is always Z, so only the second and third axes and the three rotation
	 * directions are stored.
	 */
	private static String stat_bg_2nd_axis = "X";
	private static String stat_bg_3rd_axis = "Y";
	private static String stat_bg_1st_axis_rot = "L";
	private static String stat_bg_2nd_axis_rot = "R";
	private static String stat_bg_3rd_axis_rot = "L";
	
	private static String stat_majorMinorRatioTF = "1";
	private static String stat_majorSemiRatioTF = "1";
	private static String stat_maxSearchRadiusTF = "10";
	
    /**
     * Constructor. Passes the frame holding the parent window
     */
    public VisualiserForm( String flag ) {
        super(ClientManager.getActiveFrame());
        InitialiseForm(flag);
    }	
	
    /**
     * showBtn decides whether the Select XYZ and Refresh Graphics buttons are added to the origin
     * panel. addComponents reads it, so it must be assigned before InitialiseForm runs.
     */
    public VisualiserForm( String flag, boolean showBtn ) {
        super(ClientManager.getActiveFrame());
		showButtons = showBtn;
        // Initialise the dialog, make it modal and set its title
        InitialiseForm(flag);
    }
	
    /**
     * A flag of "1", compared case-insensitively, makes the dialog modal. Any other value makes it
     * modeless.
     */
    public void InitialiseForm( String flag ) {
        // Initialise the dialog, make it modal and set its title
		setName("Visualiser Form");
        if (flag.equalsIgnoreCase("1")) {
			setModal(true);
		} else
			setModal(false);
			
		fileHasBeenSaved = false;
		// The anonymous translation handler below needs a reference to this form, so it is
		// captured in a local variable.
		VisualiserForm vf = this;
		if (ClientManager.getMLT() == null) {
			setTitle("Ellipsoid Visualiser");
		} 
        else {
            ClientManager.getMLT().registerGuidoTranslation("Ellipsoid Visualiser", new GuidoMLTHandler() {
                public void applyTranslatedText(String translatedText) {
					vf.setTitle(translatedText);
                }
            });
        }
        // Any failure to fetch the translated tooltip is ignored, and the form then has no
        // tooltip.
        this.setHelpID("380", null);
        // Set the tooltip
        try {
            this.setToolTipText(ClientManager.getMLT().
							getMessageTranslation("VISUALISER_TOOLTIP").get());
        }
        catch(Exception e1) {}
		
		// Sets the initial size of the main panel before the components are laid out.
		getMainPanel().setPreferredSize(new Dimension(635,560));
		calc = new EllipsoidCalculationsHelper();
        fileName = "";
        fileID = "0";

        fileNameChanged = false;
        fileIDChanged = false;
        classifyFormAsInvalid = false;
		
		drawEllipsoid = false;
		
        // The helper and the file state must exist before init, because the validation handler in
        // applyLoadedValues checks calc and the listeners read fileName and fileID.
        init();
    }

    /**
     * The order matters. Components must exist before they are laid out, and listeners must be
     * attached before the stored values are applied. The axis groups must hold their stored values
     * before they are recorded into the axis fields. Finally the combo box value is set, and its
     * listener rewrites the axis and rotation buttons for that convention.
     */
    public void init() {
        // Create the components
        initComponents();

        // Add them to a containing panel
        addComponents();
        // Add listeners, define tooltips, etc
        addListeners();

        // Provisional values for handlers that run while the stored values are loaded.
        sec_axis = bg_2nd_axis.getCurrentValue();
        third_axis = bg_3rd_axis.getCurrentValue();
        first_axis_rot = bg_1st_axis_rot.getCurrentValue();
        sec_axis_rot = bg_2nd_axis_rot.getCurrentValue();
        third_axis_rot = bg_3rd_axis_rot.getCurrentValue();
        // Set the default values for the num fields
        setDefaultValues();
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
		
		// record the default axis order and axis rotation
		first_axis = bg_1st_axis.getCurrentValue();
		sec_axis = bg_2nd_axis.getCurrentValue();
		third_axis = bg_3rd_axis.getCurrentValue();

		first_axis_rot = bg_1st_axis_rot.getCurrentValue();
		sec_axis_rot = bg_2nd_axis_rot.getCurrentValue();
		third_axis_rot = bg_3rd_axis_rot.getCurrentValue();
		
		// For a product whose title starts with "gems", ignoring case, the combo opens on GEMS ADA
		// instead of the last used convention.
		if (ClientManager.getSSIOption("product_title") != null
			&& ClientManager.getSSIOption("product_title").toLowerCase().startsWith("gems"))   
			rotation_combobox.setCurrentValue("GEMS ADA");
			
		else
			rotation_combobox.setCurrentValue(stat_rotation_combobox);
			
		// Runs every restored field through the validator. This fills the last valid value strings
		// and builds the model before the form is shown.
		applyLoadedValues();
    }

    /**
     * Any exception while the components are being built, such as a missing translation, is
     * swallowed. Construction stops at that point, and later steps then meet the components that
     * were never created.
     */
    public void initComponents() {
        try
        {
            // Create the ellipsoid panel and give it the correct name.
            // The this component that performs all of the
            // calculations is passed to it
            ellipsoidPanel = new EllipsoidViewerPanel(calc);
            ellipsoidPanel.setName("Ellipsoid");

            // Set the tooltip text
            ellipsoidPanel.setToolTipText(ClientManager.getMLT().getMessageTranslation("DISPLAY_TOOLTIP").get());

            // Create the panel that holds the axes
            axisPanel = new AxisViewerPanel(ellipsoidPanel);
            axisPanel.setName("Axis");

            // Set tooltip text for this axes panel
            axisPanel.setToolTipText(ClientManager.getMLT().getMessageTranslation("AXIS_TOOLTIP").get());

            ellipsoidPanel.setAxisViewer(axisPanel);

            // Field holding the search radius
            maxSearchRadiusTF= new VisualiserField();
            maxSearchRadiusTF.setGuidoLabel("Search_Radius");
            maxSearchRadiusTF.setName("Search_Radius");
            // Tool tip text for the the max distance field
            maxSearchRadiusTF.setToolTipText(ClientManager.getMLT().
				getMessageTranslation("SEARCH_RADIUS_TOOLTIP").get());

            // The column counts only set preferred widths; they do not limit the length of the
            // entry.
            maxSearchRadiusTF.setColumns(4);

            // Labels holding the semi ratio and
            // ratio fields
            maxSearchRadiusLB = new GuidoLabel("SEARCH_RADIUS_LABEL");
			majorSemiRatioTF= new VisualiserField();
			majorSemiRatioTF.setGuidoLabel("Major_Semi-Major");
            majorSemiRatioTF.setName("Major_Semi-Major");
            majorSemiRatioTF.setColumns(4);

            // Tool tip text for the major semi ratio field.
            majorSemiRatioTF.setToolTipText(ClientManager.getMLT().
				getMessageTranslation("SEMI_RATIO_TOOLTIP").get());
            majorSemiRatioLB = new GuidoLabel("SEMI_RATIO_LABEL");

			majorMinorRatioTF= new VisualiserField();
			majorMinorRatioTF.setGuidoLabel("Major_Minor");
            majorMinorRatioTF.setName("Major_Minor");
            majorMinorRatioTF.setColumns(4);

            // Tool tip text for the major minor ratio field
            majorMinorRatioTF.setToolTipText(ClientManager.getMLT().
				getMessageTranslation("MINOR_RATIO_TOOLTIP").get());
			majorMinorRatioLB = new GuidoLabel("MINOR_RATIO_LABEL");
			
            // combo box
            rotation_combobox = new GuidoComboBox();
            // The item text carries the convention. The listener takes everything from the first
            // capital Z as the axis pattern, so for "Lannovan ZXY LRL" the pattern is "ZXY LRL". New
            // items need the pattern after their name, and the name itself must contain no capital
            // Z. "Other" has no pattern and switches to the user-defined one.
            rotation_combobox.setGuidoLabel("Axes of Rotation");
			rotation_combobox.addItem("Lannovan ZXY LRL");
			rotation_combobox.addItem("Geology ZYZ LLL");
			rotation_combobox.addItem("DataMine ZXY LLL");
			rotation_combobox.addItem("GEMS ADA");
			rotation_combobox.addItem("GEMS 1 ZXZ RRR");
			rotation_combobox.addItem("GEMS 2 ZYZ RRR");			
			rotation_combobox.addItem("GSLIB ZXY LRR");
			rotation_combobox.addItem("MapTek ZXY LRL");
			rotation_combobox.addItem("Medsystems ZXY LRL");
			rotation_combobox.addItem("Other");
			rotation_combobox.setExclusive(true);
			rotation_combobox.setNullAllowed(false);
            rotation_combobox.setToolTipText(ClientManager.getMLT().getMessageTranslation(
				"ROTATION_CONV_TIP").get());			

			// radiobutton
			rb1_axis = new GuidoRadioButton();
			rb2_axis = new GuidoRadioButton();
			rb3_axis = new GuidoRadioButton();
			rb1_axis.setCaption("Z");
			rb1_axis.setSelectedValue("Z");
			rb1_axis.setCurrentValue("Z");
			rb1_axis.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_1ST_AXIS_TIP").get());	
			
			rb2_axis.setCaption("X");
			rb3_axis.setCaption("Y");
			rb2_axis.setSelectedValue("X");
			rb3_axis.setSelectedValue("Y");
			rb2_axis.setCurrentValue("X");
			rb2_axis.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_2ND_X_AXIS_TIP").get());
			rb3_axis.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_2ND_Y_AXIS_TIP").get());	
			
			// Third axis choices. sec_axis_listener disables whichever of X and Y the second axis
			// already uses, so the two axes never match.
			rb4_axis = new GuidoRadioButton();
			rb5_axis = new GuidoRadioButton();
			rb6_axis = new GuidoRadioButton();
			rb4_axis.setSelectedValue("X");
			rb5_axis.setSelectedValue("Y");
			rb6_axis.setSelectedValue("Z");
			rb4_axis.setCaption("X");
			rb5_axis.setCaption("Y");
			rb6_axis.setCaption("Z");	
			rb4_axis.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_3RD_X_AXIS_TIP").get());
			rb5_axis.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_3RD_Y_AXIS_TIP").get());
			rb6_axis.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_3RD_Z_AXIS_TIP").get());	
			rb5_axis.setCurrentValue("Y");
			
			// left/right rotate
			rb1_axis_rot = new GuidoRadioButton();
			rb2_axis_rot = new GuidoRadioButton();
			rb1_axis_rot.setCaption("L");
			rb2_axis_rot.setCaption("R");
			rb1_axis_rot.setSelectedValue("L");
			rb2_axis_rot.setSelectedValue("R");
			rb1_axis_rot.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_1ST_AXIS_LEFT_ROT_TOOLTIP").get());	
			rb2_axis_rot.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_1ST_AXIS_RIGHT_ROT_TOOLTIP").get());	
			
			rb3_axis_rot = new GuidoRadioButton();
			rb4_axis_rot = new GuidoRadioButton();
			rb3_axis_rot.setCaption("L");
			rb4_axis_rot.setCaption("R");
			rb3_axis_rot.setSelectedValue("L");
			rb4_axis_rot.setSelectedValue("R");
			rb3_axis_rot.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_2ND_AXIS_LEFT_ROT_TOOLTIP").get());	
			rb4_axis_rot.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_2ND_AXIS_RIGHT_ROT_TOOLTIP").get());	
			
			rb5_axis_rot = new GuidoRadioButton();
			rb6_axis_rot = new GuidoRadioButton();
			rb5_axis_rot.setCaption("L");
			rb6_axis_rot.setCaption("R");
			rb5_axis_rot.setSelectedValue("L");
			rb6_axis_rot.setSelectedValue("R");
			rb5_axis_rot.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_3RD_AXIS_LEFT_ROT_TOOLTIP").get());	
			rb6_axis_rot.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("ELLIP_3RD_AXIS_RIGHT_ROT_TOOLTIP").get());	
			rb1_axis_rot.setCurrentValue("L");
			rb4_axis_rot.setCurrentValue("R");	
			rb5_axis_rot.setCurrentValue("L");			
			// Axis and rotation buttons start disabled. They are enabled only while the convention
			// is "Other", and otherwise they only display the pattern of the chosen convention.
			axis_rot_rb_OnOff(false);
			
			
            // Generate the fields that will be this the String file origin
            xOriginTF = new VisualiserField();
            xOriginTF.setName("X_Origin");
            xOriginTF.setColumns(8);
            // Tool tip text for the x origin
            xOriginTF.setToolTipText(ClientManager.getMLT().
				getMessageTranslation("ORIGIN_X_TOOLTIP").get());
            // Overwritten again by setDefaultValues, which restores the same stored origin.
            xOriginTF.setText(stat_xOrigin);

            yOriginTF = new VisualiserField();
            yOriginTF.setName("Y_Origin");
            yOriginTF.setColumns(8);
            // Tool tip text for the y origin
            yOriginTF.setToolTipText(ClientManager.getMLT().
				getMessageTranslation("ORIGIN_Y_TOOLTIP").get());
            yOriginTF.setText(stat_yOrigin);

            zOriginTF = new VisualiserField();
            zOriginTF.setName("Z_Origin");
            zOriginTF.setColumns(8);
            // Tool tip text for the z origin
            zOriginTF.setToolTipText(ClientManager.getMLT().
				getMessageTranslation("ORIGIN_Z_TOOLTIP").get());
            zOriginTF.setText(stat_zOrigin);

            // Field holding the bearing value in degs
            bearingLB = new GuidoLabel("BEARING_LABEL");

            bearingTF = new VisualiserField();
            bearingTF.setName("Bearing");
            bearingTF.setColumns(4);
            // Tool tip text for the bearing field
            bearingTF.setToolTipText(ClientManager.getMLT().
				getMessageTranslation("BEARING_TOOLTIP").get());
            // Placeholder only; setDefaultValues replaces it with the stored bearing.
            bearingTF.setCurrentValue("0.0");

            // Field holding the dip value in degs
            dipLB = new GuidoLabel("DIP_LABEL");

            dipTF = new VisualiserField();
            dipTF.setName("Dip");
            dipTF.setColumns(4);
            // Tool tip text for the dip field
            dipTF.setToolTipText(ClientManager.getMLT().
				getMessageTranslation("DIP_TOOLTIP").get());
            dipTF.setCurrentValue("0.0");

            // Field holding the plunge value in degs
            plungeLB = new GuidoLabel("PLUNGE_LABEL");

            plungeTF = new VisualiserField();
            plungeTF.setName("Plunge");
            plungeTF.setColumns(4);
            // Tool tip text for the plunge field
            plungeTF.setToolTipText(ClientManager.getMLT().
				getMessageTranslation("PLUNGE_TOOLTIP").get());
            plungeTF.setCurrentValue("0.0");
			
            // Button for viewing the model in plan
            planViewBT = new GuidoButton();
            planViewBT.setName("Plan");
            planViewBT.setCaption(PLAN);
            // Tool tip text for the plan view button
            planViewBT.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("PLAN_VIEW_TOOLTIP").get());
            // Viewing the model in section and long section
            sectionViewBT = new GuidoButton();
            sectionViewBT.setName("Section");
            sectionViewBT.setCaption(SECTION);
            // Tool tip text for the section view button
            sectionViewBT.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("SECTION_VIEW_TOOLTIP").get());
            longSectionViewBT = new GuidoButton();
            longSectionViewBT.setName("Long_Section");
            longSectionViewBT.setCaption(LONG_SECTION);
            // Tool tip text for the long section view button
            longSectionViewBT.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("LONG_SECTION_VIEW_TOOLTIP").get());
         
            // Select XYZ button
            selectXYZBT = new GuidoButton();
            selectXYZBT.setName("Select_XYZ");
            selectXYZBT.setCaption(Select_XYZ);
            // Tool tip text for the select XYZ button
            selectXYZBT.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("SELECT_XYZ_TOOLTIP").get());

			// Refresh graphics 
            RefreshGraphicsBT = new GuidoButton();
            RefreshGraphicsBT.setName("Refresh_Graphics");
			// Tool tip text 
			RefreshGraphicsBT.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("REFRESH_GRAPHICS_TOOLTIP").get());
			RefreshGraphicsBT.setIcon(new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/refresh.png")));
            // Labels to see what view is in use
            viewLB = new GuidoLabel("VIEW_LABEL");

            currentViewLB = new GuidoLabel(PLAN);

            // Slider to control the scale of the model
            scaleLB = new GuidoLabel("SCALE_LABEL");
            // Make the slider
            wireFrameScale = new GuidoSlider();
            wireFrameScale.setName("Slider");
            // Let the slider have values of 1 to 4, and set its
            // initial value to be 2
            wireFrameScale.setMinimum(1);
            wireFrameScale.setMaximum(4);
            wireFrameScale.setValue(2);

            // Put a tick at every value
            wireFrameScale.setMajorTickSpacing(1);
            wireFrameScale.setMinorTickSpacing(1);
            wireFrameScale.setPaintTicks(true);
            wireFrameScale.setPaintLabels(true);
            // Tool tip text for the wire frame appearance slider
            wireFrameScale.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("APPEARANCE_TOOLTIP").get());

            // Make the check box and make it be active by default
            showLabelsCB = new GuidoCheckBox();
            showLabelsCB.setName("Show_labels");
            showLabelsCB.setCaption("SHOW_LABELS_CAPTION");
            // Labels start shown. The check box listener rebuilds the model whenever this changes.
            showLabelsCB.setSelected(true);
            // Tool tip text for the show labels check box
            showLabelsCB.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("SHOW_LABELS_TOOLTIP").get());

            // Label that show asking the user for the string file ID
            fileIDLB = new GuidoLabel("ID");
			
            // String file id variable
            fileIDTF = new VisualiserField();
            fileIDTF.setGuidoLabel("FileID");
            fileIDTF.setName("FileID");
            fileIDTF.setColumns(4);
            // The id starts empty and is marked valid, so an untouched id does not block
            // validation. generateCompleteFileName treats an empty id as "0".
            fileIDTF.setText("");
            fileIDTF.setValidated(true);
            fileNameLB = new GuidoLabel("Location");

            // The fields that will hold the location and string ID
            fileLocationFB = new GuidoFileBrowserField();
            // The link field ties the file browser to the FileID field, and the mask limits
            // browsing to .str string files.
            fileLocationFB.setCurrentValue(null);
			fileLocationFB.setLinkField1("FileID");
            fileLocationFB.setFileMask("*.str");
            fileLocationFB.setName("File_Location");

            // The save button
            fileSaveBT = new GuidoButton();
            fileSaveBT.setCaption("Save Now");

            // Tool tip text for the file save button
            fileSaveBT.setToolTipText(ClientManager.getMLT().
					getMessageTranslation("FILE_GENERATION_TOOLTIP").get());
        }
        catch (java.lang.Exception ignore)
        {}
    }

    /**
     * Builds the layout. In the statistics product the appearance panel replaces the file and
     * origin panels in the bottom row instead of sitting beside the preview, and the OK button is
     * hidden.
     */
    public void addComponents()
    {
		ClientManager cm = ClientManager.getSharedInstance();
		
        // Make the panel that will hold the check box and the slider
        GuidoPanel appearancePanel = new GuidoPanel();
        appearancePanel.setLayout(new BoxLayout(appearancePanel, BoxLayout.Y_AXIS));

        appearancePanel.setBorder(createTitledBorder("APPEARANCE_PANEL_LABEL"));

        GuidoPanel scalePanel = new GuidoPanel();
        scalePanel.setLayout(new FlowLayout());

        // Add the labels and the slider to their respective panels
        scalePanel.add(wireFrameScale);
        // Add the various component to the appearance control panel
        appearancePanel.add(showLabelsCB);
        appearancePanel.add(scaleLB);
        appearancePanel.add(scalePanel);

        // Main panel used to display the ellipsoid model.
        // It uses a custom layout that keeps the model central to
        // the panel.
        GuidoPanel mainDisplayPanel = new GuidoPanel();
        mainDisplayPanel.setLayout(new CentreLineLayout(1));

        // Nested panel that uses the same type of layout but just doesn't
        // have the border
        GuidoPanel mainDisplayPanel_2 = new GuidoPanel();
        mainDisplayPanel_2.setLayout(new CentreLineLayout(1));
        // Add elllipsoid and axes panels
        mainDisplayPanel_2.add(ellipsoidPanel);
        mainDisplayPanel_2.add(axisPanel);

        mainDisplayPanel.add(mainDisplayPanel_2);
        // Add the appearance panel
		if (!cm.getProduct().equals("statistics"))
			mainDisplayPanel.add(appearancePanel);
		
        // The inputPanel is where all the input controls sit. The panel
        // uses a gridbag layout
        GuidoPanel inputPanel = new GuidoPanel();
        inputPanel.setLayout(new GridBagLayout());

        // One GridBag column; each row of controls is added below the previous one by incrementing
        // gridy.
        GridBagConstraints gbc = new GridBagConstraints(
            0, 0, // x,y
            1, 1, // w,h
            0.0, 0.0, // weightx,weighty
            GridBagConstraints.WEST, // anchor
            GridBagConstraints.NONE, // fill
            new Insets(1,1,1,1), // insets
            0, 0 // ipadx, ipady
        );

        // Create the panel that will hold the ratio controls and include the fields
        GuidoPanel ratioPanel = new GuidoPanel();
        // This type of layout will automatically wrap the components within it
        // to fit them in
        ratioPanel.setLayout(new CentreLineLayout());
        ratioPanel.setBorder(createTitledBorder("Anisotropy Ratios"));

        // Add the max distance field and its label
        ratioPanel.add(maxSearchRadiusLB);
        ratioPanel.add(maxSearchRadiusTF);

        // Add the major semi-minor ratio field
        ratioPanel.add(majorSemiRatioLB);
        ratioPanel.add(majorSemiRatioTF);

        // Add the major-minor ratio field
        ratioPanel.add(majorMinorRatioLB);
        ratioPanel.add(majorMinorRatioTF);

 
		
        // Make the panel that will hold bearing, plunge and dip values.
        GuidoPanel orientationPanel = new GuidoPanel();
        orientationPanel.setLayout(new CentreLineLayout());

        orientationPanel.setBorder(createTitledBorder("Orientation"));

        // Add the various gui components to the panel
        orientationPanel.add(bearingLB);
        orientationPanel.add(bearingTF);

        orientationPanel.add(plungeLB);
        orientationPanel.add(plungeTF);

        orientationPanel.add(dipLB);
        orientationPanel.add(dipTF);

		// define the axis order, assume the first axis is always vertical
		
		bg_1st_axis = new GuidoButtonGroupPanel();
		bg_1st_axis.setBorder(createTitledBorder("First Axis"));				
		bg_1st_axis.addGuidoObject(rb1_axis);
		
		bg_2nd_axis = new GuidoButtonGroupPanel();
		bg_2nd_axis.setBorder(createTitledBorder("Second Axis"));				
		bg_2nd_axis.addGuidoObject(rb2_axis);
		bg_2nd_axis.addGuidoObject(rb3_axis);
		
		bg_3rd_axis = new GuidoButtonGroupPanel();
		bg_3rd_axis.setBorder(createTitledBorder("Third Axis"));				
		bg_3rd_axis.addGuidoObject(rb4_axis);
		bg_3rd_axis.addGuidoObject(rb5_axis);		
		bg_3rd_axis.addGuidoObject(rb6_axis);
		

		// Left and Right direction for the first axis
		bg_1st_axis_rot = new GuidoButtonGroupPanel();
		bg_1st_axis_rot.setBorder(createTitledBorder("1st Rotation"));				
		bg_1st_axis_rot.addGuidoObject(rb1_axis_rot);
		bg_1st_axis_rot.addGuidoObject(rb2_axis_rot);
		
		
		bg_2nd_axis_rot = new GuidoButtonGroupPanel();
		bg_2nd_axis_rot.setBorder(createTitledBorder("2nd Rotation"));				
		bg_2nd_axis_rot.addGuidoObject(rb3_axis_rot);
		bg_2nd_axis_rot.addGuidoObject(rb4_axis_rot);
		
		bg_3rd_axis_rot = new GuidoButtonGroupPanel();
		bg_3rd_axis_rot.setBorder(createTitledBorder("3rd Rotation"));				
		bg_3rd_axis_rot.addGuidoObject(rb5_axis_rot);
		bg_3rd_axis_rot.addGuidoObject(rb6_axis_rot);
		

		// put the origin in one panel
        GuidoPanel originPanel = new GuidoPanel();
        originPanel.setLayout(new CentreLineLayout());

        originPanel.setBorder(createTitledBorder("String File Origin"));

        // Add the various fields to the panel
        originPanel.add(new GuidoLabel("Y"));
        originPanel.add(yOriginTF);

        originPanel.add(new GuidoLabel("X"));
        originPanel.add(xOriginTF);

        originPanel.add(new GuidoLabel("Z"));
        originPanel.add(zOriginTF);
		
		// The graphics buttons only make sense when the form is opened with showBtn set.
		if (showButtons) {
			originPanel.add(selectXYZBT);
			originPanel.add(RefreshGraphicsBT);
		}
		
		// view panel
        GuidoPanel viewPanel = new GuidoPanel();
        viewPanel.setLayout(new CentreLineLayout(1));
        viewPanel.setBorder(createTitledBorder("View"));
		
        // Add the plan, section and long section buttons and the
        // labels to the  panel
		GuidoPanel top = new GuidoPanel();
		top.add(planViewBT);
		top.add(sectionViewBT);
		top.add(longSectionViewBT);	
		
		GuidoPanel bottom = new GuidoPanel();
		bottom.add(viewLB);
		bottom.add(currentViewLB);	
		
		viewPanel.add(top);
		viewPanel.add(bottom);

		
        // Make a panel to hold the components needed to set the location
        // and name of the strings file.
        GuidoPanel printToFilePanel = new GuidoPanel();
        // This type of layout will make it wrap components so that
        // they fir on the container.
        printToFilePanel.setLayout(new CentreLineLayout());
		

        printToFilePanel.setBorder(createTitledBorder("FILE_PANEL_LABEL"));

		GuidoPanel pan = new GuidoPanel();
		pan.setLayout(new BorderLayout());
		pan.setPreferredSize(new Dimension(100, 20));
		pan.add(fileLocationFB, BorderLayout.CENTER);
		
        // Add the labels and fields
		printToFilePanel.add(fileNameLB);
		printToFilePanel.add(pan);
		printToFilePanel.add(fileIDLB);
        printToFilePanel.add(fileIDTF);
		// Empty panel used as a spacer between the id field and the save button.
		printToFilePanel.add(new GuidoPanel());
        printToFilePanel.add(fileSaveBT);
		
		// add controls to different panels
		GuidoPanel row1Panel = new GuidoPanel();
		row1Panel.add(ratioPanel);
		row1Panel.add(orientationPanel);
		
		GuidoPanel row4Panel = new GuidoPanel();
		if (!cm.getProduct().equals("statistics")) {
			row4Panel.add(printToFilePanel);
			row4Panel.add(originPanel);
		} else {
			row4Panel.add(appearancePanel);
		}
		
		GuidoPanel axis_order = new GuidoPanel();
		axis_order.add(bg_1st_axis);
		axis_order.add(bg_2nd_axis);
		axis_order.add(bg_3rd_axis);
		
		GuidoPanel rotate_direction = new GuidoPanel();
		rotate_direction.add(bg_1st_axis_rot);
		rotate_direction.add(bg_2nd_axis_rot);
		rotate_direction.add(bg_3rd_axis_rot);
		
		GuidoPanel rotation_convention = new GuidoPanel();
		rotation_convention.setLayout(new BoxLayout(rotation_convention, BoxLayout.Y_AXIS));
        rotation_convention.setBorder(createTitledBorder("Axes of Rotation"));
		
		rotation_convention.add(rotation_combobox);
		rotation_convention.add(axis_order);
		rotation_convention.add(rotate_direction);		
		
        // Add the controls panel to the main input panel
        inputPanel.add(row1Panel, gbc);
		
		
        gbc.gridy++;
        inputPanel.add(rotation_convention, gbc);		

		
        gbc.gridy++;
        inputPanel.add(viewPanel, gbc);

        gbc.gridy++;
        inputPanel.add(row4Panel, gbc);


        // This is the main panel for the visualiser its primary
        // purpose is to hold the other components together
        GuidoPanel etchedMainPanel = new GuidoPanel();

        // Add the panel with the input controls and the model panel
        etchedMainPanel.add(inputPanel);
        etchedMainPanel.add(mainDisplayPanel);

        // Add the main panel
        this.add(etchedMainPanel);
        // Finally add the dialog buttons and pack the main dialog panel
        this.addDefaultButtons();
		// hide the OK button for the statistics product
		if (cm.getProduct().equals("statistics"))
			this.okButton.setVisible(false);
		
        this.pack();
    }

    /**
     * The numeric fields validate and store their value when they lose focus, not on every
     * keystroke.
     */
    public void addListeners()
    {
        maxSearchRadiusTF.addFocusListener(new FieldInputValidationHandler());
        majorSemiRatioTF.addFocusListener(new FieldInputValidationHandler());
        majorMinorRatioTF.addFocusListener(new FieldInputValidationHandler());

        xOriginTF.addFocusListener(new FieldInputValidationHandler());
        yOriginTF.addFocusListener(new FieldInputValidationHandler());
        zOriginTF.addFocusListener(new FieldInputValidationHandler());

        bearingTF.addFocusListener(new FieldInputValidationHandler());
        dipTF.addFocusListener(new FieldInputValidationHandler());
        plungeTF.addFocusListener(new FieldInputValidationHandler());

		// Apply the axis order and rotation directions of the chosen convention
		rotation_combobox.addGuidoListener(new GuidoActionListenerAdapter() {
			public void guidoValueChangedActionEvent(GuidoActionEvent e) {
				String current_value = rotation_combobox.getCurrentValue();
				boolean other = false;
				// GEMS ADA is shown under its own name but is treated as the ZXY LRL pattern.
				if (current_value.equals("GEMS ADA"))
					current_value = "GEMS ZXY LRL";
				int i = current_value.indexOf("Z");
				String axis_rot;
				// No capital Z means the item is "Other", so the user-defined pattern is applied
				// and the buttons are unlocked.
				if (i == -1) {
					axis_rot = stat_non_standard_rotation;
					other = true;
					}
				else
					axis_rot = current_value.substring(i);

				// Only the button named by the pattern is set, which selects it within its group.
				rb1_axis.setCurrentValue("Z");	
				if (axis_rot.charAt(1) == 'X')
					rb2_axis.setCurrentValue("X");
				else
					rb3_axis.setCurrentValue("Y");
					
				if (axis_rot.charAt(2) == 'X')
					rb4_axis.setCurrentValue("X");
				else if (axis_rot.charAt(2) == 'Y')
					rb5_axis.setCurrentValue("Y");
				else
					rb6_axis.setCurrentValue("Z");
				
				if (axis_rot.charAt(4) == 'L')
					rb1_axis_rot.setCurrentValue("L");
				else
					rb2_axis_rot.setCurrentValue("R");
				if (axis_rot.charAt(5) == 'L')
					rb3_axis_rot.setCurrentValue("L");
				else
					rb4_axis_rot.setCurrentValue("R");
				if (axis_rot.charAt(6) == 'L')
					rb5_axis_rot.setCurrentValue("L");
				else
					rb6_axis_rot.setCurrentValue("R");

				// For "Other" both axis listeners rerun the axis consistency checks. For a fixed
				// convention only the third axis listener runs, followed by recording the groups.
				axis_rot_rb_OnOff(other);
				if (other) {
					sec_axis_listener();
					third_axis_listenener();	
				}
				else {
					third_axis_listenener();	
	
				sec_axis = bg_2nd_axis.getCurrentValue();
				third_axis = bg_3rd_axis.getCurrentValue();

				first_axis_rot = bg_1st_axis_rot.getCurrentValue();
				sec_axis_rot = bg_2nd_axis_rot.getCurrentValue();
				third_axis_rot = bg_3rd_axis_rot.getCurrentValue();

				ellipsoidPanel.orientateModelInCurrentView(sec_axis,third_axis,first_axis_rot,sec_axis_rot,third_axis_rot);
				stat_bg_2nd_axis = bg_2nd_axis.getCurrentValue();
				stat_bg_3rd_axis = bg_3rd_axis.getCurrentValue();
				stat_bg_1st_axis_rot = bg_1st_axis_rot.getCurrentValue();				
				stat_bg_2nd_axis_rot = bg_2nd_axis_rot.getCurrentValue();
				stat_bg_3rd_axis_rot = bg_3rd_axis_rot.getCurrentValue();
				changePitch_Plunge_label();
				}
			// Remembered for the next instance, whatever branch ran.
			stat_rotation_combobox = rotation_combobox.getCurrentValue();
			}
		}
		);			

		bg_1st_axis.addGuidoListener( new GuidoActionListenerAdapter() {
			public void guidoValueChangedActionEvent(GuidoActionEvent e) {
				ellipsoidPanel.orientateModelInCurrentView(sec_axis,third_axis,first_axis_rot,sec_axis_rot,third_axis_rot);
			}
		}
		);
		
		// Changes to the second or third axis go through the listener methods, which also keep the
		// two axes distinct.
		bg_2nd_axis.addGuidoListener( new GuidoActionListenerAdapter() {
			public void guidoValueChangedActionEvent(GuidoActionEvent e) {
				sec_axis_listener();
			}
		}
		);
		
		bg_3rd_axis.addGuidoListener( new GuidoActionListenerAdapter() {
			public void guidoValueChangedActionEvent(GuidoActionEvent e) {
				third_axis_listenener();
			}	
		}
		);
		
		// Each rotation group updates its field, reorients the preview and stores the choice.
		// Under "Other" it also rebuilds the user-defined pattern, so switching conventions and
		// back restores it.
		bg_1st_axis_rot.addGuidoListener( new GuidoActionListenerAdapter() {
			public void guidoValueChangedActionEvent(GuidoActionEvent e) {
				first_axis_rot = bg_1st_axis_rot.getCurrentValue();
				ellipsoidPanel.orientateModelInCurrentView(sec_axis,third_axis,first_axis_rot,sec_axis_rot,third_axis_rot);
				stat_bg_1st_axis_rot = bg_1st_axis_rot.getCurrentValue();
				if (rotation_combobox.getCurrentValue().equals("Other"))
					setStaticOtherRotationParam();	
			}	
		}
		);		
		
		bg_2nd_axis_rot.addGuidoListener( new GuidoActionListenerAdapter() {
			public void guidoValueChangedActionEvent(GuidoActionEvent e) {
				sec_axis_rot = bg_2nd_axis_rot.getCurrentValue();
				ellipsoidPanel.orientateModelInCurrentView(sec_axis,third_axis,first_axis_rot,sec_axis_rot,third_axis_rot);
				stat_bg_2nd_axis_rot = bg_2nd_axis_rot.getCurrentValue();
				if (rotation_combobox.getCurrentValue().equals("Other"))
					setStaticOtherRotationParam();	
			}	
		}
		);
		
		bg_3rd_axis_rot.addGuidoListener( new GuidoActionListenerAdapter() {
			public void guidoValueChangedActionEvent(GuidoActionEvent e) {
				third_axis_rot = bg_3rd_axis_rot.getCurrentValue();
				ellipsoidPanel.orientateModelInCurrentView(sec_axis,third_axis,first_axis_rot,sec_axis_rot,third_axis_rot);
				stat_bg_3rd_axis_rot = bg_3rd_axis_rot.getCurrentValue();
				if (rotation_combobox.getCurrentValue().equals("Other"))
					setStaticOtherRotationParam();	
			}
		}
		);				
		

        // Make a listener to change the view to plan
        planViewBT.addActionListener(new ActionListener() {
            // The view index is set before the view method runs; 0 is plan, 1 section, 2 long
            // section.
            public void actionPerformed(ActionEvent e) {
                ellipsoidPanel.setView(0);
				ellipsoidPanel.viewModelInPlan();
                currentViewLB.setText(PLAN);
            }
        });

        // Make a listener to change the view to section
        sectionViewBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ellipsoidPanel.setView(1);
                ellipsoidPanel.viewModelInSection();                
                currentViewLB.setText(SECTION);
            }
        });
		
        // Make a listener to change the view to Long Section
        longSectionViewBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ellipsoidPanel.setView(2);
                ellipsoidPanel.viewModelInLongSection();
                currentViewLB.setText(LONG_SECTION);
            }
        });

		
        // Make a listener to toggle the ellipsoid labels
        showLabelsCB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ellipsoidPanel.showViewerLabels(showLabelsCB.isSelected());
                // Refresh the ellipsoid model to remove or show the labels
                ellipsoidPanel.createModel();
            }
        });		
		
        // Mark that the ellipsoid should be drawn in graphics
        selectXYZBT.addActionListener(new ActionListener() {
            // Only arms the flag. The draw happens when convertXYZAndDisplayInGraphics is called
            // with a picked point, and that call sends to the server and clears the flag.
            public void actionPerformed(ActionEvent e) {
				drawEllipsoid = true;
            }
        });
		
        // Draw the ellipsoid in graphics now
        RefreshGraphicsBT.addActionListener(new ActionListener() {
            // Sends the current parameters to DrawEllipsoidOnGraphics instead of writing a string
            // file, then clears the flag so later saves still go to a file.
            public void actionPerformed(ActionEvent e) {
				drawEllipsoid = true;
				sendToServer();
				drawEllipsoid = false;
            }
        });

        wireFrameScale.addChangeListener(new SliderListener());
		
        // The location in which the String file will be saved
        // If the current string file location has been altered then
        // the file is marked as not saved
        fileLocationFB.addFocusListener(new FocusListener() {
            // The comparison ignores case, matching generateCompleteFileName, which lowercases the
            // name.
            public void focusLost(FocusEvent fe) {
                String tempLocation =
                        fileLocationFB.getCurrentValue();
                if (!tempLocation.equalsIgnoreCase(fileName)) {
                    fileNameChanged = true;

                    fileHasBeenSaved = false;
                }
                else {
                    fileNameChanged = false;
                }
            }

            public void focusGained(FocusEvent fe)
            {}

        });		
	
        // The file id of the save file.
        // If the current string file id has been altered then
        // the file is marked as not saved.
        fileIDTF.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent fe) {
                String tempID = fileIDTF.getText();
                if (!tempID.equalsIgnoreCase(fileID)) {
                    fileIDChanged = true;

                    fileHasBeenSaved = false;
                }
                else {
                    fileIDChanged = false;
                }
            }

            public void focusGained(FocusEvent fe)
            {}
        });

        // Save the model
        fileSaveBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				
                // Nothing is sent unless every field in the form validates. shouldFileBeSaved may
                // also ask the user to confirm an overwrite.
                if (validateContainer(getContentPane())) {
                    if(shouldFileBeSaved()) {
						fileHasBeenSaved = true;
                        sendToServer();
                    }
                    else {
                        Messager.warning("CANNOT_SAVE_TO_STRING_FILE");
                    }
                }
                else {
                    // The form is invalid so the file is not saved
                    fileHasBeenSaved = false;
                }
            }
        });
    }
	
	/**
	 * Keeps the third axis different from the second. With second X, third X is disabled and a
	 * third X becomes Y. With second Y, third Y is disabled and a third Y becomes X. The rotation
	 * fields are then reread and the preview is reoriented.
	 */
	public void sec_axis_listener(){
		
		sec_axis = bg_2nd_axis.getCurrentValue();
		
		if (sec_axis == "X") {
			if (third_axis == "X") {
				third_axis = "Y";
				rb5_axis.setCurrentValue("Y");	
			}
			rb4_axis.setEnabled(false);
			rb5_axis.setEnabled(true);			
		}
		else {
			if (third_axis == "Y") {
				third_axis = "X";
				rb4_axis.setCurrentValue("X");	
			}
			rb4_axis.setEnabled(true);
			rb5_axis.setEnabled(false);				
		}
		// Reread from the group, since the button change above may have moved the selection.
		third_axis = bg_3rd_axis.getCurrentValue();
		first_axis_rot = bg_1st_axis_rot.getCurrentValue();				
		sec_axis_rot = bg_2nd_axis_rot.getCurrentValue();
		third_axis_rot = bg_3rd_axis_rot.getCurrentValue();

		ellipsoidPanel.orientateModelInCurrentView(sec_axis,third_axis,first_axis_rot,sec_axis_rot,third_axis_rot);
		stat_bg_2nd_axis = bg_2nd_axis.getCurrentValue();		
		setStaticOtherRotationParam();
		changePitch_Plunge_label();	
		}	
	
	
	/**
	 * Reapplies the current dip under the new third axis. The panel may adjust the dip, so the
	 * adjusted value is written back to the field. Nothing happens while the dip field is empty.
	 */
	public void third_axis_listenener(){
		
		third_axis = bg_3rd_axis.getCurrentValue();
		String dipTFValue = dipTF.getCurrentValue();
		if ( dipTFValue.length() > 0) {

				try {
					ellipsoidPanel.setDip(Double.parseDouble(dipTFValue), third_axis);
					// refresh dip box value
					dipTF.setCurrentValue(String.valueOf(ellipsoidPanel.getDip()));
				} catch (NumberFormatException nfe) {
					// A non-numeric dip is left as typed; field validation reports it
				}
			
			// Drop a trailing ".0" from the dip shown
			String tmp = dipTF.getCurrentValue();
			int i = tmp.indexOf(".");
			if ( i > 0 && i + 1 < tmp.length() ) {
				if (tmp.substring(i + 1).matches("0+")) {
					String str = tmp.substring(0,i);
					if (str.length() > 0)					
						dipTF.setCurrentValue(str);
					else
						dipTF.setCurrentValue("0");
					}
				}
					
			ellipsoidPanel.orientateModelInCurrentView(sec_axis,third_axis,first_axis_rot,sec_axis_rot,third_axis_rot);
			stat_bg_3rd_axis = bg_3rd_axis.getCurrentValue();
			setStaticOtherRotationParam();
			changePitch_Plunge_label();			
			}
		}	
	

    /**
     * Method to put the stored values into the fields and button groups
     */
    public void setDefaultValues() {

        bearingTF.setCurrentValue(stat_bearing);
        dipTF.setCurrentValue(stat_dip);
		plungeTF.setCurrentValue(stat_plunge);
        xOriginTF.setCurrentValue(stat_xOrigin);
        yOriginTF.setCurrentValue(stat_yOrigin);
        zOriginTF.setCurrentValue(stat_zOrigin);	
		bg_2nd_axis.setCurrentValue(stat_bg_2nd_axis);	
		bg_3rd_axis.setCurrentValue(stat_bg_3rd_axis);
		
		bg_1st_axis_rot.setCurrentValue(stat_bg_1st_axis_rot);
		bg_2nd_axis_rot.setCurrentValue(stat_bg_2nd_axis_rot);
		bg_3rd_axis_rot.setCurrentValue(stat_bg_3rd_axis_rot);
		
		majorMinorRatioTF.setCurrentValue(stat_majorMinorRatioTF);
		majorSemiRatioTF.setCurrentValue(stat_majorSemiRatioTF);
		maxSearchRadiusTF.setCurrentValue(stat_maxSearchRadiusTF);
    }

    /**
     * Method that initialises the String file origin values to the stored ones
     */
    public void setDefaultOrigin() {
        // Set the string origin values to the stored values
        x = stat_xOrigin;
        y = stat_yOrigin;
        z = stat_zOrigin;

        FieldInputValidationHandler fh = new FieldInputValidationHandler();
        fh.setValidValue(xOriginTF);
        fh.setValidValue(yOriginTF);
        fh.setValidValue(zOriginTF);
    }

    /**
     * Returns OK if the form was applied, saving the string file first if
     * needed, otherwise CANCEL
     *
     * @return    CANCEL or OK
     */
    public int getReturnStatus() {
        int returnVal = CANCEL;
        String status = getStatus();
		boolean valid = true;
        if (status.equals("apply")) {
			returnVal = OK;
			
            if (!fileHasBeenSaved || fileNameChanged || fileIDChanged) {

                // Check whether the file can be saved
                if (shouldFileBeSaved()) {
                    if (!fileLocationFB.getCurrentValue().equals("")) {
                    	sendToServer();
                    }
                }
            }
        }
        return returnVal;
    }
	
    /**
     * Asks the server to turn canvas coordinates into a world origin. The origin is shown to three
     * decimals, e.g. 1234.5 becomes "1234.500", and the fields are accepted. sendToServer then
     * draws the ellipsoid in graphics if Select XYZ armed the flag, and otherwise writes the
     * string file. A timeout skips all of this silently.
     */
    public void convertXYZAndDisplayInGraphics(int xVal, int yVal ) {

        try {
			FieldInputValidationHandler hd = new FieldInputValidationHandler();
            // compute canvas coordinate y,  x
            DataBuffer buffer = ClientManager.getDataBufferFactory().create();

            buffer.setRealValue("SetOriginX", xVal );
            buffer.setRealValue("SetOriginY", yVal );
            ExecServerFunction.exec("ComputeCanvasCoOrd", buffer);


            xOriginTF.setText(String.format("%.3f", buffer.getRealValue("SetOriginX")));
            yOriginTF.setText(String.format("%.3f", buffer.getRealValue("SetOriginY")));
            zOriginTF.setText(String.format("%.3f", buffer.getRealValue("SetOriginZ")));
			
			hd.setValidValue(xOriginTF);
			hd.setValidValue(yOriginTF);
			hd.setValidValue(zOriginTF);
			
			// if drawEllipsoid is true then draw this ellipsoid to Graphics.
			sendToServer();
			drawEllipsoid = false;
        } catch (TimedOutException e) {
        }
    }
	/**
	 * Each setter writes the text and then validates it at once. The ellipsoid model and the last
	 * valid value follow the new text without waiting for focus loss.
	 */
	public void setMajorSemi(String ms)
	{
		majorSemiRatioTF.setText(ms);
		FieldInputValidationHandler hd = new
			FieldInputValidationHandler();
		hd.setValidValue(majorSemiRatioTF);
	}
	
	/**
	 * An empty field reads as the neutral ratio "1".
	 */
	public String getMajorSemi()
	{
		String retVal = "1";
		
		if (!"".equals(majorSemiRatioTF.getText()))
		{
			retVal = majorSemiRatioTF.getText();
		}
		
		return retVal;
	}
	
	public void setMajorMinor(String mm)
	{
		majorMinorRatioTF.setText(mm);
		FieldInputValidationHandler hd = new
			FieldInputValidationHandler();
		hd.setValidValue(majorMinorRatioTF);
	}

	public String getMajorMinor()
	{
		String retVal = "1";
		
		if (!"".equals(majorMinorRatioTF.getText()))
		{
			retVal = majorMinorRatioTF.getText();
		}
		
		return retVal;
	}
	
	public void setMaxDistance(String dis)
	{
		maxSearchRadiusTF.setText(dis);
		
		FieldInputValidationHandler hd = new
			FieldInputValidationHandler();
		hd.setValidValue(maxSearchRadiusTF);
	}
		
	/**
	 * Unlike the other getters, this returns the raw text, which may be empty.
	 */
	public String getDist()
	{
		return maxSearchRadiusTF.getText();
	}
	
	public void setBearing(String bearing)
	{
		bearingTF.setText(bearing);
		
		FieldInputValidationHandler hd = new 
				FieldInputValidationHandler();
		hd.setValidValue(bearingTF);
	}
		
	/**
	 * Empty orientation fields read as "0".
	 */
	public String getBrg()
	{
		String retVal = "0";
		
		if (!"".equals(bearingTF.getText()))
		{
			retVal = bearingTF.getText();
		}
		
		return retVal;
	}
	
	public void setDip(String dip)
	{
		dipTF.setText(dip);
		
		FieldInputValidationHandler hd = new 
				FieldInputValidationHandler();
		hd.setValidValue(dipTF);
	}
		
	public String getDip()
	{
		String retVal = "0";
		
		if (!"".equals(dipTF.getText()))
		{
			retVal = dipTF.getText();
		}
		
		return retVal;
	}
	
	public void setPlunge(String plg)
	{
		plungeTF.setText(plg);
		
		FieldInputValidationHandler hd = new 
				FieldInputValidationHandler();
		hd.setValidValue(plungeTF);
	}
		
	public String getPlunge()
	{
		String retVal = "0";
		
		if (!"".equals(plungeTF.getText()))
		{
			retVal = plungeTF.getText();
		}
		
		return retVal;
	}
	
	public String getFirstAxis() {
		return bg_1st_axis.getCurrentValue();
	}
		
	public String getSecAxis() {
		return bg_2nd_axis.getCurrentValue();
	}	

	/**
	 * Sets both the field used in server calls and the button group. The group's change listener
	 * then runs sec_axis_listener as well.
	 */
	public void setSecAxis(String sec) {
		sec_axis = sec;
		bg_2nd_axis.setCurrentValue(sec);
	}		
		
	public String getThirdAxis() {
		return bg_3rd_axis.getCurrentValue();
	}

	public void setThirdAxis(String third) {
		third_axis = third;
		bg_3rd_axis.setCurrentValue(third);
	}	
	
	/**
	 * With label "Dip" the translator is waited on, so the translated label is in place before
	 * returning.
	 */
	public void setSecAxisLabel(String label) {
		if (label.equals("Dip")) {
			plungeLB.setGuidoLabel("DIP_LABEL");	
			ClientManager.getMLT().waitForTranslations();
		}
		else
			plungeLB.setGuidoLabel("Pitch");
	}
	
	public void setThirdAxisLabel(String label) {
		if (label.equals("Dip")) {
			dipLB.setGuidoLabel("DIP_LABEL");	
		}
		else
			dipLB.setGuidoLabel("Pitch");
	}

	
    public String getFirstAxisRotation() {
		return bg_1st_axis_rot.getCurrentValue();
	}

    public void setFirstAxisRotation(String first) {
		bg_1st_axis_rot.setCurrentValue(first);
	}

    public String getSecAxisRotation() {
		return bg_2nd_axis_rot.getCurrentValue();
	}	

    public void setSectAxisRotation(String sec) {
		bg_2nd_axis_rot.setCurrentValue(sec);
	}
	
    public String getThirdAxisRotation() {
		return bg_3rd_axis_rot.getCurrentValue();
	}
	
    public void setThirdAxisRotation(String third) {
		bg_3rd_axis_rot.setCurrentValue(third);
	}	
	
	public void setRotationConvention(String rotconvent) {
		rotation_combobox.setCurrentValue(rotconvent);
	}
	
	public boolean isDrawEllipsoid() {
		return drawEllipsoid;
	}
	
    public String getRotationConvention() {
		return rotation_combobox.getCurrentValue();
	}
	
    /**
     * Uses the last accepted values for ratios, orientation and origin. Location and id are read
     * directly from their fields. The drawEllipsoid flag chooses between drawing in graphics and
     * writing a string file. A server timeout while writing the file leaves it marked as not
     * saved and warns the user.
     */
    public void sendToServer() {
		// create string var and send
        DataBuffer buffer;
		buffer = ClientManager.getDataBufferFactory().create();
				
        String loc = fileLocationFB.getCurrentValue();
		String id = fileIDTF.getText();
        String ratio1 = majorSemiRatio;
		String ratio2 = majorMinorRatio;
		String srch = maxSearchRadius;				
		String brg = bearing;
		String plg = plunge;
		String dp = dip;	
		
        String rotConvention =  rotation_combobox.getCurrentValue();
		
		String axis2 = sec_axis;	
		String axis3 = third_axis;	
		String axis_rot1 = first_axis_rot;	
		String axis_rot2 = sec_axis_rot;	
		String axis_rot3 = third_axis_rot;	
		
        String xOg = x;
        String yOg = y;
        String zOg = z;
		
		String detail = wireFrameScale.getValue() + "";
		
		buffer.setValue("SetLocation", loc);
		buffer.setValue("SetID", id);
		buffer.setValue("SetMajorSemi", ratio1);
		buffer.setValue("SetMajorMinor",ratio2);
		buffer.setValue("SetSearchRadius",srch);		
		buffer.setValue("SetBearing",brg);
		buffer.setValue("SetPlunge",plg);
		buffer.setValue("SetDip",dp);
		buffer.setValue("SetRotCovention",rotConvention);		
		buffer.setValue("SecAxis",sec_axis);		
		buffer.setValue("ThirdAxis",third_axis);
		buffer.setValue("AxisRot1",axis_rot1);		
		buffer.setValue("AxisRot2",axis_rot2);
		buffer.setValue("AxisRot3",axis_rot3);
		buffer.setValue("SetOriginX", xOg);
		buffer.setValue("SetOriginY", yOg);
	    buffer.setValue("SetOriginZ", zOg);
		buffer.setValue("SetDetail", detail);
		
        try {
			if (drawEllipsoid) {
				ExecServerFunction.exec("DrawEllipsoidOnGraphics", buffer);
			}
			else
				ExecServerFunction.exec("EllipsoidToStringFile", buffer);
        } catch (TimedOutException e) {
			if (!drawEllipsoid) {
				fileHasBeenSaved = false;
				Messager.warning("CANNOT_SAVE_TO_STRING_FILE");
			}
        }			
	}
	
    // Function to warn that the inputs were invalid
    public void printInvalidInputWarning(String name) {
        if (name.equals("Search_Radius")) {
            Messager.warning("RADIUS_WARNING");
        }
        else if (name.equals("Major_Semi-Major")) {
            Messager.warning("SEMI_RATIO_WARNING");
        }
        else if (name.equals("Major_Minor")) {
            Messager.warning("MINOR_RATIO_WARNING");
        }
		else if (name.equals("Bearing")) {
            Messager.warning("BEARING_WARNING");
        }
		else if (name.equals("Dip")) {
            Messager.warning("DIP_WARNING");
        }
		else if (name.equals("Plunge")) {
            Messager.warning("PLUNGE_WARNING");
        }		
		else
            Messager.warning("INVALID_INPUT_WARNING");
    }

    /**
     * Private method to build the full String file name from the location
     * and id fields.
     */
    private String generateCompleteFileName() {
        String name = "";
		
        if (!(fileLocationFB.getCurrentValue().equals(""))) {
            // The file name is not empty so it is taken
            // as the base for the full and implicit specified
            // string file name.
            name = fileLocationFB.getCurrentValue();
			
			if (!(fileIDTF.getText().equals(""))) {
			// If the string id field is not empty (integer
			// valid value), then append that string id field
			// to the file name.
			name += fileIDTF.getText();
            } 
			else {
                // If the file id is empty which means it has a value
                // of zero
                name += "0";
            }
			name = name.toLowerCase() + ".str";
		}
		return name;
    }
	
    // Private method to check if the String file can be saved
    private boolean shouldFileBeSaved() {
        boolean saveToFile = false;

        String tempFileName = generateCompleteFileName();
		
        AbstractFileSystemView afsv =
                ClientManager.getSharedInstance().getServerFileSystemView();
        File file = afsv.createFileObject(tempFileName);
        Vector nameVector = new Vector();
        nameVector.add(tempFileName);
        if (!fileLocationFB.getValidation().isNullAllowed() ||
                file.getName().length() > 0) {
            if (file.exists()) {
                if (file.canWrite()) {
                    // Any answer other than 0 means the overwrite was declined.
                    if (GuidoQuickDialogs.confirm(fileLocationFB,
												  "FIO_OVERWRITE_TITLE",
												  "FIO_OVERWRITE_BODY",
												  file.toString(),
												  0)
						!= 0)
					{
						fileLocationFB.setValidated(false);
                    }
                    else {
                        saveToFile = true;
                    }
                    // The confirm dialog can leave the form behind other windows, so it is brought
                    // back to the front.
                    ClientManager.currentDialogToFront();
                }
                else {
                    Messager.warning("FIO_NO_WRITE_PERM", nameVector);
                    fileLocationFB.setValidated(false);
                }
            }
            else {
				if (!tempFileName.equals("")) 
		            saveToFile = true;
            }
        }
        return saveToFile;
    }
	
    /**
     * Listener to listen to the slider change states
     */
    private class SliderListener implements ChangeListener {
		
        /**
         * Rebuilds the preview with the new wire-frame density, e.g. slider 3 gives a scale of 30.
         */
        public void stateChanged(ChangeEvent e) {
            // The source of the event should be the slider
            GuidoSlider source = ( GuidoSlider ) e.getSource();
            int value = source.getValue();
            value = 10*value;

            ellipsoidPanel.setWireFrameScale(value);
            ellipsoidPanel.createModel();
        }
    }

    /**
     * Validates a numeric field and, if accepted, stores it as the last valid value and in the
     * statics. The field is marked validated only when its value was accepted. Non-numeric input,
     * and names without a branch, leave it invalid.
     */
    private class FieldInputValidationHandler implements FocusListener {

        private FieldValidation validator;

        public FieldInputValidationHandler() {
            validator = new FieldValidation();
        }

        public void focusGained(FocusEvent fe)
        {}

        /**
         * Storing happens on every focus loss, valid or not, and also records the current axis and
         * rotation choices.
         */
        public void focusLost(FocusEvent fe)
        {
            VisualiserField source = (VisualiserField)fe.getSource();
            setValidValue(source);
			// save the field value as a permanent value
			saveStaticValues();	
        }

		// save field number as a permanent value
		public void saveStaticValues(){
			stat_xOrigin = xOriginTF.getCurrentValue();
			stat_yOrigin = yOriginTF.getCurrentValue();
			stat_zOrigin = zOriginTF.getCurrentValue();
			stat_rotation_combobox =  rotation_combobox.getCurrentValue();
			stat_bg_2nd_axis = bg_2nd_axis.getCurrentValue();
			stat_bg_3rd_axis = bg_3rd_axis.getCurrentValue();
			stat_bg_1st_axis_rot = bg_1st_axis_rot.getCurrentValue();
			stat_bg_2nd_axis_rot = bg_2nd_axis_rot.getCurrentValue();
			stat_bg_3rd_axis_rot = bg_3rd_axis_rot.getCurrentValue();			
		}
		
        /**
         * The validator is reset each time, so one handler can check several fields in turn.
         */
        public void setValidValue(VisualiserField field) {
            validator.resetValidator();
            String name = field.getName();

            boolean isDouble = validator.isInputDouble(field);
            boolean valueIsSet = false;

            if (isDouble) {
                // Set the ratio to be the last valid value
                if (name.equals("Search_Radius")) {
                    // The search radius must be zero or more.
                    if (validator.getDouble() >= 0.0) {
                        maxSearchRadius = validator.getString();
                        valueIsSet = true;
						stat_maxSearchRadiusTF = maxSearchRadiusTF.getCurrentValue();
                    }
                }				
				
				else if (name.equals("X_Origin")) {
					x = validator.getString();
					valueIsSet = true;
					stat_xOrigin = xOriginTF.getCurrentValue();
				}
				
				else if (name.equals("Y_Origin")) {
					y = validator.getString();
					valueIsSet = true;
					stat_yOrigin = yOriginTF.getCurrentValue();
				}
				
				else if (name.equals("Z_Origin")) {
					z = validator.getString();
					valueIsSet = true;
					stat_zOrigin = zOriginTF.getCurrentValue();
				}
				
                // Set the last valid file id
				else if (name.equals("FileID")) {
					fileID = validator.getString();
					valueIsSet = true;
				}
				
                // Set the major semi ratio to be the last valid value
                else if (name.equals("Major_Semi-Major")) {
                    // The ratio is accepted only if the helper can build the axis from it. calc
                    // and ellipsoidPanel are checked because this can run before the components
                    // exist.
                    if (calc != null && ellipsoidPanel != null &&
                            calc.createSemiMajorAxis(validator.getDouble())) {
                        majorSemiRatio = validator.getString();
                        ellipsoidPanel.createModel();
                        valueIsSet = true;
						stat_majorSemiRatioTF = majorSemiRatioTF.getCurrentValue();
                    }
                }

                // Set the major minor ratio to be the last valid value
                else if (name.equals("Major_Minor")) {
                    if (calc != null && ellipsoidPanel != null &&
                            calc.createMinorAxis(validator.getDouble())) {
                        majorMinorRatio = validator.getString();

                        ellipsoidPanel.createModel();

                        valueIsSet = true;
						stat_majorMinorRatioTF = majorMinorRatioTF.getCurrentValue();
                    }
                }

                // Check whether the bearing value is correct
                else if (name.equals("Bearing")) {
                    if (calc != null && ellipsoidPanel != null) {
						
                        // A rejected bearing is replaced in the field by the value the panel still
                        // holds.
                        if (ellipsoidPanel.setBearing(validator.getDouble())) {
                            bearing = validator.getString();
							
							ellipsoidPanel.orientateModelInCurrentView(sec_axis,third_axis,first_axis_rot,sec_axis_rot,third_axis_rot);
                            valueIsSet = true;
							stat_bearing = bearingTF.getCurrentValue();
                        }
						else 
							bearingTF.setCurrentValue(String.valueOf(ellipsoidPanel.getBearing()));
                    }
                }

                // Check whether the dip value is correct
                else if (name.equals("Dip")) {
                    if (calc != null && ellipsoidPanel != null) {
					
						// Dip limits depend on the third axis, so it is reread before the dip is
						// checked.
						third_axis = bg_3rd_axis.getCurrentValue();
						
                        if (ellipsoidPanel.setDip(validator.getDouble(), third_axis)) {
                            dip = validator.getString();
                            ellipsoidPanel.orientateModelInCurrentView(sec_axis,third_axis,first_axis_rot,sec_axis_rot,third_axis_rot);
							
                            valueIsSet = true;
							stat_dip= dipTF.getCurrentValue();
                        }
						else
							// refresh dip box value
							dipTF.setCurrentValue(String.valueOf(ellipsoidPanel.getDip()));
                    }
                }

                // Check whether the plunge value is correct
                else if (name.equals("Plunge")) {
                    if (calc != null && ellipsoidPanel != null) {
						
                        if (ellipsoidPanel.setPlunge(validator.getDouble())) {
                            plunge = validator.getString();
                            ellipsoidPanel.orientateModelInCurrentView(sec_axis,third_axis,first_axis_rot,sec_axis_rot,third_axis_rot);
							
                            valueIsSet = true;
							stat_plunge = plungeTF.getCurrentValue();
                        }
						else
							// refresh plunge box value
							plungeTF.setCurrentValue(String.valueOf(ellipsoidPanel.getPlunge()));						
                    }
                }

            }
			
            // The field's validation state is what VisualiserField.isGuidoValid reports when the
            // form is validated.
            field.setValidated(valueIsSet);
        }

    }

    /**
     * Overwrite the GuidoForm method so that other fields that are not as
     * yet validated are also validated.
     * @param c Container of fields to validate
     */
    public void UseLastValueForAllFields(Container c) {

        // Lets the parent do the usual validation
        super.UseLastValueForAllFields(c);

        int num_fields = c.getComponentCount();
        FieldInputValidationHandler fh = new FieldInputValidationHandler();

        // Runs through the fields and validates each visualiser field,
        // keeping its last accepted value.
        for (int idx = 0; idx < num_fields; idx++) {
            Component object = c.getComponent(idx);
			if (object instanceof VisualiserField ) {
                fh.setValidValue((VisualiserField) object);
            }			
        }
    }    
	
	// change the radio button enable state
	public void axis_rot_rb_OnOff( boolean enable ) {		
	
		// Define the axes	
		rb1_axis.setEnabled(enable);
		rb2_axis.setEnabled(enable);	
		rb3_axis.setEnabled(enable);
		rb4_axis.setEnabled(enable);
		rb5_axis.setEnabled(enable);
		rb6_axis.setEnabled(enable);	

		// Sub axes rotation
		rb1_axis_rot.setEnabled(enable);
		rb2_axis_rot.setEnabled(enable);
		rb3_axis_rot.setEnabled(enable);
		rb4_axis_rot.setEnabled(enable);
		rb5_axis_rot.setEnabled(enable);
		rb6_axis_rot.setEnabled(enable);
	}
	
	// VisualiserField class
    private class VisualiserField extends GuidoField {

		public boolean isGuidoValid() {
			if(!isValidated()) {
				printInvalidInputWarning(getName());
			}

			return isValidated();
		}
	}

	/**
	 * Validates every numeric field once at start-up, so the last valid strings and the preview
	 * match the restored values before anything is sent.
	 */
	public void applyLoadedValues() {
		FieldInputValidationHandler fh = new
            FieldInputValidationHandler();
		fh.setValidValue(bearingTF);
		fh.setValidValue(dipTF);
		fh.setValidValue(plungeTF);
		fh.setValidValue(majorMinorRatioTF);
		fh.setValidValue(majorSemiRatioTF);
		fh.setValidValue(maxSearchRadiusTF);
		fh.setValidValue(xOriginTF);
		fh.setValidValue(yOriginTF);
		fh.setValidValue(zOriginTF);
		changePitch_Plunge_label();	
	}
	
	/**
	 * Builds the user-defined pattern in the layout the combo listener parses. Second X, third Y
	 * and rotations L, R, L give "ZXY LRL".
	 */
	public void setStaticOtherRotationParam() {
			stat_non_standard_rotation = "";
			stat_non_standard_rotation = stat_non_standard_rotation.concat("Z");			
			stat_non_standard_rotation = stat_non_standard_rotation.concat(sec_axis);			
			stat_non_standard_rotation = stat_non_standard_rotation.concat(third_axis);			
			stat_non_standard_rotation = stat_non_standard_rotation.concat(" ");					
			stat_non_standard_rotation = stat_non_standard_rotation.concat(first_axis_rot);			
			stat_non_standard_rotation = stat_non_standard_rotation.concat(sec_axis_rot);				
			stat_non_standard_rotation = stat_non_standard_rotation.concat(third_axis_rot);					
	}
	

	
/**
 * With Z as the third axis, the plunge field is labelled Dip and the dip field Pitch. With X or Y
 * the labels are Plunge and Dip.
 */
public void changePitch_Plunge_label() {		
		if (third_axis == "Z") {
			plungeLB.setGuidoLabel("DIP_LABEL");	
			dipLB.setGuidoLabel("Pitch");
		}
		else {
			plungeLB.setGuidoLabel("PLUNGE_LABEL");	
			dipLB.setGuidoLabel("DIP_LABEL");
		}
	}
	
}
