/*
 * Edits an ellipsoid (search radius, two anisotropy ratios, bearing, dip, plunge, axis order and
 * rotation senses) beside a live viewer, and can write it to a server-side string file. The
 * constructor sets modality and title and calls init, which builds the widgets, lays them out,
 * wires the listeners and then loads the last-used values kept in static fields. Focus-lost
 * validation parses each numeric field, passes accepted numbers to the viewer and caches their
 * string form along with a static copy. Radio-group and combobox listeners keep the cached axis
 * and rotation strings in step and redraw. sendToServer builds its buffer from those cached
 * strings when Save Now is pressed or when the dialog closes with an "apply" status.
 */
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
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VisualiserForm extends GuidoForm
{
	
    /**
	 * Creates a new instance of VisualiserForm
	 */
	public VisualiserForm(String modal)
	{
        // The dialog is parented to whatever frame ClientManager reports as active when the form
        // is created.
        super(ClientManager.getActiveFrame());
        setName("Visualiser Form");
        // Only the string "1", in any case, makes the dialog modal. Any other value makes it
        // non-modal, and a null argument throws NullPointerException here.
        if (modal.equalsIgnoreCase("1"))
		{
			setModal(true);
		}
		else 
		{
			setModal(false);
		}
        this.fileHasBeenSaved = false;
        // Final alias so the anonymous translation handler below can set the title on this
        // instance.
        final VisualiserForm vf = this;
		// With no translator, the English title is set straight away. Otherwise the handler sets
		// the title when the translation for that key is applied, so the title may stay unset
		// until then.
		if(ClientManager.getMLT()==null)
		{
			setTitle("Ellipsoid Visualiser");
		}else{
			ClientManager.getMLT().registerGuidoTranslation(
                    "Ellipsoid Visualiser", new GuidoMLTHandler(){
				public void applyTranslatedText(String translatedText){
					vf.setTitle(translatedText);}});
		}
        setHelpID("380",null);
        setToolTipText("VISUALISER_TOOLTIP");
		// Fixed preferred size for the main panel. pack() in addComponents sizes the dialog around
		// it.
		getMainPanel().setPreferredSize(new Dimension(635,560));
		
        //instantiate calculations object once only.
        calc = new com.lannovan.gui.EllipsoidCalculationsHelper();
        // The stored location starts empty and the stored ID starts at "0". The focus-lost
        // handlers compare the fields with these values to set the changed flags.
        this.fileName = "";
        this.fileID = "0";
        this.fileNameChanged = false;
        this.fileIDChanged = false;
        
        classifyFormAsInvalid=false;     
        
		// init runs last, after the file state above is set, because the listeners it installs
		// read those fields.
		init();
	}
    
    /**
     * The order is fixed: the button groups are created in addComponents, so addListeners and
     * every bg_ read below fail with NullPointerException if that step is moved after them.
     */
    public void init()
    {
        // Creates the field and radio-button objects, which addComponents then places into button
        // groups and panels.
        initComponents();
        addComponents();
        addListeners();
        // The stored statics must be loaded into the fields before the axis values are cached
        // below. Otherwise the cache would hold the constructor defaults.
        // Provisional values for handlers that run while the statics are loaded.
        sec_axis = bg_2nd_axis.getCurrentValue();
        third_axis = bg_3rd_axis.getCurrentValue();
        first_axis_rot = bg_1st_axis_rot.getCurrentValue();
        sec_axis_rot = bg_2nd_axis_rot.getCurrentValue();
        third_axis_rot = bg_3rd_axis_rot.getCurrentValue();
        // Pushes the static last-used values into the fields and groups, which may fire the
        // listeners installed above.
        setDefaultValues();
        // Centres the dialog through the shared placement helper once the layout is packed.
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
        //initialize the axis and rotation parameters
        first_axis = bg_1st_axis.getCurrentValue();
        sec_axis = bg_2nd_axis.getCurrentValue();
        third_axis = bg_3rd_axis.getCurrentValue();
        first_axis_rot = bg_1st_axis_rot.getCurrentValue();
        sec_axis_rot = bg_2nd_axis_rot.getCurrentValue();        
        third_axis_rot = bg_3rd_axis_rot.getCurrentValue();
        
        // When the product_title SSI option starts with a particular prefix, ignoring case, a
        // fixed convention entry is selected instead of the last-used one. Setting the combobox
        // may fire its listener, which resets the radio groups from the convention string.
        if (ClientManager.getSSIOption("product_title")!= null && 
                ClientManager.getSSIOption("product_title").toLowerCase().startsWith("gems"))
        {
            rotation_combobox.setCurrentValue("GEMS ADA"); 
        }
        else
        {
            rotation_combobox.setCurrentValue(stat_rotation_combobox);
        }
        // Validates the loaded bearing, dip, plunge, ratio and radius text last, so that the
        // viewer and the cached strings match what the fields show.
        applyLoadedValues();
    }
	
    public void initComponents()
    {
        // The ellipsoid viewer is built on the shared calculations helper. The axis viewer is
        // built from the ellipsoid viewer and then linked back to it, so the two panels refer to
        // each other.
        ellipsoidPanel = new com.lannovan.gui.EllipsoidViewerPanel(calc);
        ellipsoidPanel.setName("Ellipsoid");
        ellipsoidPanel.setToolTipText("DISPLAY_TOOLTIP");
        
        axisPanel = new AxisViewerPanel(ellipsoidPanel);
        axisPanel.setName("Axis");
        axisPanel.setToolTipText("AXIS_TOOLTIP");
        
        ellipsoidPanel.setAxisViewer(axisPanel);
        
        // Each numeric input is a VisualiserField, whose validated flag is set by
        // FieldInputValidationHandler and read by isGuidoValid. The name set on each field is the
        // key that setValidValue and printInvalidInputWarning switch on, so renaming a field
        // breaks its validation.
        maxSearchRadiusTF = new VisualiserField();
        maxSearchRadiusTF.setGuidoLabel("Search_Radius");
        maxSearchRadiusTF.setName("Search_Radius");
        maxSearchRadiusTF.setToolTipText("SEARCH_RADIUS_TOOLTIP");
        maxSearchRadiusTF.setColumns(4);
        maxSearchRadiusLB = new GuidoLabel("SEARCH_RADIUS_LABEL");
        
        majorSemiRatioTF = new VisualiserField();
        majorSemiRatioTF.setGuidoLabel("Major_Semi-Major");
        majorSemiRatioTF.setName("Major_Semi-Major");
        majorSemiRatioTF.setColumns(4);
        majorSemiRatioTF.setToolTipText("SEMI_RATIO_TOOLTIP");
        majorSemiRatioLB = new GuidoLabel("SEMI_RATIO_LABEL");
        
        majorMinorRatioTF = new VisualiserField();
        majorMinorRatioTF.setGuidoLabel("Major_Minor");
        majorMinorRatioTF.setName("Major_Minor");
        majorMinorRatioTF.setColumns(4);
        majorMinorRatioTF.setToolTipText("MINOR_RATIO_TOOLTIP");
        majorMinorRatioLB = new GuidoLabel("MINOR_RATIO_LABEL");
        
        // Each entry except "Other" contains a "Z" followed by two axis letters, a space and three
        // L/R senses. The combobox listener parses that text, so new entries must keep the layout.
        rotation_combobox = new GuidoComboBox();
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
        // Exclusive with no null allowed, so the listener can always call equals and indexOf on
        // the current value.
        rotation_combobox.setExclusive(true);
        rotation_combobox.setNullAllowed(false);
        rotation_combobox.setToolTipText("ROTATION_CONV_TIP");
        
        // The first axis has a single choice, Z. The second axis offers X or Y and the third
        // offers X, Y or Z. The captions, selected values and current values use the same letters
        // that the convention strings carry.
        rb1_axis = new GuidoRadioButton();
        rb1_axis.setCaption("Z");
        rb1_axis.setSelectedValue("Z");
        rb1_axis.setCurrentValue("Z");
        rb1_axis.setToolTipText("ELLIP_1ST_AXIS_TIP");
        rb2_axis = new GuidoRadioButton();
        rb3_axis = new GuidoRadioButton();
        rb2_axis.setCaption("X");
        rb3_axis.setCaption("Y");
        rb2_axis.setSelectedValue("X");
        rb3_axis.setSelectedValue("Y");
        rb2_axis.setCurrentValue("X");
        rb2_axis.setToolTipText("ELLIP_2ND_X_AXIS_TIP");
        rb3_axis.setToolTipText("ELLIP_2ND_Y_AXIS_TIP");
        rb4_axis = new GuidoRadioButton();
        rb5_axis = new GuidoRadioButton();
        rb6_axis = new GuidoRadioButton();
        rb4_axis.setSelectedValue("X");
        rb5_axis.setSelectedValue("Y");
        rb6_axis.setSelectedValue("Z");
        rb4_axis.setCaption("X");
        rb5_axis.setCaption("Y");
        rb6_axis.setCaption("Z");
        rb4_axis.setToolTipText("ELLIP_3RD_X_AXIS_TIP");
        rb5_axis.setToolTipText("ELLIP_3RD_Y_AXIS_TIP");
        rb6_axis.setToolTipText("ELLIP_3RD_Z_AXIS_TIP");        
        rb5_axis.setCurrentValue("Y");     
        
        // Each rotation group has an L and an R button. The defaults chosen below (L, R, L) match
        // the static default senses.
        rb1_axis_rot = new GuidoRadioButton();
        rb2_axis_rot = new GuidoRadioButton();
        rb1_axis_rot.setCaption("L");
        rb2_axis_rot.setCaption("R");        
        rb1_axis_rot.setSelectedValue("L");        
        rb2_axis_rot.setSelectedValue("R");
        rb1_axis_rot.setToolTipText("ELLIP_1ST_AXIS_LEFT_ROT_TOOLTIP");
        rb2_axis_rot.setToolTipText("ELLIP_1ST_AXIS_RIGHT_ROT_TOOLTIP");        
        rb3_axis_rot = new GuidoRadioButton();
        rb4_axis_rot = new GuidoRadioButton();
        rb3_axis_rot.setCaption("L");       
        rb4_axis_rot.setCaption("R");        
        rb3_axis_rot.setSelectedValue("L");       
        rb4_axis_rot.setSelectedValue("R");
        rb3_axis_rot.setToolTipText("ELLIP_2ND_AXIS_LEFT_ROT_TOOLTIP");
        rb4_axis_rot.setToolTipText("ELLIP_2ND_AXIS_RIGHT_ROT_TOOLTIP");        
        rb5_axis_rot = new GuidoRadioButton();
        rb6_axis_rot = new GuidoRadioButton();
        rb5_axis_rot.setCaption("L");
        rb6_axis_rot.setCaption("R");        
        rb5_axis_rot.setSelectedValue("L");
        rb6_axis_rot.setSelectedValue("R");
        rb5_axis_rot.setToolTipText("ELLIP_3RD_AXIS_LEFT_ROT_TOOLTIP");
        rb6_axis_rot.setToolTipText("ELLIP_3RD_AXIS_RIGHT_ROT_TOOLTIP");        
        rb1_axis_rot.setCurrentValue("L");
        rb4_axis_rot.setCurrentValue("R");
        rb5_axis_rot.setCurrentValue("L");        
        
        // All axis and rotation buttons start disabled. Only the combobox listener re-enables
        // them, and only when "Other" is chosen.
        axis_rot_rb_OnOff(false);
        
        xOriginTF = new VisualiserField();
        xOriginTF.setName("X_Origin");
        xOriginTF.setColumns(8);
        xOriginTF.setToolTipText("ORIGIN_X_TOOLTIP");
        // Origin fields open with the static last-used origin text. setDefaultOrigin later
        // validates that text into x, y and z.
        xOriginTF.setText(stat_xOrigin);
        
        yOriginTF = new VisualiserField();
        yOriginTF.setName("Y_Origin");
        yOriginTF.setColumns(8);
        yOriginTF.setToolTipText("ORIGIN_Y_TOOLTIP");
        yOriginTF.setText(stat_yOrigin);
        
        zOriginTF = new VisualiserField();
        zOriginTF.setName("Z_Origin");
        zOriginTF.setColumns(8);
        zOriginTF.setToolTipText("ORIGIN_Z_TOOLTIP");
        zOriginTF.setText(stat_zOrigin);        
        
        bearingLB = new GuidoLabel("BEARING_LABEL");
        bearingTF = new VisualiserField();
        bearingTF.setName("Bearing");
        bearingTF.setColumns(4);
        bearingTF.setToolTipText("BEARING_TOOLTIP");
        // Orientation fields start at "0.0". setDefaultValues replaces this text with the stored
        // statics during init.
        bearingTF.setCurrentValue("0.0");
        dipLB = new GuidoLabel("DIP_LABEL");
        dipTF = new VisualiserField();
        dipTF.setName("Dip");
        dipTF.setColumns(4);
        dipTF.setToolTipText("DIP_TOOLTIP");
        dipTF.setCurrentValue("0.0");
        plungeLB = new GuidoLabel("PLUNGE_LABEL");
        plungeTF =  new VisualiserField();
        plungeTF.setName("Plunge");
        plungeTF.setColumns(4);
        plungeTF.setToolTipText("PLUNGE_TOOLTIP");
        plungeTF.setCurrentValue("0.0");
        
        planViewBT = new GuidoButton();
        planViewBT.setName("Plan");
        planViewBT.setCaption("PLAN_VIEW_LABEL");
        planViewBT.setToolTipText("PLAN_VIEW_TOOLTIP");
        sectionViewBT = new GuidoButton();
        sectionViewBT.setName("Section");
        sectionViewBT.setCaption("SECTION_VIEW_LABEL");
        sectionViewBT.setToolTipText("SECTION_VIEW_TOOLTIP");
        longSectionViewBT = new GuidoButton();
        longSectionViewBT.setName("Long_Section");
        longSectionViewBT.setCaption("LONG_SECTION_VIEW_LABEL");
        longSectionViewBT.setToolTipText("LONG_SECTION_VIEW_TOOLTIP");
        viewLB = new GuidoLabel("VIEW_LABEL");
        currentViewLB = new GuidoLabel("PLAN_VIEW_LABEL");
        scaleLB = new GuidoLabel("SCALE_LABEL");
		// Wire-frame detail runs from 1 to 4 with a tick at every step and starts at 2.
		// SliderListener scales the value by ten before passing it to the viewer.
		wireFrameScale = new GuidoSlider();
        wireFrameScale.setName("Slider");
		wireFrameScale.setMinimum(1);
		wireFrameScale.setMaximum(4);
		wireFrameScale.setValue(2);
		wireFrameScale.setMajorTickSpacing(1);
        wireFrameScale.setMinorTickSpacing(1);
        wireFrameScale.setPaintTicks(true);
		wireFrameScale.setPaintLabels(true);
        wireFrameScale.setToolTipText("APPEARANCE_TOOLTIP");
        showLabelsCB = new GuidoCheckBox();
        showLabelsCB.setName("Show_labels");
        showLabelsCB.setCaption("SHOW_LABELS_CAPTION");
        showLabelsCB.setSelected(true);
        showLabelsCB.setToolTipText("SHOW_LABELS_TOOLTIP");

        fileIDLB = new GuidoLabel("ID");
        fileIDTF = new VisualiserField();
		fileIDTF.setGuidoLabel("FileID");
		fileIDTF.setName("FileID");
		fileIDTF.setColumns(4);
		fileIDTF.setText("");
        // The ID field starts empty but validated, so an unused ID does not block the dialog's
        // validity check.
        fileIDTF.setValidated(true);
        
		fileNameLB = new GuidoLabel("Location");
        fileLocationFB = new GuidoFileBrowserField();
		fileLocationFB.setCurrentValue(null);
		// Links the browser to the field named "FileID", which is the name given to fileIDTF
		// above.
		fileLocationFB.setLinkField1("FileID");
		// Offers only .str files in the browser, matching the extension that
		// generateCompleteFileName appends.
		fileLocationFB.setFileMask("*.str");
        fileLocationFB.setName("File_Location");
        fileSaveBT = new GuidoButton();
        fileSaveBT.setCaption("Save Now");
        fileSaveBT.setToolTipText("FILE_GENERATION_TOOLTIP");
    }
    
    public void addComponents()
    {
        ClientManager cm = ClientManager.getSharedInstance();
        
        // Appearance controls (labels check box, scale caption, slider) are stacked vertically.
        // The panel is added to exactly one parent below, depending on the product.
        GuidoPanel appearance_Panel = new GuidoPanel();
        appearance_Panel.setLayout(new BoxLayout(appearance_Panel, BoxLayout.Y_AXIS));           
        appearance_Panel.setBorder(createTitledBorder("APPEARANCE_PANEL_LABEL"));                
        
        GuidoPanel appearance_2 = new GuidoPanel();
		appearance_2.setLayout(new FlowLayout());
		appearance_2.add(wireFrameScale);
        appearance_Panel.add(showLabelsCB);
        appearance_Panel.add(scaleLB);
		appearance_Panel.add(appearance_2);
        
        // The display column holds the ellipsoid viewer and axis viewer together. For products
        // other than "statistics" the appearance panel is placed under them.
        GuidoPanel mainDisplayPanel = new GuidoPanel();
		mainDisplayPanel.setLayout(new CentreLineLayout(1));
		
		GuidoPanel mainDisplayPanel_2 = new GuidoPanel();
		mainDisplayPanel_2.setLayout(new CentreLineLayout(1));
		mainDisplayPanel_2.add(ellipsoidPanel);
		mainDisplayPanel_2.add(axisPanel);
		mainDisplayPanel.add(mainDisplayPanel_2);
        // For Statistics, we only use this form for the ellipsoid display and axis order information
        if (!cm.getProduct().equals("statistics")) {
            mainDisplayPanel.add(appearance_Panel);
        }

        // One constraint object is reused for every row of the input column. Its gridy is advanced
        // before each add, so the rows stack top to bottom, anchored west and not stretched.
        GridBagConstraints c1 = new GridBagConstraints(0,0,
    			1,1,  //grid width, height
    			0,0, //x,y weight to start
    			GridBagConstraints.WEST, //anchored
    			GridBagConstraints.NONE,//fill - no resizing
    			new Insets(1,1,1,1), //insets 
    			0,0); 

        // Ratios
        GuidoPanel ratio_Panel = new GuidoPanel();
        ratio_Panel.setLayout(new CentreLineLayout());
        ratio_Panel.setBorder(createTitledBorder("Anisotropy Ratios"));                
        
        ratio_Panel.add(maxSearchRadiusLB);
		ratio_Panel.add(maxSearchRadiusTF);
        
        ratio_Panel.add(majorSemiRatioLB);
		ratio_Panel.add(majorSemiRatioTF);
        
        ratio_Panel.add(majorMinorRatioLB);
		ratio_Panel.add(majorMinorRatioTF);
        
        // Location, Orientation and rotation
        GuidoPanel orientation_Panel = new GuidoPanel();
        orientation_Panel.setLayout(new CentreLineLayout());
        orientation_Panel.setBorder(createTitledBorder("Orientation"));                
        
        orientation_Panel.add(bearingLB);
		orientation_Panel.add(bearingTF);
		orientation_Panel.add(plungeLB);
		orientation_Panel.add(plungeTF);
		orientation_Panel.add(dipLB);
		orientation_Panel.add(dipTF);
        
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

        // Origin inputs are laid out Y, X, Z, in that order, each after its caption.
        GuidoPanel string_file_origin_Panel = new GuidoPanel();
        string_file_origin_Panel.setLayout(new CentreLineLayout());
        string_file_origin_Panel.setBorder(createTitledBorder("String File Origin"));                                
        
        string_file_origin_Panel.add(new GuidoLabel("Y"));
        string_file_origin_Panel.add(yOriginTF);
        string_file_origin_Panel.add(new GuidoLabel("X"));
        string_file_origin_Panel.add(xOriginTF);        
        string_file_origin_Panel.add(new GuidoLabel("Z"));
        string_file_origin_Panel.add(zOriginTF);    
        
        GuidoPanel view_Panel = new GuidoPanel();
        view_Panel.setLayout(new CentreLineLayout(1));
        view_Panel.setBorder(createTitledBorder("View"));                
        
        GuidoPanel view_middle_button = new GuidoPanel();
        view_middle_button.add(planViewBT);
		view_middle_button.add(sectionViewBT);
        view_middle_button.add(longSectionViewBT);
        
        GuidoPanel view_bottom = new GuidoPanel();
		view_bottom.add(viewLB);
		view_bottom.add(currentViewLB);
        
        view_Panel.add(view_middle_button);
        view_Panel.add(view_bottom);
        
        // File output row: location browser, ID field, an empty spacer panel and the Save Now
        // button.
        GuidoPanel printToFile_Panel = new GuidoPanel();
        printToFile_Panel.setLayout(new CentreLineLayout());
        printToFile_Panel.setBorder(createTitledBorder("FILE_PANEL_LABEL"));                
        
        // Wraps the file browser in a 100x20 BorderLayout panel so the browser fills a fixed-size
        // slot.
        GuidoPanel panEK = new GuidoPanel();
        panEK.setLayout(new BorderLayout());
        panEK.setPreferredSize(new Dimension(100,20));
        panEK.add(fileLocationFB, BorderLayout.CENTER);
        printToFile_Panel.add(fileNameLB);
        printToFile_Panel.add(panEK);
        printToFile_Panel.add(fileIDLB);
        printToFile_Panel.add(fileIDTF);
        printToFile_Panel.add(new GuidoPanel());
		printToFile_Panel.add(fileSaveBT);

        GuidoPanel row_1_Panel = new GuidoPanel();
        row_1_Panel.add(ratio_Panel);
        row_1_Panel.add(orientation_Panel);
        GuidoPanel row_4_Panel = new GuidoPanel();

        // For Statistics, we only use this form for the ellipsoid display and axis order information
        if (!cm.getProduct().equals("statistics")) {
            row_4_Panel.add(printToFile_Panel);
            row_4_Panel.add(string_file_origin_Panel);
        } else {
            row_4_Panel.add(appearance_Panel);
        }

        GuidoPanel axis_order = new GuidoPanel();
        axis_order.add(bg_1st_axis);
        axis_order.add(bg_2nd_axis);
        axis_order.add(bg_3rd_axis);
        
        GuidoPanel rotate_direction = new GuidoPanel();
        rotate_direction.add(bg_1st_axis_rot);
        rotate_direction.add(bg_2nd_axis_rot);
        rotate_direction.add(bg_3rd_axis_rot);
        
        // The combobox, the axis-order row and the rotation-sense row are stacked in one titled
        // panel, matching the order in which the listener sets them.
        GuidoPanel rotation_convention = new GuidoPanel();
        rotation_convention.setLayout(new BoxLayout(rotation_convention, BoxLayout.Y_AXIS));           
        rotation_convention.setBorder(createTitledBorder("Axes of Rotation"));                
        rotation_convention.add(rotation_combobox);
        rotation_convention.add(axis_order);
        rotation_convention.add(rotate_direction);
        
        GuidoPanel main_input_Panel = new GuidoPanel();
        main_input_Panel.setLayout(new GridBagLayout());
        c1.gridy = 0;
        main_input_Panel.add(row_1_Panel, c1);
        c1.gridy++;
        main_input_Panel.add(rotation_convention, c1);
        c1.gridy++;
        main_input_Panel.add(view_Panel, c1);
        c1.gridy++;
        main_input_Panel.add(row_4_Panel, c1);

        GuidoPanel main_Panel = new GuidoPanel();
        main_Panel.add(main_input_Panel);
        main_Panel.add(mainDisplayPanel);

        add(main_Panel);

        // Adds the form's standard buttons. The OK button is then hidden for "statistics", where
        // only the display and axis information are used.
        addDefaultButtons();
        if (cm.getProduct().equals("statistics")) {
            okButton.setVisible(false);
        }

        pack();
    }
    
    public void addListeners()
    {        
        // A new validation handler is attached to each numeric field, so every focus loss
        // re-parses the text and saves the static values.
        maxSearchRadiusTF.addFocusListener(new FieldInputValidationHandler());
        majorSemiRatioTF.addFocusListener(new FieldInputValidationHandler());
        majorMinorRatioTF.addFocusListener(new FieldInputValidationHandler());
        xOriginTF.addFocusListener(new FieldInputValidationHandler());
        yOriginTF.addFocusListener(new FieldInputValidationHandler());
        zOriginTF.addFocusListener(new FieldInputValidationHandler());
        bearingTF.addFocusListener(new FieldInputValidationHandler());
        dipTF.addFocusListener(new FieldInputValidationHandler());
        plungeTF.addFocusListener(new FieldInputValidationHandler());        
        
        rotation_combobox.addGuidoListener(new GuidoActionListenerAdapter() {
            // Turns the chosen convention name into radio selections. For example, "Geology ZYZ
            // LLL" gives "ZYZ LLL", so Y, Z, then L, L, L. "Other" has no "Z" and falls back to
            // the stored non-standard string, which starts as "ZXY LRL".
            public void guidoValueChangedActionEvent(GuidoActionEvent e) {
            	String current_value = rotation_combobox.getCurrentValue();
            	boolean other = false;
            	// This one entry contains no "Z", so it is mapped to an equivalent ZXY LRL string.
            	// Without the mapping it would be treated like "Other".
            	if(current_value.equals("GEMS ADA")){
            		current_value ="GEMS ZXY LRL";
            	}
            	int zIndex = current_value.indexOf("Z");
            	String axis_rot;
            	if(zIndex == -1){
            		axis_rot = stat_non_standard_rotation;
            		other = true;
            	}else{
            		axis_rot = current_value.substring(zIndex);
            	}
            	
            	// The first axis is always Z, whichever convention is chosen.
            	rb1_axis.setCurrentValue("Z");
            	// Convention strings are read by position after the first "Z": index 1 is the
            	// second axis, index 2 the third, index 3 a space, and 4 to 6 the three rotation
            	// senses. For example, "Lannovan ZXY LRL" gives "ZXY LRL", so X, Y, then L, R, L. A
            	// convention name with fewer than seven characters from its first "Z" would throw
            	// StringIndexOutOfBoundsException here.
            	if (axis_rot.charAt(1) == 'X'){
            		rb2_axis.setCurrentValue("X");
            	}
            	else{
            		rb3_axis.setCurrentValue("Y");
            	}
            	
            	if (axis_rot.charAt(2) == 'X'){
            		rb4_axis.setCurrentValue("X");
            	}else if(axis_rot.charAt(2)=='Y'){
            		rb5_axis.setCurrentValue("Y");
            	}else{
            		rb6_axis.setCurrentValue("Z");
            	}
            	
            	if(axis_rot.charAt(4) == 'L'){
            		rb1_axis_rot.setCurrentValue("L");
            	}else{
            		rb2_axis_rot.setCurrentValue("R");
            	}
            	
            	if(axis_rot.charAt(5) =='L'){
            		rb3_axis_rot.setCurrentValue("L");
            	}else{
            		rb4_axis_rot.setCurrentValue("R");
            	}

            	if(axis_rot.charAt(6) =='L'){
            		rb5_axis_rot.setCurrentValue("L");
            	}else{
            		rb6_axis_rot.setCurrentValue("R");
            	}
            	
            	// The buttons are enabled only for "Other", so only a custom convention can be
            	// edited by hand.
            	axis_rot_rb_OnOff(other);               
            	
            	// For "Other", both axis handlers re-apply the X/Y exclusion between the second
            	// and third axes and redraw. For a fixed convention, only the dip is re-applied,
            	// then all cached values are re-read from the groups, the model is redrawn and the
            	// statics are saved.
            	if(other){
            		sec_axis_listener();
            		third_axis_listenener();
            	}else{
            		third_axis_listenener();
            		sec_axis = bg_2nd_axis.getCurrentValue();
                    third_axis = bg_3rd_axis.getCurrentValue();
                    first_axis_rot = bg_1st_axis_rot.getCurrentValue();
                    sec_axis_rot = bg_2nd_axis_rot.getCurrentValue();
                    third_axis_rot = bg_3rd_axis_rot.getCurrentValue();
                    ellipsoidPanel.orientateModelInCurrentView(sec_axis, third_axis, first_axis_rot, sec_axis_rot, third_axis_rot);
                    
            		stat_bg_2nd_axis = bg_2nd_axis.getCurrentValue();
            		stat_bg_3rd_axis = bg_3rd_axis.getCurrentValue();
            		stat_bg_1st_axis_rot = bg_1st_axis_rot.getCurrentValue();
            		stat_bg_2nd_axis_rot = bg_2nd_axis_rot.getCurrentValue();
            		stat_bg_3rd_axis_rot = bg_3rd_axis_rot.getCurrentValue();
            		changePitch_Plunge_label();
            	}
            	
            	// Saved in every branch, so the next opening of the form restores this convention.
            	stat_rotation_combobox = rotation_combobox.getCurrentValue();                
            }
        });
        
        bg_1st_axis.addGuidoListener(new GuidoActionListenerAdapter() {
            public void guidoValueChangedActionEvent(GuidoActionEvent e) {
                // The first axis is fixed at Z, so this handler only redraws using the cached
                // values.
                ellipsoidPanel.orientateModelInCurrentView(sec_axis,
                                                    third_axis, 
                                                    first_axis_rot, 
                                                    sec_axis_rot, 
                                                    third_axis_rot);
            }
        });
        
        bg_2nd_axis.addGuidoListener(new GuidoActionListenerAdapter() {
            public void guidoValueChangedActionEvent(GuidoActionEvent e) {
            	sec_axis_listener();
            }
        });
        
        bg_3rd_axis.addGuidoListener(new GuidoActionListenerAdapter() {
            public void guidoValueChangedActionEvent(GuidoActionEvent e) {
            	third_axis_listenener();
            }
        });
        
        bg_1st_axis_rot.addGuidoListener(new GuidoActionListenerAdapter() {
        	public void guidoValueChangedActionEvent(GuidoActionEvent e) {
        		// Each rotation handler updates its cached sense before redrawing, because
        		// orientateModelInCurrentView takes the cached strings rather than reading the
        		// groups.
        		first_axis_rot = bg_1st_axis_rot.getCurrentValue();
        		ellipsoidPanel.orientateModelInCurrentView(sec_axis,
        				third_axis, 
        				first_axis_rot, 
        				sec_axis_rot, 
        				third_axis_rot);
        		stat_bg_1st_axis_rot = bg_1st_axis_rot.getCurrentValue();
               	// In "Other" mode the stored custom string is rebuilt so that picking "Other"
               	// again later restores these senses.
               	if(rotation_combobox.getCurrentValue().equals("Other")){
            		setStaticOtherRotationParam();
            	}
        	}      	
        });
        
        bg_2nd_axis_rot.addGuidoListener(new GuidoActionListenerAdapter() {
        	public void guidoValueChangedActionEvent(GuidoActionEvent e) {
        		sec_axis_rot = bg_2nd_axis_rot.getCurrentValue();  
        		ellipsoidPanel.orientateModelInCurrentView(sec_axis,
        				third_axis, 
        				first_axis_rot, 
        				sec_axis_rot, 
        				third_axis_rot);
        		stat_bg_2nd_axis_rot = bg_2nd_axis_rot.getCurrentValue();
        		if(rotation_combobox.getCurrentValue().equals("Other")){
            		setStaticOtherRotationParam();
            	}
        	}      	
        });
               
        bg_3rd_axis_rot.addGuidoListener(new GuidoActionListenerAdapter() {
        	public void guidoValueChangedActionEvent(GuidoActionEvent e) {
        		third_axis_rot = bg_3rd_axis_rot.getCurrentValue();
        		ellipsoidPanel.orientateModelInCurrentView(sec_axis,
        				third_axis, 
        				first_axis_rot, 
        				sec_axis_rot, 
        				third_axis_rot);
        		stat_bg_3rd_axis_rot = bg_3rd_axis_rot.getCurrentValue();
        		if(rotation_combobox.getCurrentValue().equals("Other")){
            		setStaticOtherRotationParam();
            	}
        	}      	
        });
		planViewBT.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// View index 0 is paired with the plan view. 1 and 2 below are paired with section
				// and long section. The caption is set to the translation key of the same view.
				ellipsoidPanel.setView(0);  //corresponds to plan
				ellipsoidPanel.viewModelInPlan();
                currentViewLB.setText(PLAN);
     
			}
		});
		sectionViewBT.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ellipsoidPanel.setView(1);  //corresponds to section
				ellipsoidPanel.viewModelInSection();
                currentViewLB.setText(SECTION);
			}
		});
		longSectionViewBT.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ellipsoidPanel.setView(2);  //corresponds to long section
				ellipsoidPanel.viewModelInLongSection();
                currentViewLB.setText(LONG_SECTION);
			}
		});
        showLabelsCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The label setting only takes effect when the model is rebuilt, hence the
				// createModel call after it.
				ellipsoidPanel.showViewerLabels(showLabelsCB.isSelected());
                ellipsoidPanel.createModel();
			}
		});
		// Uses the inner SliderListener, which needs this enclosing instance to reach the viewer.
		wireFrameScale.addChangeListener(this.new SliderListener());
        fileLocationFB.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent fe){
           			// Compared with the stored name, ignoring case. With fileName still at its
           			// constructor value "", any non-empty location sets fileNameChanged and clears
           			// fileHasBeenSaved, so getReturnStatus saves again on apply.
           			String tempLocation = fileLocationFB.getCurrentValue();
                    if(!(tempLocation.equalsIgnoreCase(fileName))){
                    	// Location does not match the one we have stored
                        fileNameChanged = true;
                    	fileHasBeenSaved = false;
                    } else {
                        fileNameChanged = false;
                    }

				}
				public void focusGained(FocusEvent fe){
				}
		});
        fileIDTF.addFocusListener(new FocusListener(){
				public void focusLost(FocusEvent fe){
           			// Compared with fileID, ignoring case, which starts as "0" and is updated when
           			// the ID field is validated. A difference marks the file as changed and
           			// unsaved.
           			String tempID = fileIDTF.getText();
                    if(!(tempID.equalsIgnoreCase(fileID))){
                    	// ID does not match the one we have stored
                        fileIDChanged = true;
                    	fileHasBeenSaved = false;
                    } else {
                        fileIDChanged = false;
                    }

				}
				public void focusGained(FocusEvent fe){
				}
			});
        fileSaveBT.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
					// Saving happens only when the whole content pane validates. The saved flag is
					// set before sendToServer, so a server timeout inside it can set the flag back
					// to false.
					if (validateContainer(getContentPane())){   
                        // If a name/location is selected save it,
                        // otherwise warn the user.
                        if (shouldFileBeSaved()) {
                            fileHasBeenSaved = true;
                            sendToServer();
                        }else{
                            Messager.warning("CANNOT_SAVE_TO_STRING_FILE");
                        }
					}else{
                        fileHasBeenSaved = false;
                    }
				}
        	});
    }    
    
    /**
     * Reads the new second axis, then enforces that the third axis differs from it. The X branch
     * moves a third-axis X to Y, disables third-axis X and enables Y. The other branch does the
     * reverse. Third-axis Z stays enabled in both.
     */
    public void sec_axis_listener(){
        sec_axis = bg_2nd_axis.getCurrentValue();
        if (sec_axis == "X"){
            if (third_axis == "X" ){
                third_axis = "Y"; 
                rb5_axis.setCurrentValue("Y");
            }
            rb4_axis.setEnabled(false);
            rb5_axis.setEnabled(true);
        }else {
            if (third_axis == "Y" ){
                third_axis = "X"; 
                rb4_axis.setCurrentValue("X");
		   
            }
            rb4_axis.setEnabled(true);
            rb5_axis.setEnabled(false);
        }
        // The third axis is re-read from the group after any forced change, so the cache matches
        // the selected button before the redraw.
        third_axis = bg_3rd_axis.getCurrentValue();
        first_axis_rot = bg_1st_axis_rot.getCurrentValue();
        sec_axis_rot = bg_2nd_axis_rot.getCurrentValue();        
        third_axis_rot = bg_3rd_axis_rot.getCurrentValue();
        ellipsoidPanel.orientateModelInCurrentView(sec_axis, third_axis, first_axis_rot, sec_axis_rot, third_axis_rot);
        stat_bg_2nd_axis = bg_2nd_axis.getCurrentValue();
        // Rebuilt on every second-axis change, not only in "Other" mode. This requires all five
        // cached axis and rotation strings to be non-null, or concat throws NullPointerException.
        setStaticOtherRotationParam();
		changePitch_Plunge_label();
    }
    
    /**
     * Re-applies the entered dip against the current third axis, then redraws and saves statics.
     * All of this, including the label update, is skipped when the dip text is empty.
     */
    public void third_axis_listenener(){
    	third_axis = bg_3rd_axis.getCurrentValue();
        String dipTFValue = dipTF.getCurrentValue();
        if(dipTFValue.length()>0){
        	try {
        		ellipsoidPanel.setDip(Double.parseDouble(dipTFValue),third_axis);
	        	// On success, the field shows the dip as the viewer holds it after setDip.
	        	dipTF.setCurrentValue(String.valueOf(ellipsoidPanel.getDip()));
        	} catch (NumberFormatException nfe) {
        		// Non-numeric dip text is left for the field validation to report.
        	}
	        // Drop a ".0..." fraction from the entered dip
	        String dipText = dipTFValue;
            // Works on the text as entered, not on the viewer's value written above. For example,
            // "12.05" has its dot at index 2 followed by '0', so the field becomes "12". "12.5"
            // keeps the viewer's value. ".0" has its dot at index 0 and is left alone.
            int dotIndex = dipText.indexOf(".");
            if(dotIndex > 0 && dotIndex + 1 < dipText.length()){
            	if(dipText.charAt(dotIndex+1)=='0'){
                    String integerPart = dipText.substring(0,dotIndex);
                    if(integerPart.length()>0){
                        dipTF.setCurrentValue(integerPart);
                    }else{
                        dipTF.setCurrentValue("0");
                    } 
                }
            }
	        
			ellipsoidPanel.orientateModelInCurrentView(sec_axis,
			                        third_axis, 
			                        first_axis_rot, 
			                        sec_axis_rot, 
			                        third_axis_rot);
			
	        stat_bg_3rd_axis = bg_3rd_axis.getCurrentValue();
	        setStaticOtherRotationParam();
			changePitch_Plunge_label();
        }
    }
    
    /**
     * Set parameters to last parameters the form was closed with
     */  
     
    public void setDefaultValues()
    {
        //Set default Location Origin for string file
        setDefaultOrigin();
        // Orientation, origin, axis and ratio fields receive the static last-used values. Setting
        // the groups can fire their listeners, which is why init caches provisional axis strings
        // first.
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
     * Copies the static origin into x, y and z first, so they hold a value even when the field
     * text does not parse as a double. setValidValue then overwrites each one from the field text
     * that parses.
     */
    public void setDefaultOrigin()
    {
        //Use the last stored origin
        x = stat_xOrigin;
        y = stat_yOrigin;
        z = stat_zOrigin;
        
        FieldInputValidationHandler fh = new FieldInputValidationHandler();
        fh.setValidValue(xOriginTF);
        fh.setValidValue(yOriginTF);
        fh.setValidValue(zOriginTF);
    }
    
    /**
     * Anything other than an "apply" status returns CANCEL. With "apply", OK is returned and the
     * file is written again if it was never saved or its name or ID changed, if shouldFileBeSaved
     * agrees and if a location is set. shouldFileBeSaved may show an overwrite dialog during this
     * call.
     */
    public int getReturnStatus() {
		int returnVal = CANCEL;
		String status = this.getStatus();
		boolean valid = true;
		if (status.equals("apply")){
			returnVal = OK;
            if (!fileHasBeenSaved || fileNameChanged || fileIDChanged){
                    if (shouldFileBeSaved() && !fileLocationFB.getCurrentValue().equals("")) {
                        this.sendToServer();
                    }
			}
		}
		return returnVal;
	}
    
    public void setMajorSemi(String ms)
    {
        // Each setter writes raw text and then runs it through the same validation as a focus
        // loss, so the cached string, the viewer and the static copy update together.
        majorSemiRatioTF.setText(ms);
        FieldInputValidationHandler hd = new FieldInputValidationHandler();
        hd.setValidValue(majorSemiRatioTF);
    }
    public String getMajorSemi() 
    {
        // Empty text gives the default "1". Otherwise the field text is returned as typed, whether
        // or not it validated.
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
        FieldInputValidationHandler hd = new FieldInputValidationHandler();
        hd.setValidValue(majorMinorRatioTF);
    }
    public String getMajorMinor() {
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
        FieldInputValidationHandler hd = new FieldInputValidationHandler();
        hd.setValidValue(maxSearchRadiusTF);
    }
    public String getDist()
    {
        // Unlike the other getters, this returns the raw text with no default, so an empty field
        // gives "".
        return maxSearchRadiusTF.getText();
    }
    public void setBearing(String bearing)
    {
        bearingTF.setText(bearing);
        FieldInputValidationHandler hd = new FieldInputValidationHandler();
        hd.setValidValue(bearingTF);
        
    }
    public String getBrg()
    {
        // Orientation getters default to "0" when the field is empty.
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
        FieldInputValidationHandler hd = new FieldInputValidationHandler();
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
        FieldInputValidationHandler hd = new FieldInputValidationHandler();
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
    public String getFirstAxis()
    {      
        return bg_1st_axis.getCurrentValue();
    }
    public String getSecAxis()
    {        
        return bg_2nd_axis.getCurrentValue();
    }
    public void setSecAxis(String sec)
    {
        // Both the cache and the group are set. Setting the group may also fire the second-axis
        // listener, which redraws.
        sec_axis = sec;
        bg_2nd_axis.setCurrentValue(sec);
    }
    
    public String getThirdAxis()
    {
        return bg_3rd_axis.getCurrentValue();
    }
    public void setThirdAxis(String third)
    {
        third_axis = third;
        bg_3rd_axis.setCurrentValue(third);
    }
    public void setSecAxisLabel(String label)
    {
        // Sets the plunge caption from a caller-supplied label and then waits for translations.
        // changePitch_Plunge_label overwrites this caption whenever it runs later.
        if (label.equals("Dip"))
        {
            plungeLB.setGuidoLabel("DIP_LABEL");
            ClientManager.getMLT().waitForTranslations();
        }
        else
        {
            plungeLB.setGuidoLabel("Pitch"); 
        }
        
    }
    public void setThirdAxisLabel(String label)
    {
        if (label.equals("Dip"))
        {
            dipLB.setGuidoLabel("DIP_LABEL");
        }
        else
        {
            dipLB.setGuidoLabel("Pitch");
        }
    }
    
    public String getFirstAxisRotation()
    {
        return bg_1st_axis_rot.getCurrentValue();
    }
    /**
     * Rotation setters only change the group. The cached senses change only if the group's
     * listener fires.
     */
    public void setFirstAxisRotation(String first)
    {
       bg_1st_axis_rot.setCurrentValue(first); 
    }
    
    public String getSecAxisRotation()
    {
        return bg_2nd_axis_rot.getCurrentValue();
    }
    public void setSectAxisRotation(String sec)
    {
        bg_2nd_axis_rot.setCurrentValue(sec);
    }
        
    public String getThirdAxisRotation()
    {
        return bg_3rd_axis_rot.getCurrentValue();
    }
    public void setThirdAxisRotation(String third)
    {
        bg_3rd_axis_rot.setCurrentValue(third);
    }
    
    public void setRotationConvention(String rotconvent)
    {
        // Setting the value may fire the combobox listener, which resets the axis and rotation
        // buttons from the convention text.
        rotation_combobox.setCurrentValue(rotconvent);
    }
    public String getRotationConvention()
    {
        return rotation_combobox.getCurrentValue();
    }
    
     public void sendToServer()
    {   
        // The buffer is filled mostly from the cached validated strings, not the field text.
        // Location, ID, convention name and slider value are read from their widgets, so an
        // unvalidated ratio or angle is sent as its last accepted value.
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		
        String loc = fileLocationFB.getCurrentValue();
        String id = fileIDTF.getText();
        String ratio1 = majorSemiRatio;
        String ratio2 = majorMinorRatio;
        String srch = maxSearchRadius;
        String brg = bearing;
        String plg = plunge;
        String dp = dip; 
        String rotConvention = rotation_combobox.getCurrentValue();
        String axis2 = sec_axis;
        String axis3 = third_axis;
        String axis_rot1 = first_axis_rot;
        String axis_rot2 = sec_axis_rot;
        String axis_rot3 = third_axis_rot;
        String xOg = x;
        String yOg = y;
        String zOg = z;
        // SetDetail carries the slider's own 1 to 4 value, not the value times ten that
        // SliderListener passes to the viewer. For example, a slider at 2 sends "2".
        String detail = "" +  wireFrameScale.getValue();
        
		buffer.setValue("SetLocation", loc);
        buffer.setValue("SetID", id);
        buffer.setValue("SetMajorSemi", ratio1);
        buffer.setValue("SetMajorMinor", ratio2);
        buffer.setValue("SetSearchRadius", srch);
        buffer.setValue("SetBearing", brg);
        buffer.setValue("SetPlunge", plg);
        buffer.setValue("SetDip", dp);
        buffer.setValue("SetRotCovention", rotConvention);
        // The axis and rotation entries come from the cached values kept in step by the group
        // listeners.
        buffer.setValue("SecAxis",sec_axis);
        buffer.setValue("ThirdAxis",third_axis);
        buffer.setValue("AxisRot1",axis_rot1);
        buffer.setValue("AxisRot2",axis_rot2);
        buffer.setValue("AxisRot3",axis_rot3);
        
        buffer.setValue("SetOriginX", xOg);
        buffer.setValue("SetOriginY", yOg);
        buffer.setValue("SetOriginZ", zOg);
        buffer.setValue("SetDetail",detail);
              
		// A server timeout leaves the file marked as not saved and warns the user.
		try
		{
			// Runs the server function under a fixed name with the filled buffer.
			ExecServerFunction.exec("EllipsoidToStringFile", buffer);
		}
		catch (TimedOutException toe)
		{
			fileHasBeenSaved = false;
			Messager.warning("CANNOT_SAVE_TO_STRING_FILE");
		}
	}
     
    /**
     * Maps a field name to its warning key. The origin fields, FileID and any other name get the
     * generic invalid-input warning.
     */
    public void printInvalidInputWarning(String name)
    {
      if (name.equals("Search_Radius"))
      {
          Messager.warning("RADIUS_WARNING");
      }
      else if (name.equals("Major_Semi-Major"))
      {
          Messager.warning("SEMI_RATIO_WARNING");
      }
      else if (name.equals("Major_Minor"))
      {
          Messager.warning("MINOR_RATIO_WARNING");
      }
      else if (name.equals("Bearing"))
      {
          Messager.warning("BEARING_WARNING");
      }
      else if (name.equals("Dip"))
      {
          Messager.warning("DIP_WARNING");
      }
      else if (name.equals("Plunge"))
      {
          Messager.warning("PLUNGE_WARNING");
      }
      else {
          Messager.warning("INVALID_INPUT_WARNING");
      }
        
    }
    
    /**
     * Builds the string file name from location and ID, or "" when no location is set.
     */
    private String generateCompleteFileName()
    {
        // A location of "/data/Ell" with ID "7" gives "/data/ell7.str". An empty ID gives
        // "/data/ell0.str". Location and ID are lower-cased before ".str" is appended.
        String name = "";
        if (!fileLocationFB.getCurrentValue().equals(""))
        {
            name = fileLocationFB.getCurrentValue();
            if (!fileIDTF.getText().equals(""))
            {
                name = name + fileIDTF.getText();
            }
            else
            {
                name = name + "0";
            }
            name = name.toLowerCase() + ".str";
        }
        return name;
    }
    
    /**
     * Checks the target file on the server, asking before an existing file is overwritten.
     */
    private boolean shouldFileBeSaved()
    {
        // Returns true when the file is new and named, or when it exists, is writable and the
        // overwrite confirm returns 0. Declining or lacking write permission marks the location
        // field invalid and returns false.
        boolean saveToFile = false;
        String tempFileName = generateCompleteFileName();
        AbstractFileSystemView afsv = ClientManager.getSharedInstance().getServerFileSystemView();
        File file = afsv.createFileObject(tempFileName);
        Vector nameVector = new Vector<>();
        nameVector.add(tempFileName);
        // The check is skipped, returning false, only when the location field allows null and the
        // resolved file has an empty name.
        if (!fileLocationFB.getValidation().isNullAllowed() || file.getName().length() > 0)
        {
            if (file.exists())
            {
                if (file.canWrite())
                {
                    // Confirm result 0 is the only answer that allows the overwrite. The current
                    // dialog is brought back to front after the prompt.
                    if (GuidoQuickDialogs.confirm(fileLocationFB, "FIO_OVERWRITE_TITLE", "FIO_OVERWRITE_BODY",
                            file.toString(), 0) != 0)
                    {
                        fileLocationFB.setValidated(false);
                    }
                    else
                    {
                        saveToFile = true;
                    }
                    ClientManager.currentDialogToFront();
                }
                else
                {
                    // The name vector supplies the full file name to the no-permission warning.
                    Messager.warning("FIO_NO_WRITE_PERM", nameVector);
                    fileLocationFB.setValidated(false);
                }
            }
            else if (!tempFileName.equals(""))
            {
                // A file that does not exist is saved only if a name could be built, that is, if a
                // location is set.
                saveToFile = true;
            }
        }
        return saveToFile;
    }
    
    /**
     * Maps slider positions 1 to 4 onto viewer scales 10 to 40, so the viewer never gets a zero
     * scale, then rebuilds the model. For example, position 3 gives 30.
     */
    private class SliderListener implements ChangeListener {
        public void stateChanged(ChangeEvent e)
		{
			GuidoSlider source = (GuidoSlider)e.getSource();
	        int value = source.getValue();
			value *= 10;  //no 0 detail level needed.
			ellipsoidPanel.setWireFrameScale(value);
            ellipsoidPanel.createModel();
		}
    }
    
    /**
     * One handler is created per field or call. Its FieldValidation keeps parse state, so
     * setValidValue resets it before each field.
     */
    private class FieldInputValidationHandler implements FocusListener
    { 
        private FieldValidation validator = new FieldValidation();
        
        public FieldInputValidationHandler()
        {
        }
        
        public void focusGained(FocusEvent fe)
        {
            
        }
        public void focusLost(FocusEvent fe)
        {           
            // Only VisualiserField sources are expected. Another component type would throw
            // ClassCastException.
            VisualiserField source = (VisualiserField)fe.getSource();
            //Find what we are dealing with and check it's value against a set
            //of valid ranges or strings.
            setValidValue(source);
            
            // After any field loses focus, the origin text and the convention and axis selections
            // are copied to the statics, whether or not the value validated.
            saveStaticValues();
        }
        
        /**
         * The origins are saved as raw field text, while the other statics below are read from the
         * combobox and groups.
         */
        public void saveStaticValues(){
        	// save the statvalues for the origins
        	stat_xOrigin = xOriginTF.getCurrentValue(); 
        	stat_yOrigin = yOriginTF.getCurrentValue();
        	stat_zOrigin = zOriginTF.getCurrentValue();
            stat_rotation_combobox = rotation_combobox.getCurrentValue();
            
            stat_bg_2nd_axis = bg_2nd_axis.getCurrentValue();
            stat_bg_3rd_axis=bg_3rd_axis.getCurrentValue();
            
            stat_bg_1st_axis_rot = bg_1st_axis_rot.getCurrentValue();
            stat_bg_2nd_axis_rot = bg_2nd_axis_rot.getCurrentValue();
            stat_bg_3rd_axis_rot = bg_3rd_axis_rot.getCurrentValue();
        }
        
        /**
         * A field is marked valid only when its text parses as a double and its branch accepts it.
         * Text that does not parse, or a field whose name matches no branch, is marked invalid
         * without changing any cached value.
         */
        public void setValidValue(VisualiserField field)
        {
            validator.resetValidator();
            String name = field.getName();
            boolean isDouble = validator.isInputDouble(field);
            boolean valueIsSet = false;
            if (isDouble)
            {
                if (name.equals("Search_Radius"))
                {
                    //Radius must be 0.0 or above
                    if (validator.getDouble() >= 0.0)
                    {
                        maxSearchRadius = validator.getString();
                        valueIsSet = true;
                        stat_maxSearchRadiusTF = maxSearchRadiusTF.getCurrentValue();
                    }
                }
                else if (name.equals("X_Origin"))
                {
                    x = validator.getString();
                    valueIsSet = true;
                }                                
                else if (name.equals("Y_Origin"))
                {
                    y = validator.getString();
                    valueIsSet = true;
                }
                else if (name.equals("Z_Origin"))
                {
                    z = validator.getString();
                    valueIsSet = true;
                }
                else if(name.equals("FileID"))
                {
                	fileID = validator.getString();
                	valueIsSet = true;
                }
                else if (name.equals("Major_Semi-Major"))
                {
                    // Ratios are accepted only if the helper accepts the number. The model is then
                    // rebuilt and the validated string and the field text are cached.
                    if ((calc != null) && (ellipsoidPanel != null))
                    {
                        if (calc.createSemiMajorAxis(validator.getDouble()))
                        {
                            majorSemiRatio = validator.getString();
                            ellipsoidPanel.createModel();
                            valueIsSet = true;
                            stat_majorSemiRatioTF = majorSemiRatioTF.getCurrentValue();
                        }
                    }
                }
                else if (name.equals("Major_Minor"))
                {
                    if ((calc != null) && (ellipsoidPanel != null))
                    {
                        if(calc.createMinorAxis(validator.getDouble()))
                        {
                            majorMinorRatio = validator.getString();
                            ellipsoidPanel.createModel();
                            valueIsSet = true;
                            stat_majorMinorRatioTF = majorMinorRatioTF.getCurrentValue();
                        }
                    }
                }
                else if (name.equals("Bearing"))
                {
                    if ((calc != null) && (ellipsoidPanel != null))
                    {                        
                        // The viewer decides the allowed range. When it rejects the value, the
                        // field is reset to the viewer's current bearing but stays marked invalid.
                        if (ellipsoidPanel.setBearing(validator.getDouble()))
                        {
                            bearing = validator.getString();
                            ellipsoidPanel.orientateModelInCurrentView(sec_axis,
                                    third_axis, 
                                    first_axis_rot, 
                                    sec_axis_rot, 
                                    third_axis_rot);
                            valueIsSet = true;
                            stat_bearing = bearingTF.getCurrentValue();
                        }
                        else
                        {
                            bearingTF.setCurrentValue(
                                    String.valueOf(
                                        ellipsoidPanel.getBearing()));
                        }
                    }
                }
                else if (name.equals("Dip"))
                {                    
                    if ((calc != null) && (ellipsoidPanel != null))
                    {
                    	// The dip is interpreted against the third axis, so the cache is refreshed
                    	// from the group before the value is passed to the viewer.
                    	third_axis = bg_3rd_axis.getCurrentValue();
                        if (ellipsoidPanel.setDip(validator.getDouble(),third_axis))
                        {
                            dip = validator.getString();
                            ellipsoidPanel.orientateModelInCurrentView(sec_axis,
                                    third_axis, 
                                    first_axis_rot, 
                                    sec_axis_rot, 
                                    third_axis_rot);
                            valueIsSet = true;
                            stat_dip = dipTF.getCurrentValue();
                        }
                        else
                        {
                            // A rejected dip is replaced by the viewer's current dip and the field
                            // stays invalid. The plunge branch below behaves the same way.
                            dipTF.setCurrentValue(
                                    String.valueOf(
                                    ellipsoidPanel.getDip()));
                        }
                    }
                }
                else if (name.equals("Plunge"))
                {                    
                    if ((calc != null) && (ellipsoidPanel != null))
                    {                        
                        if (ellipsoidPanel.setPlunge(validator.getDouble()))
                        {
                            plunge = validator.getString();
                            ellipsoidPanel.orientateModelInCurrentView(sec_axis,
                                    third_axis, 
                                    first_axis_rot, 
                                    sec_axis_rot, 
                                    third_axis_rot);
                            valueIsSet = true;
                            stat_plunge = plungeTF.getCurrentValue();
                            
                        }
                        else
                        {
                            plungeTF.setCurrentValue(
                                    String.valueOf(
                                            ellipsoidPanel.getPlunge()));
                        }
                    }
                }                
            }
            // Sets the flag that isGuidoValid reads, so a field rejected here warns at the form's
            // next validity check.
            field.setValidated(valueIsSet);
        }
    }

    public void UseLastValueForAllFields(Container c)
    {
    	// After the inherited handling, only the direct children of c that are VisualiserFields
    	// are re-validated. Fields nested in sub-panels are not reached by this loop.
    	super.UseLastValueForAllFields(c);
    	
    	int num_fields = c.getComponentCount();
    	FieldInputValidationHandler fh = new FieldInputValidationHandler();
    	for (int idx = 0; idx < num_fields; idx ++)
        {
        	Component component = c.getComponent(idx);
        	if (component instanceof VisualiserField){
        		fh.setValidValue((VisualiserField) component);
        	}
            
        }
    }
    /**
     * Enables or disables all six axis buttons and all six rotation buttons together, including
     * the single first-axis Z button.
     */
    public void axis_rot_rb_OnOff(boolean onOff)
    {
    	rb1_axis.setEnabled(onOff);
        rb2_axis.setEnabled(onOff);
        rb3_axis.setEnabled(onOff);
        rb4_axis.setEnabled(onOff);
        rb5_axis.setEnabled(onOff);
        rb6_axis.setEnabled(onOff);
        
        rb1_axis_rot.setEnabled(onOff);
        rb2_axis_rot.setEnabled(onOff);
        rb3_axis_rot.setEnabled(onOff);
        rb4_axis_rot.setEnabled(onOff);
        rb5_axis_rot.setEnabled(onOff);
        rb6_axis_rot.setEnabled(onOff);
    }
    private class VisualiserField extends GuidoField
    {
        public VisualiserField()
        {
            super();
        }

        /**
         * Each call on an invalid field shows that field's warning, so the warning appears as many
         * times as validity is checked.
         */
        public boolean isGuidoValid(){
            if (!isValidated()){
                printInvalidInputWarning(getName());
            }
            return isValidated();
        }
    }
    
    public void applyLoadedValues()
    {
        
        // Re-validates the orientation, ratio and radius fields after loading. The origin fields
        // are validated by setDefaultOrigin instead.
        FieldInputValidationHandler fh = new FieldInputValidationHandler();
        fh.setValidValue(bearingTF);
        fh.setValidValue(dipTF);
        fh.setValidValue(plungeTF);
        
        fh.setValidValue(majorMinorRatioTF);
        fh.setValidValue(majorSemiRatioTF);
        fh.setValidValue(maxSearchRadiusTF);
		// Brings the captions in line with the third axis loaded into the cache.
		changePitch_Plunge_label();
		
    }
    
    public void setStaticOtherRotationParam(){
    	// Builds the "Other" convention string in the layout the combobox listener parses: Z,
    	// second axis, third axis, a space, then the three senses. For example, Y, Z with L, R, R
    	// gives "ZYZ LRR".
    	stat_non_standard_rotation ="";

    	stat_non_standard_rotation = stat_non_standard_rotation.concat("Z");
    	stat_non_standard_rotation = stat_non_standard_rotation.concat(sec_axis);
    	stat_non_standard_rotation = stat_non_standard_rotation.concat(third_axis);
    	stat_non_standard_rotation = stat_non_standard_rotation.concat(" ");
    	stat_non_standard_rotation = stat_non_standard_rotation.concat(first_axis_rot);
    	stat_non_standard_rotation = stat_non_standard_rotation.concat(sec_axis_rot);
    	stat_non_standard_rotation = stat_non_standard_rotation.concat(third_axis_rot);
    }
    
    /**
     * The branch guarded by the Z comparison shows the plunge field captioned as dip and the dip
     * field as pitch. The other branch restores plunge and dip.
     */
    public void changePitch_Plunge_label(){
        if (third_axis == "Z")
        {
        	plungeLB.setGuidoLabel("DIP_LABEL");
        	dipLB.setGuidoLabel("Pitch");
        }
        else
        {
        	plungeLB.setGuidoLabel("PLUNGE_LABEL");
        	dipLB.setGuidoLabel("DIP_LABEL");
        }  
    }
    
    /**
     * The border shows the untranslated key at first. When a translator exists, a handler replaces
     * the title once the translation arrives.
     */
    private TitledBorder createTitledBorder(String untranslatedTitle){
    	TitledBorder border = BorderFactory.createTitledBorder(untranslatedTitle);
    	BorderMLTHandler handler = new BorderMLTHandler(border);
    	MLTranslator mlt = ClientManager.getMLT();
    	if (mlt != null) {
    		mlt.registerGuidoTranslation(untranslatedTitle, handler);
    	}
    	return border;
    }
    
    /**
     * Holds one titled border so a later translation can retitle it.
     */
    private class BorderMLTHandler implements GuidoMLTHandler{
    	private TitledBorder border;
    	
    	public BorderMLTHandler(TitledBorder titledBorder){
    		border = titledBorder;
    	}
    	
    	public void applyTranslatedText(String text){
    		border.setTitle(text);
    	}
    }

    //
    //Private variables
    //
    private String translationVal;
    private boolean available = false;
	/**
	 * Return codes from getReturnStatus: CANCEL for any status other than "apply", OK for "apply".
	 */
	private static final int CANCEL = 0;
	private static final int OK = 1;
    /**
     * Translation keys written into the current-view caption by the three view buttons.
     */
    private static final String PLAN = "PLAN_VIEW_LABEL";
    private static final String SECTION = "SECTION_VIEW_LABEL";
    private static final String LONG_SECTION = "LONG_SECTION_VIEW_LABEL";
    
    //first , second and third axis variables
    private String first_axis; 
    private String sec_axis;
    private String third_axis;
    private String first_axis_rot;
    private String sec_axis_rot;
    private String third_axis_rot;
    
    //Save flag
    private boolean fileHasBeenSaved;
    //Guido stuff
	private int returnStatus;
    /**
     * Shared with the ellipsoid viewer. setValidValue skips ratio and orientation updates while
     * this or the viewer is null.
     */
    private com.lannovan.gui.EllipsoidCalculationsHelper calc;
    
    private com.lannovan.gui.AxisViewerPanel axisPanel;
    private com.lannovan.gui.EllipsoidViewerPanel ellipsoidPanel;
    
    private GuidoButton planViewBT;
    private GuidoButton sectionViewBT;
    private GuidoButton longSectionViewBT;
    private GuidoButton fileSaveBT;
    private GuidoCheckBox showLabelsCB;
    private GuidoFileBrowserField fileLocationFB;
    private GuidoSlider wireFrameScale;
    private VisualiserField majorMinorRatioTF;
    private VisualiserField majorSemiRatioTF;
    private VisualiserField maxSearchRadiusTF;
    
    private VisualiserField bearingTF;
    private VisualiserField plungeTF;
    private VisualiserField dipTF;
    private VisualiserField fileIDTF;
    private VisualiserField xOriginTF;
    private VisualiserField yOriginTF;
    private VisualiserField zOriginTF;
    
    // Rotation convention combobox
    private GuidoComboBox rotation_combobox;
    
    private GuidoButtonGroupPanel bg_1st_axis;    
    private GuidoButtonGroupPanel bg_2nd_axis;
    private GuidoButtonGroupPanel bg_3rd_axis;
    private GuidoButtonGroupPanel bg_1st_axis_rot;
    private GuidoButtonGroupPanel bg_2nd_axis_rot;
    private GuidoButtonGroupPanel bg_3rd_axis_rot;
    private GuidoRadioButton rb1_axis;    
    private GuidoRadioButton rb2_axis;
    private GuidoRadioButton rb3_axis;
    private GuidoRadioButton rb4_axis;
    private GuidoRadioButton rb5_axis;
    private GuidoRadioButton rb6_axis;
    private GuidoRadioButton rb1_axis_rot;    
    private GuidoRadioButton rb2_axis_rot;
    private GuidoRadioButton rb3_axis_rot;
    private GuidoRadioButton rb4_axis_rot;
    private GuidoRadioButton rb5_axis_rot;
    private GuidoRadioButton rb6_axis_rot;
           
    private GuidoLabel maxSearchRadiusLB;
    private GuidoLabel majorSemiRatioLB;
    private GuidoLabel majorMinorRatioLB;
    private GuidoLabel fileNameLB;
    private GuidoLabel bearingLB;
    private GuidoLabel dipLB;
    private GuidoLabel plungeLB;
    private GuidoLabel scaleLB;
    private GuidoLabel fileIDLB;
    private GuidoLabel currentViewLB;    
    private GuidoLabel viewLB;
    
    /**
     * Last accepted values as returned by the validator. sendToServer uses these instead of the
     * field text.
     */
    private String bearing;
    private String plunge;
    private String dip;
    private String majorSemiRatio;
    private String majorMinorRatio;
    private String maxSearchRadius;
    private String x;
    private String y;
    private String z;
    /**
     * Stored location and ID used by the focus-lost handlers to set the two changed flags below.
     */
    private String fileName;
    private String fileID;
    private boolean fileNameChanged;
    private boolean fileIDChanged;
    
    private boolean classifyFormAsInvalid;
    
    //
    //Static Value
    //
    private static String stat_bearing = "0";
    /**
     * Static, so every instance of the form shares these values. Each opening starts from the
     * values last saved by any instance.
     */
    private static String stat_dip = "0";
    private static String stat_plunge = "0";
    private static String stat_ = "0";
    private static String stat_xOrigin = "0";
    private static String stat_yOrigin = "0";
    private static String stat_zOrigin = "0";
    
    
    private static String stat_rotation_combobox = "Lannovan ZXY LRL";
	/**
	 * Custom convention string read by the combobox listener for "Other", in the same layout as
	 * the built-in entries.
	 */
	private static String stat_non_standard_rotation = "ZXY LRL";
    private static String stat_bg_2nd_axis = "X";
    private static String stat_bg_3rd_axis = "Y";
    private static String stat_bg_1st_axis_rot = "L";
    private static String stat_bg_2nd_axis_rot = "R";
    private static String stat_bg_3rd_axis_rot = "L";
    
    private static String stat_majorMinorRatioTF = "1";
    private static String stat_majorSemiRatioTF = "1";
    /**
     * Defaults used until a value is accepted: ratios of 1 and a search radius of 10.
     */
    private static String stat_maxSearchRadiusTF = "10";
}
