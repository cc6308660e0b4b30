/*
 * Collects the string constants that the program uses for labels, messages, warnings and tooltips,
 * so each text is spelled in one place. Two kinds of value sit side by side: upper-case
 * identifiers joined by underscores, such as FRM_VALIDATION_FAILED, and readable phrases, such as
 * Open or Ellipsoid Visualiser, and a constant's name alone does not show which kind it holds.
 * Every field is a public static final String set from a literal, so each is a compile-time
 * constant that Java copies into the class files of its users. After changing a value, recompile
 * every class that reads it, or those classes keep the old text.
 */
package com.lannovan.mlt;

/**
 * Holds only static fields, so an instance carries no data; read the constants through the class
 * name, for example MLTConstants.OPEN_LABEL.
 */
public class MLTConstants
{
	/**
	 * Public and empty, so creating an instance is allowed but gives nothing the static fields do
	 * not already give.
	 */
	public MLTConstants()
	{
	}

	// Labels & Messages to be translated live here:
	//Validation failed messages
	public static final String VALIDATION_FAILED = "FRM_VALIDATION_FAILED"; //$NON-NLS-1$
	/**
	 * The bound keys are spelled differently from their constant names: LOWBOUND carries a value
	 * ending LT_LOWBOUND and HIGHBOUND one ending GT_HIBOUND, so search by value, not by name,
	 * when tracing where a key is used.
	 */
	public static final String VALIDATION_FAILED_LOWBOUND = "FRM_VAL_LT_LOWBOUND"; //$NON-NLS-1$
	public static final String VALIDATION_FAILED_HIGHBOUND = "FRM_VAL_GT_HIBOUND"; //$NON-NLS-1$

	/**
	 * Only the value of a constant reaches any lookup: VALIDATION_FAILED_NULL carries
	 * FRM_NO_BLANK, so renaming the constant leaves the key unchanged, while editing the literal
	 * changes the key.
	 */
	public static final String VALIDATION_FAILED_NULL = "FRM_NO_BLANK"; //$NON-NLS-1$
	public static final String VALIDATION_FAILED_VALUE = "FRM_INVALID_VALUE"; //$NON-NLS-1$
	public static final String VALIDATION_FAILED_DB_CHAR = "FRM_DB_CHAR"; //$NON-NLS-1$
	public static final String VALIDATION_FAILED_RANGE = "FRM_BAD_RANGE_SPEC"; //$NON-NLS-1$
	public static final String VALIDATION_FAILED_DATE = "FRM_INVALID_DATE_TIME"; //$NON-NLS-1$
	public static final String VALIDATION_FAILED_DURATION = "FRM_INVALID_DURATION"; //$NON-NLS-1$
	public static final String VALIDATION_FAILED_DATE_FORMAT = "FRM_INVALID_DATE_FORMAT"; //$NON-NLS-1$

	// File validation messages
	public static final String VALIDATION_FAILED_FILE_NOT_FOUND = "APP_FILNOTFND"; //$NON-NLS-1$
	/**
	 * Each trailing NON-NLS-1 marker tells IDE string-externalization checks that the first
	 * literal on its line stays in the code on purpose; a line holding two literals would need a
	 * second marker numbered 2.
	 */
	public static final String VALIDATION_FAILED_FILE_READ_ONLY = "FIO_NO_WRITE_PERM"; //$NON-NLS-1$
	public static final String VALIDATION_FAILED_FILE_NOT_READABLE = "FIO_NO_READ_PERM"; //$NON-NLS-1$
	public static final String VALIDATION_FAILED_UNKNOWN_ACCESS_TYPE = "FIO_UNKNOWN_ACCESS_TYPE"; //$NON-NLS-1$

	// File menu labels
	public static final String OPEN_LABEL = "Open"; //$NON-NLS-1$
	/**
	 * From OPEN_LABEL down to CONVERT_FILES_LABEL the values are readable menu phrases rather than
	 * underscore identifiers.
	 */
	public static final String EDIT_LABEL = "Edit"; //$NON-NLS-1$
	public static final String SET_CWD_LABEL = "Set as work directory"; //$NON-NLS-1$
	/**
	 * The text names one particular desktop shell, and as a constant it reads the same on any
	 * platform the program runs on.
	 */
	public static final String SHELL_OPEN_DIR_LABEL = "Open in Windows Explorer"; //$NON-NLS-1$
	public static final String NEW_FOLDER_LABEL = "New Folder"; //$NON-NLS-1$
	public static final String CUT_LABEL = "Cut"; //$NON-NLS-1$
	public static final String COPY_LABEL = "Copy"; //$NON-NLS-1$
	public static final String PASTE_LABEL = "Paste"; //$NON-NLS-1$
	public static final String DELETE_LABEL = "Delete"; //$NON-NLS-1$
	public static final String RENAME_LABEL = "Rename"; //$NON-NLS-1$
	public static final String PROPERTIES_LABEL = "Properties"; //$NON-NLS-1$
	public static final String REFRESH_LABEL = "Refresh"; //$NON-NLS-1$
	public static final String VIEW_AUDIT_LABEL = "View Audit"; //$NON-NLS-1$
	public static final String CONVERT_FILES_LABEL = "Convert File(s)"; //$NON-NLS-1$
    
