/*
 * Each call to parseResourceToFetchValidCommands builds a new map from operation names to action
 * objects. Keys come from three sources: values of the Config.Command enum, properties looked up
 * through the Config singleton, and the entries of the notifications array in a JSON file. The map
 * is a HashMap filled in a fixed order. A later put with an equal key therefore replaces the
 * earlier action, so a notification that has the same name as a browser operation takes its place.
 */
package com.lannovan.modelbasepowerby.basearchitecture;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFBatchSaveAction;
import com.lannovan.modelbasepowerby.action.GeoCEFConnectAction;
import com.lannovan.modelbasepowerby.action.GeoCEFLannovanNativeCommandsAction;
import com.lannovan.modelbasepowerby.action.GeoCEFLockExAction;
import com.lannovan.modelbasepowerby.action.GeoCEFManageLocalCacheAction;
import com.lannovan.modelbasepowerby.action.GeoCEFOpenProgressAction;
import com.lannovan.modelbasepowerby.action.GeoCEFOptionSettingsAction;
import com.lannovan.modelbasepowerby.action.GeoCEFPublishContentAction;
import com.lannovan.modelbasepowerby.action.GeoCEFRefreshAction;
import com.lannovan.modelbasepowerby.action.GeoCEFReloadFromServerAction;
import com.lannovan.modelbasepowerby.action.GeoCEFRemoveCAAction;
import com.lannovan.modelbasepowerby.action.GeoCEFReplaceByRevisionAction;
import com.lannovan.modelbasepowerby.action.GeoCEFReplaceContent;
import com.lannovan.modelbasepowerby.action.GeoCEFSaveAction;
import com.lannovan.modelbasepowerby.action.GeoCEFSaveSessionAction;
import com.lannovan.modelbasepowerby.action.GeoCEFSetCAAction;
import com.lannovan.modelbasepowerby.action.GeoCEFSetSecurityContextAction;
import com.lannovan.modelbasepowerby.action.GeoCEFShowPropertiesAction;
import com.lannovan.modelbasepowerby.action.GeoCEFToggleCAAction;
import com.lannovan.modelbasepowerby.action.GeoCEFUnlockExAction;
import com.lannovan.modelbasepowerby.action.GeoCEFUntoggleCAAction;
import com.lannovan.modelbasepowerby.action.IAction;
import com.lannovan.modelbasepowerby.config.Config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the operation-to-action map: the browser operations named in config.properties and
 * Config.Command, and one native-command action for every notification listed under
 * "notifications" in SSI_ETC:LannovanCommands.json.
 */
public class GeoCEFSetOperationCtxtMap {

	public Map<String, IAction> parseResourceToFetchValidCommands() {
		Config config = Config.getInstance();
		Map<String, IAction> actionMap = new HashMap<>();
		// One open action instance serves both open operations; it holds no per-call state, so
		// sharing it is enough.
		GeoCEFOpenProgressAction checkoutOperation = new GeoCEFOpenProgressAction();
		actionMap.put(Config.Command.POWERBY_CEF_OPEN_SETTYPES_ACTION.getValue(), checkoutOperation);
		actionMap.put(Config.Command.POWERBY_CEF_OPEN_SETOBJECT_ACTION.getValue(), checkoutOperation);
		actionMap.put(config.getProperty("POWERBY_CEF_SHOWPROPERTIES_ACTION"), new GeoCEFShowPropertiesAction());
		// Registered without an asset list, so each refresh works on the ids selected in its own
		// request.
		actionMap.put(config.getProperty("POWERBY_CEF_REFRESH_ACTION"), new GeoCEFRefreshAction());
		actionMap.put(Config.Command.POWERBY_CEF_RELOADFROMSERVER_ACTION.getValue(), new GeoCEFReloadFromServerAction());
		actionMap.put(config.getProperty("POWERBY_CEF_CHANGECA_ACTION"), new GeoCEFSetCAAction());
		actionMap.put(config.getProperty("POWERBY_CEF_REMOVECA_ACTION"), new GeoCEFRemoveCAAction());
		actionMap.put(config.getProperty("POWERBY_CEF_RESERVE_ACTION"), new GeoCEFLockExAction());
		actionMap.put(config.getProperty("POWERBY_CEF_UNRESERVE_ACTION"), new GeoCEFUnlockExAction());
		actionMap.put(config.getProperty("POWERBY_CEF_TOGGLEACTIVECA_ACTION"), new GeoCEFToggleCAAction());
		actionMap.put(config.getProperty("POWERBY_CEF_TOGGLEDEACTIVECA_ACTION"), new GeoCEFUntoggleCAAction());
		actionMap.put(config.getProperty("POWERBY_CEF_REPLACECONTENT_ACTION"), new GeoCEFReplaceContent());
		actionMap.put(Config.Command.POWERBY_CEF_REPLACEBYREVISION_ACTION.getValue(), new GeoCEFReplaceByRevisionAction());
		actionMap.put(Config.Command.POWERBY_CEF_SAVE_ACTION.getValue(), new GeoCEFSaveAction());
		actionMap.put(Config.Command.POWERBY_CEF_SAVESESSION_ACTION.getValue(), new GeoCEFSaveSessionAction());
		actionMap.put(config.getProperty("POWERBY_CEF_OPTION_SETTINGS_ACTION"), new GeoCEFOptionSettingsAction());
		actionMap.put(config.getProperty("POWERBY_CEF_SETCONTEXT_ACTION"), new GeoCEFSetSecurityContextAction());
		actionMap.put(config.getProperty("POWERBY_CEF_BATCHSAVE_ACTION"), new GeoCEFBatchSaveAction());
		actionMap.put(config.getProperty("POWERBY_CEF_CONNECT_ACTION"), new GeoCEFConnectAction());
		actionMap.put(config.getProperty("POWERBY_CEF_MANAGE_CACHE_ACTION"), new GeoCEFManageLocalCacheAction());
		actionMap.put(config.getProperty("POWERBY_CEF_PUBLISH_ACTION"), new GeoCEFPublishContentAction());
		// The built-in entries are already in the map, so a missing or unreadable command file
		// only loses the native commands.
		try {
			// The path is the mapped SSI_ETC: location with the file name appended directly, in
			// the same way that getInitJsonFilePath builds the path to MySessionInit.json.
			JsonNode root = new ObjectMapper().readTree(new File(ClientManager.fioMapFile("SSI_ETC:") + "LannovanCommands.json"));
			// path() returns a missing node instead of null when there is no notifications key, so
			// the loop then runs zero times. Each element's text is both the key and the
			// constructor argument; for example, ["a","b"] adds two actions, keyed "a" and "b".
			for (JsonNode notification : root.path("notifications"))
				actionMap.put(notification.asText(), new GeoCEFLannovanNativeCommandsAction(notification.asText()));
		} catch (Exception e) {
			// The failure is logged only at debug level, and the map built so far is still
			// returned.
			Messager.debug(e);
		}
		return actionMap;
	}
}
