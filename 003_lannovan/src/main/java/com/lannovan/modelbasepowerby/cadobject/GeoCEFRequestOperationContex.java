/*
 * Routes incoming JSON request strings to action objects keyed by operation name. One shared
 * instance is built through getInstance, and its constructor fills actionMap with configured
 * operation names and the fixed native notification names. processRequest reads the JSON. When the
 * JSON names an operation, executeRequest looks up the matching action and calls Execute on it.
 * Otherwise the string is read again in lifecycle form, and its ids become a refresh over the
 * session assets that are found. actionMap is shared by every call and can change while requests
 * are being processed.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFBatchSaveAction;
import com.lannovan.modelbasepowerby.action.GeoCEFConnectAction;
import com.lannovan.modelbasepowerby.action.GeoCEFLockExAction;
import com.lannovan.modelbasepowerby.action.GeoCEFManageLocalCacheAction;
import com.lannovan.modelbasepowerby.action.GeoCEFOpenProgressAction;
import com.lannovan.modelbasepowerby.action.GeoCEFOptionSettingsAction;
import com.lannovan.modelbasepowerby.action.GeoCEFPublishContentAction;
import com.lannovan.modelbasepowerby.action.GeoCEFReadyForInitAction;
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
import com.lannovan.modelbasepowerby.action.GeoCEFLannovanNativeCommandsAction;
import com.lannovan.modelbasepowerby.action.GeoCEFToggleCAAction;
import com.lannovan.modelbasepowerby.action.GeoCEFUnlockExAction;
import com.lannovan.modelbasepowerby.action.GeoCEFUntoggleCAAction;
import com.lannovan.modelbasepowerby.action.IAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoCEFRequestOperationContex {
    /**
     * Created lazily on the first getInstance call and then reused, so all callers share one
     * actionMap.
     */
    private static GeoCEFRequestOperationContex instance = null;
    private static final Object mutex = new Object();
    /**
     * Holds the request last produced by deserializeJsonString. It starts as an empty request and
     * is replaced on each call, so a caller keeping an older reference does not see later
     * requests.
     */
    GeoCEFRequest requestObject;
    private Map<String, IAction> actionMap = null;
    /**
     * Each of these notification names gets its own native command action in the constructor,
     * carrying that name; List.of makes the list immutable.
     */
    private final List<String> notifications = List.of("makeActive", "showObjects", "hideObjects", "closeObjects",
            "noShading", "smoothShading", "accurateSmoothShading", "selectable", "unSelectable", "hideFaces",
            "showFaces", "hideEdges", "showEdges", "edgeLighting", "edgeLightingOff",
            "colorInterpolation", "colorInterpolationOff", "layerBoundary", "layerMaths", "cleanLayer", "createDTM");

    /**
     * The null check and the construction run under the mutex lock, so concurrent first calls
     * create only one instance.
     */
    public static GeoCEFRequestOperationContex getInstance() {
        synchronized (mutex) {
            if (instance == null)
                instance = new GeoCEFRequestOperationContex();
        }
        return instance;
    }

    /**
     * Returns null for any name with no registered action; executeRequest relies on that to skip
     * unknown operations.
     */
    private IAction getOperationObject(String operationName) {
        return actionMap.get(operationName);
    }

    /**
     * On a parse failure the error is only logged and a new, empty requestObject is
     * returned, so callers never get null here and never get a previous request.
     */
    public GeoCEFRequest deserializeJsonString(String stringInJson) {
        try {
            ObjectMapper mapper = new JsonMapper();
            // Lets Jackson read a single JSON value where the request type expects an array,
            // wrapping it in a one-element array or list.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            requestObject = mapper.readValue(stringInJson, GeoCEFRequest.class);

        } catch (Exception e) {
            Messager.debug("**In GeoCEFRequestOperationContex: Error in DeserializeJsonString : " + stringInJson + ". Error :" + e.getMessage());
            requestObject = new GeoCEFRequest();
        }


        return requestObject;
    }

    private String getNotificationFromList() {
        String commandname = "";
        return commandname;
    }

    /**
     * Every key comes either from a config property read through Config or from a Config.Command
     * value. If two keys resolve to the same string, the later put replaces the earlier action.
     */
    public GeoCEFRequestOperationContex() {
        requestObject = new GeoCEFRequest();
        Config config = Config.getInstance();
        actionMap = new HashMap<String, IAction>();
        GeoCEFOpenProgressAction checkoutOperation = new GeoCEFOpenProgressAction();
        actionMap.put(config.getProperty("POWERBY_CEF_READYFORINIT_ACTION"), new GeoCEFReadyForInitAction());
        // Both open operations share one GeoCEFOpenProgressAction object, so any state it keeps is
        // common to the two.
        actionMap.put(Config.Command.POWERBY_CEF_OPEN_SETTYPES_ACTION.getValue(), checkoutOperation);
        actionMap.put(Config.Command.POWERBY_CEF_OPEN_SETOBJECT_ACTION.getValue(), checkoutOperation);
        actionMap.put(config.getProperty("POWERBY_CEF_SHOWPROPERTIES_ACTION"), new GeoCEFShowPropertiesAction());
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


        //HashMap creation for all native lannovan commands under notification
        for (String notif : notifications) {
            actionMap.put(notif, new GeoCEFLannovanNativeCommandsAction(notif));
        }

    }

    /**
     * An operation with no matching action is dropped without a log line; only matched operations
     * are logged and then executed.
     */
    public void executeRequest(GeoCEFRequest request) {
        IAction operation = getOperationObject(request.getOperation());
        if (operation != null) {
            Messager.debug("**In GeoCEFRequestOperationContex: Operation to be performed : **" + request.getOperation());
            operation.Execute(request);
        }
    }

    /**
     * The first parse decides the path: a non-null operation goes straight to executeRequest.
     * Otherwise the string is parsed again in lifecycle form. For example, a lifecycle request
     * listing ids a and b where only a is in the session data model yields a one-asset refresh for
     * a. A request where neither id is found does nothing.
     */
    public void processRequest(String requestInJson) {
        GeoCEFRequest request = MyCEFActions.DeserializeJsonString(requestInJson);
        if (request.getOperation() != null) {
            executeRequest(request);
        } else {
            request = MyCEFActions.DeserializeJsonStringForLifecycle(requestInJson);
            if (request.getOperation() == null)
                return;
            List<MySessionAsset> assetListToBeRefreshed = new ArrayList<MySessionAsset>();
            // Ids unknown to MySessionDataModel are skipped rather than failing the request.
            for (String cadidToRefreshVal : request.getPhidsToBeDownloaded()) {
                MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetById(cadidToRefreshVal);
                if (msAsset != null)
                    assetListToBeRefreshed.add(msAsset);
            }
            if (!assetListToBeRefreshed.isEmpty()) {
                // The put replaces whatever action was registered under this operation name and
                // stays in the shared map, so later requests with the same name reach this refresh
                // action and its asset list.
                actionMap.put(request.getOperation(), new GeoCEFRefreshAction(assetListToBeRefreshed));
                executeRequest(request);
            }

        }
    }

}