	// Help Messages
	public static final String HELP_MALFORMED_URL = "GUI_HELP_INDEX_OPEN_ERROR"; //$NON-NLS-1$

	// File Messages
	public static final String FILE_PROPERTIES = "FILE_PROPERTIES"; //$NON-NLS-1$
	public static final String CANNOT_DELETE_FILE = "FIO_DELETE_ERR"; //$NON-NLS-1$
    
    
	// Database Messages
	public static final String DB_DEPTH_TO_SMALLER_DEPTH_FROM_ERR = "DB_DEPTH_TO_SMALLER_DEPTH_FROM"; //$NON-NLS-1$
	/**
	 * The three depth keys drop the ERR suffix that their constant names carry, so a name and its
	 * key differ by more than spelling here.
	 */
	public static final String DB_PREV_DEPTH_TO_LARGER_DEPTH_FROM_ERR = "DB_PREV_DEPTH_TO_LARGER_DEPTH_FROM"; //$NON-NLS-1$
	public static final String DB_NEXT_DEPTH_FROM_SMALLER_DEPTH_TO_ERR = "DB_NEXT_DEPTH_FROM_SMALLER_DEPTH_TO"; //$NON-NLS-1$
	/**
	 * DATABASE_RESYNCHRONISING carries a key containing ERR_RESYNC, so it is an error key even
	 * though the constant name does not say so.
	 */
	public static final String DATABASE_RESYNCHRONISING = "DB_INDEXED_ERR_RESYNC"; //$NON-NLS-1$
	public static final String DATABASE_NOT_CONNECTED = "DB_DATABASE_NOT_CONNECTED_ERR"; //$NON-NLS-1$
	/**
	 * This key and CANNOT_AUTO_SAVE_TO_NO_PROFILE below both concern a missing profile but sit
	 * under different group headings, so check both groups when changing profile-related messages.
	 */
	public static final String PUT_RESOURCE_FAILED_NO_PROFILE = "PUT_RESOURCE_FAILED_NO_PROFILE"; //$NON-NLS-1$
    
	// RENAME ERRORS
	public static final String CANNOT_RENAME_FILE = "FIO_RENAMEFILE_ERR"; //$NON-NLS-1$
	/**
	 * Files and directories have separate rename keys, so a caller picks the one that matches what
	 * it tried to rename.
	 */
	public static final String CANNOT_RENAME_DIR = "FIO_RENAMEDIR_ERR"; //$NON-NLS-1$

	// File open and save errors
	public static final String CANNOT_OPEN_FILE = "FILE_NOT_SELECTED"; //$NON-NLS-1$
	/**
	 * CANNOT_OPEN_FILE above carries FILE_NOT_SELECTED, so a search for the key text will not find
	 * it under a name containing OPEN.
	 */
	public static final String CANNOT_AUTO_SAVE_TO_NO_PROFILE = "FIO_CANNOT_AUTO_SAVE_TO_NO_PROFILE"; //$NON-NLS-1$
    
	// Multi colour msg
	public static final String MSG_CRAYOLA = "MSG_CRAYOLA"; //$NON-NLS-1$
	public static final String MSG_FIND_CLOSEST_CRAYOLA_COLOR = "MSG_FIND_CLOSEST_CRAYOLA_COLOR"; //$NON-NLS-1$

