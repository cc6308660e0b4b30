/*
 * Prepares the client when the browser side reports that it is ready. It first applies the
 * request's settings through GeoCEFChangeSettingsCommand. If the result is OK, it switches the
 * client language when the request's code is known. The finally block runs whether that step
 * succeeded or threw. It checks role access and, without it, sends a logout command and stops.
 * Otherwise it clears the node list, initializes the session, loads the session cache and sends
 * the cache file's text to the LoadDataModelFromCache server function.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.client.function.ChangeLanguage;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.command.GeoCEFChangeSettingsCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.response.GeoCEFChangeSettingsResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.TimedOutException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class GeoCEFReadyForInitAction implements IAction {

	
	/**
	 * Maps request language codes to the names ChangeLanguage takes, for example "fr" to "FRENCH".
	 * The map is filled on the first Execute and reused by later calls on the same instance.
	 */
	private HashMap<String, String> languageMap = new HashMap<>();
	
	@Override
	public void Execute(GeoCEFRequest requestObj) {
		if(languageMap.isEmpty()) {
			languageMap.put("en", "DEFAULT");
			languageMap.put("fr", "FRENCH");
			languageMap.put("ru", "RUSSIAN");
			languageMap.put("es", "SPANISH");
			languageMap.put("zh", "CHINESE");
		}
		try {
			
			/* 
			 	This will call ChangeSetting command and set the required settings like language.
			 */
			GeoCEFChangeSettingsCommand changeSettingsCommand = new GeoCEFChangeSettingsCommand();
			GeoCEFResponseParent superResponse = changeSettingsCommand.Execute(requestObj);
			// A response of any other type skips language handling without a message but still
			// reaches the finally block.
			if (superResponse instanceof GeoCEFChangeSettingsResponse) {                                                
                GeoCEFChangeSettingsResponse changeSettingsResponse = (GeoCEFChangeSettingsResponse) superResponse;
                if (changeSettingsResponse.getResonseSettingResult().equalsIgnoreCase(Config.Command.POWERBY_OK.getValue())) {
                	ChangeLanguage changelang = new ChangeLanguage();
                	// A code missing from the map, such as "de", leaves the language unchanged and
                	// shows the translated not-supported message.
                	if(languageMap.containsKey(requestObj.getLang())){
                		changelang.invoke("CHANGE LANGUAGE",languageMap.get(requestObj.getLang()));
                	}else{
                		Messager.message(ClientManager.getMLT().getMessageTranslation("PB_LANGUAGE_NOT_SUPPORT").get());
                	}                	
                }else{
                	Messager.message(ClientManager.getMLT().getMessageTranslation("PB_CHANGE_SETTING_ERROR").get());
                }
            }
			
		}catch (NullPointerException  | InterruptedException | ExecutionException e) {
			// The interrupt flag is restored so code further up the thread can still see the
			// interruption.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			Messager.debug(e.getMessage());
			Messager.message("PB_IEFCLIENT_LOGOUT");
			} finally {
				//if the user has no valid role access, log out
				if (!GeoCefBrowserServices.getInstance().validateRoleAccess()) {
					// Returning here means a user without role access never has the session
					// cleared or reloaded.
					try {
						ServerApp.exec("3DEXPERIENCE LOGOUT CONFIRM");
					} catch (Exception e) {
						Messager.debug(e.getMessage());
					}
					return;
				}
				// The node list is cleared, the session is initialized and the cache is loaded in
				// that order. The cache file path is read only after all three have run.
				MyCEFActions.ClearNodesFromList();
				/** Load cef from session. */
				MyCEFActions.initMySession();
				MySessionDataModel.getInstance().loadMySessionCache();
				// Send cache data to the server function
				DataBuffer buffer = new DataBuffer();
				try {
					String docfile = MySessionDataModel.getInstance().getDocCacheFilePath();				
					// A null path skips the server call. A read error or a server timeout is only
					// logged. The file bytes are decoded with the platform default charset.
					if(docfile != null){
						buffer.setStringValue("cacheFileContent", new String(Files.readAllBytes(Paths.get(docfile))));
						ExecServerFunction.exec("LoadDataModelFromCache", buffer);
					}
				} catch (TimedOutException | IOException e) {
					Messager.debug(e.getMessage());
				}
			}
	}

}
