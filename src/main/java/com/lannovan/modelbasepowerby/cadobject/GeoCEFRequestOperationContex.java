/*
 * Routes JSON requests to action handlers looked up by operation name. One shared instance, built
 * lazily by getInstance, owns a name-to-IAction map. That map is filled at construction with the
 * configured ready-for-init key plus the commands parsed by GeoCEFSetOperationCtxtMap.
 * processRequest deserializes the text, checks the operation against the map and passes it to
 * executeRequest, which cancels any running client activity before calling the action. A request
 * with no operation is reread as a lifecycle request; when it names assets known to the session
 * model, a refresh action is registered under its operation and run.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ClientSSIGUIChannel;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFReadyForInitAction;
import com.lannovan.modelbasepowerby.action.GeoCEFRefreshAction;
import com.lannovan.modelbasepowerby.action.IAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.basearchitecture.GeoCEFSetOperationCtxtMap;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * GeoCEFRequestOperationContex class.
 * 
 */
public class GeoCEFRequestOperationContex {

    /**
     * instance variable of GeoCEFRequestOperationContex.
     */
    private static GeoCEFRequestOperationContex instance = null;
    /**
     * object to be synchronized.
     */
    private static final Object mutex = new Object();

    /**
     * actionMap.
     */
    private Map<String, IAction> actionMap = null;

    /**
     * GeoCEFRequest object.
     */
    GeoCEFRequest requestObject = new GeoCEFRequest();

    /**
     * GetInstance method.
     * 
     * @return GeoCEFRequestOperationContex object.
     */
    public static GeoCEFRequestOperationContex getInstance() {
        // The null check and the creation share one lock, so concurrent first calls to getInstance
        // build a single instance.
        synchronized (mutex) {
            if (instance == null) {
                instance = new GeoCEFRequestOperationContex();
            }
        }
        return instance;
    }

    /**
     * getOperationObject.
     * 
     * @return operationObj with the input operationName.
     * @param operationName
     *            operationName to be fetched.
     */
    private IAction getOperationObject(final String operationName) {
        // Returns null for any name without an entry, which executeRequest treats as nothing to
        // do.
        return actionMap.get(operationName);
    }

    /**
     * method to deserilaize json to object.
     * 
     * @param stringInJson
     *            input jsonString.
     * @return ObjAfterDeserilization GeoCEFRequest.
     */
    public GeoCEFRequest deserializeJsonString(final String stringInJson) {

        try {

            ObjectMapper mapper = new JsonMapper();
            // Lets a single JSON value be read where the target type expects an array or list.
            mapper.configure(
                    DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

            // The result is kept in the shared field; on failure a new, empty request object is
            // returned, not null and not the previous request.
            requestObject = mapper.readValue(stringInJson,
                    GeoCEFRequest.class);

        } catch (Exception e) {
            Messager.debug("**In GeoCEFRequestOperationContex: Error in DeserializeJsonString : " + stringInJson
                    + ". Error :" + e.getMessage());
            requestObject = new GeoCEFRequest();
        }
        return requestObject;
    }

    /**
     * public constructor of GeoCEFRequestOperationContex Class.
     */
    public GeoCEFRequestOperationContex() {
        Config config = Config.getInstance();
        actionMap = new HashMap<String, IAction>();
        // The ready-for-init entry goes in first, so a parsed command with the same name replaces
        // it during putAll.
        Map<String, IAction> tempActionMap = new HashMap<String, IAction>();
        actionMap.put(config.getProperty("POWERBY_CEF_READYFORINIT_ACTION"),
                new GeoCEFReadyForInitAction());
        GeoCEFSetOperationCtxtMap rootObj = new GeoCEFSetOperationCtxtMap();
        tempActionMap = rootObj.parseResourceToFetchValidCommands();
        actionMap.putAll(tempActionMap);
    }

    /**
     * method to execute input GeoCEFRequest object.
     * 
     * @param requestObj
     *            input GeoCEFRequest object to be executed.
     */
    public void executeRequest(final GeoCEFRequest requestObj) {
        IAction action = this.getOperationObject(requestObj.getOperation());
        if (action != null) {
            Messager.debug("**In GeoCEFRequestOperationContex: cancelling any current activity executing in Lannovan Hoops");
            ClientSSIGUIChannel channel = ClientManager.getSSIGUIChannel();
            // Cancels only when a channel exists and its cancel stack holds something, and does so
            // before action.Execute runs.
            if(channel != null && !channel.isCancelStackEmpty()){
                ClientManager.getSharedInstance().cancelCurrentActivity();
            }
            Messager.debug("**In GeoCEFRequestOperationContex: Operation to be performed : **" + requestObj.getOperation());
            action.Execute(requestObj);
        }
    }

    /**
     * method to process requestObj.
     * 
     * @param requestInJson
     *            : input requestInJson.
     */
    public void processRequest(final String requestInJson) {
        // Uses the MyCEFActions deserializer rather than deserializeJsonString, so this path
        // leaves the shared requestObject field unchanged.
        GeoCEFRequest request = MyCEFActions.DeserializeJsonString(requestInJson);

        String operation = request.getOperation();

        if (operation != null) {
        	// matches needs the whole string to equal "pageReady" or "select". For example, an
        	// unmapped "foo" logs the warning with ["foo"], while an unmapped "pageReady" still
        	// reaches executeRequest, which then does nothing unless an action is registered for
        	// it.
        	boolean isPagereadyOperation = operation.matches("pageReady|select");
            if (!actionMap.containsKey(operation)&& (!isPagereadyOperation)) {
                Vector<String> arg = new Vector<String>();
                arg.add(operation);
                Messager.warning("NOT_SUPPORTED_IN_CURRENT_RELEASE", arg);
            } else {
                executeRequest(request);
            }
        }else {
        	// With no operation found, the same text is read again as a lifecycle request; if that
        	// still has no operation, the request is dropped without any message.
        	request = MyCEFActions.DeserializeJsonStringForLifecycle(requestInJson);
        	if (request.getOperation() == null) {
        		return;
        	}
        	
        	List<MySessionAsset> assetListToBeRefreshed = new ArrayList<MySessionAsset>();

                // Keeps only ids that the session model resolves to an asset; unknown ids are
                // skipped.
                for (String cadidToRefreshVal : request.getPhidsToBeDownloaded()) {
                    MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetById(cadidToRefreshVal);

                    if (msAsset != null) {
                        assetListToBeRefreshed.add(msAsset);
                    }
                }

                if (!assetListToBeRefreshed.isEmpty()) {
                    // Stores the refresh action under the request's operation name, replacing any
                    // earlier entry and staying in the map for later requests. Nothing runs when
                    // no asset matched.
                    actionMap.put(request.getOperation(), new GeoCEFRefreshAction(assetListToBeRefreshed));
                    executeRequest(request);
                }        
        }
    }
}