	// Customise messages
	public static final String CUSTOMISE_RESTART_NEEDED_PROFILE_CHANGE =
		"SSI_CUSTOMISE_RESTART_NEEDED_PROFILE_CHANGE"; //$NON-NLS-1$
	/**
	 * Long declarations continue on a second line; the marker follows the literal on that line,
	 * which is the line holding the string.
	 */
	public static final String CUSTOMISE_CANNOT_USE_FUNCTION =
		"SSI_CUSTOMISE_CANNOT_USE_FUNCTION"; //$NON-NLS-1$
	/**
	 * The customise keys share the SSI_CUSTOMISE_ prefix in their values, which keeps them grouped
	 * apart from the other groups' keys.
	 */
	public static final String CUSTOMISE_COPY_ERROR = "SSI_CUSTOMISE_COPY_ERROR"; //$NON-NLS-1$
	public static final String CUSTOMISE_INVALID_CHARACTERS = "SSI_CUSTOMISE_INVALID_CHARACTERS"; //$NON-NLS-1$
	public static final String CUSTOMISE_NAME_NOT_UNIQUE = "SSI_CUSTOMISE_NAME_NOT_UNIQUE"; //$NON-NLS-1$

	// Ellipsoid Visualiser Labels
	public static final String ELLIPSOID_BEARING_LABEL = "BEARING_LABEL"; //$NON-NLS-1$
	/**
	 * The ellipsoid label values drop the ELLIPSOID prefix their constant names carry, so the key
	 * text alone does not show which form it belongs to.
	 */
	public static final String ELLIPSOID_PLUNGE_LABEL = "PLUNGE_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_DIP_LABEL = "DIP_LABEL"; //$NON-NLS-1$
	/**
	 * ELLIPSOID_PITCH_LABEL is the only entry among the ellipsoid labels that holds readable text
	 * rather than an underscore identifier.
	 */
	public static final String ELLIPSOID_PITCH_LABEL = "Pitch"; //$NON-NLS-1$
	public static final String ELLIPSOID_SEMI_RATIO_LABEL = "SEMI_RATIO_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_MINOR_RATIO_LABEL = "MINOR_RATIO_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_SEARCH_RADIUS_LABEL = "SEARCH_RADIUS_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_VIEW_LABEL = "VIEW_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_PLAN_VIEW_LABEL = "PLAN_VIEW_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_SECTION_VIEW_LABEL = "SECTION_VIEW_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_LONG_SECTION_VIEW_LABEL = "LONG_SECTION_VIEW_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_SCALE_LABEL = "SCALE_LABEL"; //$NON-NLS-1$

	public static final String ELLIPSOID_SHOW_LABELS_CAPTION = "SHOW_LABELS_CAPTION"; //$NON-NLS-1$
	public static final String ELLIPSOID_RATIO_PANEL_LABEL = "RATIO_PANEL_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_ORIENTATION_PANEL_LABEL = "ORIENTATION_PANEL_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_APPEARANCE_PANEL_LABEL = "APPEARANCE_PANEL_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_VIEW_PANEL_LABEL = "VIEW_PANEL_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_FILE_PANEL_LABEL = "FILE_PANEL_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_ORIGIN_PANEL_LABEL = "ORIGIN_PANEL_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_MAJOR_LABEL = "MAJOR_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_SEMI_MAJOR_LABEL = "SEMI_MAJOR_LABEL"; //$NON-NLS-1$
	public static final String ELLIPSOID_MINOR_LABEL = "MINOR_LABEL"; //$NON-NLS-1$

	// Ellipsoid Visualiser Warnings
	public static final String ELLIPSOID_BEARING_WARNING = "BEARING_WARNING"; //$NON-NLS-1$
	/**
	 * Most warning keys match a label key above with WARNING in place of LABEL, for example
	 * BEARING_WARNING and BEARING_LABEL; INVALID_INPUT_WARNING and RADIUS_WARNING have no label
	 * with the same stem.
	 */
	public static final String ELLIPSOID_PLUNGE_WARNING = "PLUNGE_WARNING"; //$NON-NLS-1$
	public static final String ELLIPSOID_DIP_WARNING = "DIP_WARNING"; //$NON-NLS-1$
	public static final String ELLIPSOID_SEMI_RATIO_WARNING = "SEMI_RATIO_WARNING"; //$NON-NLS-1$
	public static final String ELLIPSOID_MINOR_RATIO_WARNING = "MINOR_RATIO_WARNING"; //$NON-NLS-1$
	public static final String ELLIPSOID_INVALID_INPUT_WARNING = "INVALID_INPUT_WARNING"; //$NON-NLS-1$
	public static final String ELLIPSOID_RADIUS_WARNING = "RADIUS_WARNING"; //$NON-NLS-1$

