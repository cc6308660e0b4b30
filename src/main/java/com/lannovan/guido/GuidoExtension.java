package com.lannovan.guido;

import tcl.lang.Extension;
import tcl.lang.Interp;
import tcl.lang.TCL;
import tcl.lang.TclException;
import tcl.lang.TclInteger;

/**
 *
 * <p>Class that defines the Guido extension loaded into the Tcl environment.</p>
 *
 */
public class GuidoExtension extends Extension {

	/**
	 * The trailing dot is needed because init joins this prefix directly to each command name.
	 */
	private static String GUIDO_PACKAGE_PREFIX = "com.lannovan.guido." ;
	private static String CMD_SUFFIX = "Cmd"; 
	
	/**
	 * Entries are bare command names; init adds the package prefix and the "Cmd" suffix to form
	 * each class name, so they must match the class name's stem exactly.
	 */
	private static String [] GUIDO_CMD_LIST = {
		"GuidoApp"
		, "GuidoBMAttributeBrowser"
		, "GuidoButton"
		, "GuidoStatusBarButton"
		, "GuidoButtonGroup"				
		, "GuidoButtonGroupPanel"		
		, "GuidoChat"		
		, "GuidoChart"
		, "GuidoCheckBox"
		, "GuidoCheckBoxMenuItem"
		, "GuidoStatusBar"
		, "GuidoStatusBarPanel"
		, "GuidoStatusBarSeparator"
		, "GuidoStringPreviewer"
		, "GuidoCEFBrowser"
		, "GuidoLayersPane"
		, "GuidoLayerTree"
		, "GuidoBlockModelsPane"
		, "GuidoDataBasesPane"
		, "GuidoColumnValueBrowser"
		, "GuidoComboBox"
		, "GuidoCommandChooser"
		, "GuidoConfig"
		, "GuidoControlPanel"
		, "GuidoCopyButton"
		, "GuidoCalenderPanel"
		, "GuidoDatabaseTableBrowser"
		, "GuidoDatabaseTable"
		, "GuidoEntityPreviewer"
		, "GuidoExecServer"		
		, "GuidoField"
		, "GuidoFileBrowserField"
		, "GuidoFileBrowserButton"
		, "GuidoColourBrowserField"
		, "GuidoFileChooser"
		, "GuidoFiller"
		, "GuidoFileFilterList"
		, "GuidoFontBrowser"
		, "GuidoFontNameBrowser"
		, "GuidoForm"
		, "GuidoTaskbarForm"
		, "GuidoFunction"
		, "GuidoFrame"
		, "GuidoGeologyDatabase"
		, "GuidoGetParamBufferValue"
		, "GuidoGraphics"
		, "GuidoHTMLPane"
		, "ImageChooser"
		, "GuidoLabel"
		, "MarkerSymbols"
		, "GuidoMenu"
		, "GuidoMenuBar"
		, "GuidoMenuItem"
		, "GuidoMessage"
		, "GuidoMessager"
		, "GuidoNavigator"
		, "GuidoPlanesTree"
		, "GuidoPoweredByPanel"
		, "GuidoPoweredbyProgressPanel"
		, "GuidoPoweredByTree"
		, "GuidoQuickDialogs"		
		, "GuidoThreeDSpacePanel"
		, "GuidoThreeDSpaceRevisionPanel"
		, "Guido3DSpaceTree"
		, "GuidoPropertiesPane"
		, "GuidoToolPropertiesPane"
		, "GuidoManualPropertiesPane"
		, "Guido3DSpaceDocumentTree"
		, "GuidoPanel"
		, "GuidoDockableFrame"
		, "GuidoDocumentPane"
		, "GuidoProgressPanel"
		, "GuidoPasswordField"
		, "GuidoPlotFrame"
		, "PolygonStyles"
		, "GuidoPopupMenu"
		, "GuidoTitleBarButton"
		, "GuidoProperties"
		, "GuidoRadioButton"
		, "GuidoRadioButtonMenuItem"
		, "GuidoResource"
		, "GuidoReportBrowser"
		, "GuidoScript"
		, "GuidoScrollPane"
		, "GuidoSeparator"
		, "GuidoSlider"
		, "GuidoSplitPane"
		, "StringLineStyles"
		, "GuidoSurveyDatabase"
		, "GuidoTree"
		, "GuidoTreeBranch"
		, "Guido3DExperienceModuleManager"
		, "GuidoRevisionModuleManager"
		, "GuidoTreeLeaf"
		, "GuidoLegendTree"
		, "GuidoTabbedPane"
		, "GuidoTable"
		, "GuidoTableFieldBrowser"
		, "GuidoTextArea"
		, "TextStyles"
		, "GuidoToggleButton"
		, "GuidoToolBar"
		, "GuidoUI"		
		, "GuidoControlBarGroup"
		, "GuidoSSIOption"
		, "GuidoContextMenu"
		, "GeologyPanel"
		, "GeologyTable"
		, "GeologyLegend"
		, "GuidoPatternBrowserField"
		, "GuidoSymbolBrowserField"
		, "GuidoEntityBrowserField"
	} ;

	/**
	 * Initializes the Guido package
	 */
	public void init( Interp interp ) 
	throws TclException
	{
		// Register the Guido commands in this interpreter to be loaded on demand.
		String cmdAlias = null;
		String cmdObject = null;
		for(int i =0 ; i < GUIDO_CMD_LIST.length; i++){			
				cmdAlias = GUIDO_CMD_LIST[i];
				// Each command resolves to a class named prefix + alias + suffix, so an entry
				// "GuidoButton" needs the class com.lannovan.guido.GuidoButtonCmd; a name with no
				// such class fails only when that command is first called, not at load time.
				cmdObject = GUIDO_PACKAGE_PREFIX + GUIDO_CMD_LIST[i] + CMD_SUFFIX;
				loadOnDemand(interp, cmdAlias, cmdObject);
		} //end for
		
		// Sort the attribute commands before registering them
		Guido.sortAttributeCommands();
		// Register each attribute name as a command handled by GuidoAttributeCmd
		cmdObject = GUIDO_PACKAGE_PREFIX + "GuidoAttribute" + CMD_SUFFIX;
		// Every attribute name becomes its own Tcl command, and all of them share the one
		// GuidoAttributeCmd class, which has to work out which attribute was called by the name it
		// was invoked as.
		for (int i = 0; i < Guido.attribCmds.length; i++) {
			
			// If an attribute name matches a name in the command list, this later registration
			// replaces the earlier one.
			cmdAlias = Guido.attribCmds[i].getAttribute();
			loadOnDemand(interp, cmdAlias, cmdObject);
		} // end for
		// Set as a global so that scripts see the flag from any procedure, with the value 1.
		interp.setVar("GUIDO_LANGUAGE_TRANSLATIONS", TclInteger.newInstance(1),
				TCL.GLOBAL_ONLY);
		
					
	} //end init

}
