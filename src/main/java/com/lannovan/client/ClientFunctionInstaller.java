/*
 * Registers the client's local function objects in the singleton ClientFunctionStore under
 * upper-case names, which is the form processClientCommand looks them up in. The constructor does
 * the registration as soon as the installer is created. Because the store's put keeps the first
 * entry for a key, creating a second installer leaves the existing objects in place. Some objects
 * are registered under two names and receive the name used as their alias.
 */
package com.lannovan.client;

import com.lannovan.client.function.ChangeFont;
import com.lannovan.client.function.ChangeLanguage;
import com.lannovan.client.function.ChangeLookAndFeel;
import com.lannovan.client.function.DefaultPreferences;
import com.lannovan.client.function.GraphicsViewer;
import com.lannovan.client.function.MessageOptions;
import com.lannovan.client.function.RunCustomiseControlPanel;
import com.lannovan.client.function.RunSclLibrarySetup;
import com.lannovan.client.function.SaveConfig;
import com.lannovan.client.function.SendAbortMessage;
import com.lannovan.client.function.ShowDockableFrame;
import com.lannovan.client.function.ShutdownFrame;
import com.lannovan.client.function.ToggleMessageLog;

/** Installs the local functions in the client function store.
 */
public class ClientFunctionInstaller
{
	static public final String CHANGE_LANGUAGE_FUNC = "CHANGE LANGUAGE";
	static public final String CHANGE_LOOK_AND_FEEL_FUNC = "CHANGE LOOK AND FEEL";
	static public final String TOGGLE_MESSAGE_LOG_FUNC = "TOGGLE MESSAGE LOG";
	static public final String CUSTOMISE_CONTROL_PANEL = "CUSTOMISE CONTROL PANEL";
	static public final String MESSAGE_OPTIONS = "MESSAGE OPTIONS";
	static public final String SCL_LIBRARY_SETUP = "SCL LIBRARY SETUP";
	static public final String VIEWER = "VIEWER";
	static public final String EDIT_SETTINGS = "EDIT SETTINGS";
	static public final String ABOUT_BOX = "ABOUT BOX";

	
    public ClientFunctionInstaller()
    {
        ClientFunctionStore functionStore = ClientFunctionStore.getInstance();
        if (functionStore != null)
        {
            install(functionStore);
        }
    }
	
	private void install(ClientFunctionStore functionStore)
	{
		// client local function objects
		functionStore.put(CHANGE_LANGUAGE_FUNC, new ChangeLanguage()); 
   		functionStore.put(CHANGE_LOOK_AND_FEEL_FUNC, new ChangeLookAndFeel()); 
        
		// One SaveConfig object serves both keys, and invoke tells them apart by the alias
		// argument.
		SaveConfig saveConfig = new SaveConfig();
		functionStore.put("SAVE CONFIG RESOURCE", saveConfig); 
		functionStore.put("SAVE CONFIG FILE", saveConfig); 

		functionStore.put(TOGGLE_MESSAGE_LOG_FUNC, new ToggleMessageLog()); 
		functionStore.put(MESSAGE_OPTIONS, new MessageOptions()); 				

		// Closing and exiting a frame share one ShutdownFrame object in the same way.
		ShutdownFrame shutdownFrame = new ShutdownFrame();
		functionStore.put("CLOSE FRAME", shutdownFrame); 
		functionStore.put("EXIT FRAME", shutdownFrame); 
		
		RunCustomiseControlPanel ccp = new RunCustomiseControlPanel();
		functionStore.put(CUSTOMISE_CONTROL_PANEL, ccp); 
		RunSclLibrarySetup sclLibSetup = new RunSclLibrarySetup();
		functionStore.put(SCL_LIBRARY_SETUP, sclLibSetup); 		
		functionStore.put(VIEWER, new GraphicsViewer()); 
		functionStore.put(EDIT_SETTINGS, new DefaultPreferences()); 				
		ChangeFont changeFont = new ChangeFont();
		functionStore.put("CHANGE MENU FONT", changeFont);

		
		functionStore.put("SEND ABORT MESSAGE", new SendAbortMessage()); 				
		functionStore.put(ABOUT_BOX, new AboutBox()); 				
		
		functionStore.put("DOCKABLE FRAME OPTIONS", new ShowDockableFrame());

	}

}