	// Ellipsoid type combo box labels
	public static final String LANNOVAN_ZXY_LRL = "Lannovan ZXY LRL"; //$NON-NLS-1$
	/**
	 * Each entry is a convention name, then three axis letters drawn from X, Y and Z, then three
	 * letters each L or R, the same letters the construction labels below define; OTHER does not
	 * follow that pattern.
	 */
	public static final String GEOLOGICAL_ZYZ_LLL = "Geology ZYZ LLL"; //$NON-NLS-1$
	public static final String DATAMINE_ZXY_LLL = "DataMine ZXY LLL"; //$NON-NLS-1$
	public static final String GEMCOM_1_ZXZ_RRR = "Gemcom 1 ZXZ RRR"; //$NON-NLS-1$
	public static final String GEMCOM_2_ZYZ_RRR = "Gemcom 2 ZYZ RRR"; //$NON-NLS-1$
	public static final String GSLIB_ZXY_LRR = "GSLIB ZXY LRR"; //$NON-NLS-1$
	public static final String MAPTEK_ZXY_LRL = "MapTek ZXY LRL"; //$NON-NLS-1$
	public static final String MEDSYSTEMS_ZXY_LRL = "Medsystems ZXY LRL"; //$NON-NLS-1$
	public static final String OTHER = "Other"; //$NON-NLS-1$

	// Ellipsoid construction labels
	public static final String X = "X"; //$NON-NLS-1$
	/**
	 * Single-letter values are readable text, the same letters that make up the
	 * rotation-convention strings above.
	 */
	public static final String Y = "Y"; //$NON-NLS-1$
	public static final String Z = "Z"; //$NON-NLS-1$
	public static final String L = "L"; //$NON-NLS-1$
	public static final String R = "R"; //$NON-NLS-1$
	public static final String ORIENTATION = "Orientation"; //$NON-NLS-1$
	public static final String ANISOTROPY_RATIOS = "Anisotropy Ratios"; //$NON-NLS-1$
	/**
	 * STRING_FILE_ORIGIN_ and STRING_FILE_ORIGIN below hold the same text, so equals cannot tell
	 * them apart, and a switch on strings cannot list both as separate cases.
	 */
	public static final String STRING_FILE_ORIGIN_ = "String File Origin"; //$NON-NLS-1$
	public static final String VIEW = "View"; //$NON-NLS-1$
	public static final String CREATE_STRING_FILE = "Create String File"; //$NON-NLS-1$

	//  Ellipsoid Rotation Conventions
	public static final String ROTATION_CONVENTION = "Axes of Rotation"; //$NON-NLS-1$
	/**
	 * The values from here to THIRD_ROTATION are readable titles and headings, not identifiers.
	 */
	public static final String ELLIPSOID = "Ellipsoid"; //$NON-NLS-1$
	public static final String VISUALISER_FORM = "Visualiser Form"; //$NON-NLS-1$
	public static final String ELLIPSOID_VISUALISER = "Ellipsoid Visualiser"; //$NON-NLS-1$
	public static final String STRING_FILE_ORIGIN = "String File Origin"; //$NON-NLS-1$
	public static final String FIRST_AXIS = "First Axis"; //$NON-NLS-1$
	public static final String SECOND_AXIS = "Second Axis"; //$NON-NLS-1$
	public static final String THIRD_AXIS = "Third Axis"; //$NON-NLS-1$
	/**
	 * Three rotation labels are defined, one for each axis letter in a convention string above.
	 */
	public static final String FIRST_ROTATION = "1st Rotation"; //$NON-NLS-1$
	public static final String SEC_ROTATION = "2nd Rotation"; //$NON-NLS-1$
	public static final String THIRD_ROTATION = "3rd Rotation"; //$NON-NLS-1$

	// Tool tips
	public static final String ELLIPSOIDPANEL_TOOLTIP = "DISPLAY_TOOLTIP"; //$NON-NLS-1$
	/**
	 * Most tooltip keys end in TOOLTIP, but the rotation-convention and per-axis keys below end in
	 * TIP and the left and right rotation keys return to TOOLTIP, so match values exactly.
	 */
	public static final String ELLIPSOID_VISUALISER_TOOLTIP = "VISUALISER_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_BEARING_TOOLTIP = "BEARING_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_DIP_TOOLTIP = "DIP_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_PITCH_TOOLTIP = "PITCH_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_SEMI_RATIO_TOOLTIP = "SEMI_RATIO_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_MINOR_RATIO_TOOLTIP =
		"MINOR_RATIO_TOOLTIP"; //$NON-NLS-1$
	/**
	 * Distinct from ELLIPSOIDPANEL_TOOLTIP, whose key is DISPLAY_TOOLTIP without the prefix; the
	 * two similar names point at different keys.
	 */
	public static final String ELLIPSOID_DISPLAY_TOOLTIP = "ELLIPSOID_DISPLAY_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_AXIS_TOOLTIP = "AXIS_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_SEARCH_RADIUS_TOOLTIP =
		"SEARCH_RADIUS_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_ORIGIN_X_TOOLTIP = "ORIGIN_X_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_ORIGIN_Y_TOOLTIP = "ORIGIN_Y_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_ORIGIN_Z_TOOLTIP = "ORIGIN_Z_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_APPEARANCE_TOOLTIP = "APPEARANCE_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_SHOW_LABELS_TOOLTIP = "SHOW_LABELS_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_FILE_GENERATION_TOOLTIP =
		"FILE_GENERATION_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_PLAN_VIEW_TOOLTIP = "PLAN_VIEW_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_SECTION_VIEW_TOOLTIP =
		"SECTION_VIEW_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_LONG_SECTION_VIEW_TOOLTIP =
		"LONG_SECTION_VIEW_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_ROTATION_CONVENTION_TOOLTIP =
		"ROTATION_CONV_TIP"; //$NON-NLS-1$
	/**
	 * The first axis has one tip key, the second has two (X and Y) and the third has three (X, Y
	 * and Z), six per-axis keys in all.
	 */
	public static final String ELLIPSOID_1ST_AXIS__TOOLTIP = "ELLIP_1ST_AXIS_TIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_2ND_AXIS_X_TOOLTIP =
		"ELLIP_2ND_X_AXIS_TIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_2ND_AXIS_Y_TOOLTIP =
		"ELLIP_2ND_Y_AXIS_TIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_3RD_AXIS_X_TOOLTIP =
		"ELLIP_3RD_X_AXIS_TIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_3RD_AXIS_Y_TOOLTIP =
		"ELLIP_3RD_Y_AXIS_TIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_3RD_AXIS_Z_TOOLTIP =
		"ELLIP_3RD_Z_AXIS_TIP"; //$NON-NLS-1$
	/**
	 * Each axis has one left and one right rotation key, six in all, each value matching its
	 * constant name with ELLIPSOID shortened to ELLIP.
	 */
	public static final String ELLIPSOID_1ST_AXIS_LEFT_ROT_TOOLTIP =
		"ELLIP_1ST_AXIS_LEFT_ROT_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_1ST_AXIS_RIGHT_ROT_TOOLTIP =
		"ELLIP_1ST_AXIS_RIGHT_ROT_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_2ND_AXIS_LEFT_ROT_TOOLTIP =
		"ELLIP_2ND_AXIS_LEFT_ROT_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_2ND_AXIS_RIGHT_ROT_TOOLTIP =
		"ELLIP_2ND_AXIS_RIGHT_ROT_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_3RD_AXIS_LEFT_ROT_TOOLTIP =
		"ELLIP_3RD_AXIS_LEFT_ROT_TOOLTIP"; //$NON-NLS-1$
	public static final String ELLIPSOID_3RD_AXIS_RIGHT_ROT_TOOLTIP =
		"ELLIP_3RD_AXIS_RIGHT_ROT_TOOLTIP"; //$NON-NLS-1$

	// Ellipsoid helpers
	public static final String ELLIPSOID_CANNOT_SAVE_TO_STRING_FILE =
		"CANNOT_SAVE_TO_STRING_FILE"; //$NON-NLS-1$

	// SSI
	public static final String SSI_INVALID_CUSTOMCONFIG = "SSI_INVALID_CUSTOMCONFIG"; //$NON-NLS-1$

	// Control tool tips and labels
	public static final String CAMERA_CONTROL_TOOLTIP =	"CAMERA_CONTROL_TOOLTIP"; //$NON-NLS-1$
	/**
	 * These control keys repeat their constant names exactly, so a search for the name also finds
	 * the key.
	 */
	public static final String KILL_USER_TOOLTIP = "KILL_USER_TOOLTIP"; //$NON-NLS-1$
	public static final String MOUSE_CONTROL_TOOLTIP = "MOUSE_CONTROL_TOOLTIP"; //$NON-NLS-1$
	/**
	 * Unlike the three tooltip keys above it, CLEAR_LABEL holds readable text rather than a key.
	 */
	public static final String  CLEAR_LABEL =  "Clear Window";	 //$NON-NLS-1$
}
