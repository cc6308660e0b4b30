/*
 * Builds and sends a lock or unlock request for session assets, with the action fixed at
 * construction. Execute(GeoCEFRequest) resolves ids to assets from MySessionDataModel and keeps
 * only the assets that qualify. The list overload maps assets to cadobjects tagged with the action
 * and serializes one request from config values. executeLockUnlock sends a non-empty request
 * through GeoCEFClient and parses the reply into a GeoCEFLockUnlockExResponse. The public
 * Execute(List) overload skips the filtering and uses the assets exactly as given.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.request.GeoCEFLockUnlockExRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFLockUnlockExResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.List;

public class GeoCEFLockUnlockCommand extends UPSCommand {

    private final Config config;
    private final String action;

    public GeoCEFLockUnlockCommand(String action) {
        config = Config.getInstance();
        this.action = action;

    }

    /**
     * Returns "" for an empty list, and executeLockUnlock then sends nothing.
     */
    private String BuildOperationRequest(List<MySessionAsset> myAssets) {
        // /MXRequest/Child Property
        String lockUnlockRequest = "";
        try {
            // Becomes true as soon as one asset is added, so it amounts to a non-empty check.
            boolean bSendRequest = false;
            List<GeoCEFCadobject> cadobjectlist = new ArrayList<>();
            ObjectMapper mapper = new XmlMapper();
            for (MySessionAsset asset : myAssets) {
                // MXRequest/Cadobject
                GeoCEFCadobject cadobject = new GeoCEFCadobject();
                cadobject.setBusRevision(asset.getBusRevision());
                cadobject.setFilename(asset.getFileName());
                cadobject.setBustype(asset.getBusType());
                cadobject.setBusName(asset.getBusName());
                // Every cadobject gets the same action, so a single request never mixes lock and
                // unlock.
                cadobject.setAction(action);
                cadobject.setCadid(asset.getCadId());
                cadobject.setBusid(asset.getBusId());

                cadobject.setType(asset.getType());
                cadobject.setName(asset.getName());
                cadobject.setUuid(asset.getUUId());
                cadobject.setTitle(asset.getTitle());
                cadobject.setSelected(asset.getSelected());
                // set Parent Id
                cadobject.setParentid(asset.getParentId());

                cadobjectlist.add(cadobject);
                bSendRequest = true;
            }

            if (bSendRequest) {

                GeoCEFLockUnlockExRequest lockRequest = new GeoCEFLockUnlockExRequest();
                final String CSE = config.getProperty("POWERBY_CEF_CSE");
                final String CSEVER = config.getProperty("POWERBY_CEF_CSEVER");
                final String VER = config.getProperty("POWERBY_CEF_VER");
                final String CNAME = config.getProperty("POWERBY_CEF_LOCKUNLOCK_CNAME");
                final String IID = config.getProperty("POWERBY_CEF_LOCKUNLOCK_IID");

                lockRequest.setCSE(CSE);
                lockRequest.setIid(IID);
                lockRequest.setVer(VER);
                lockRequest.setCname(CNAME);
                lockRequest.setCsever(CSEVER);
                // Browser focus and updated-node processing are always sent as "false".
                lockRequest.setFocusbrowser("false");
                lockRequest.setProcessupdatednodes("false");
                lockRequest.setCadobject(cadobjectlist);

                lockUnlockRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION")
                        + mapper.writeValueAsString(lockRequest);
            }
        } catch (Exception e) {
            // The request string is assigned only after serialization succeeds, so a failure
            // yields "" and no request is sent.
            Messager.warning(e.getMessage());
        }

        return lockUnlockRequest;
    }

    /**
     * Filters the ids from the request down to assets whose lock state the action would actually
     * change.
     */
    private String BuildOperationRequest(GeoCEFRequest requestObj) {

        final List<MySessionAsset> myAssets = new ArrayList<>();
        List<String> idList;
        MySessionAsset asset;

        // getOperation must be non-null; a NullPointerException here is not caught in this class.
        // A save-session operation supplies phids, and any other operation supplies cadids.
        if (requestObj.getOperation().equalsIgnoreCase(Config.Command.POWERBY_CEF_SAVESESSION_ACTION.getValue())) {
            idList = requestObj.getListOfPhids();
        } else {
            idList = requestObj.getListOfCadids();
        }

        for (String cadid : idList) {
            // Ids with no asset give null and are skipped by the check below.
            asset = MySessionDataModel.getInstance().tryGetAssetById(cadid);

            // matches treats the configured value as a regular expression that must match the
            // whole status string.
            if (asset != null
                    && !asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                // With the unlock action only locked assets qualify, and with the lock action only
                // unlocked ones. An action equal to neither config value adds no asset, so nothing
                // is sent.
                if ((action.equals(config.getProperty("POWERBY_CEF_UNLOCK_ACTION")) && asset.getIsLocked())
                        || (action.equals(config.getProperty("POWERBY_CEF_LOCK_ACTION")) && !asset.getIsLocked())) {
                    /*
                     * ECDOC assets are not added to the request.
                     */

                    if (!asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {

                        myAssets.add(asset);
                    }
                }
            }
        }

        return BuildOperationRequest(myAssets);
    }

    @Override
    public GeoCEFResponseParent Execute(GeoCEFRequest requestObj) {
        String request = BuildOperationRequest(requestObj);
        return executeLockUnlock(request);

    }

    /**
     * No status, lock-state or type filtering is applied to these assets.
     */
    public GeoCEFResponseParent Execute(List<MySessionAsset> myAssets) {
        String request = BuildOperationRequest(myAssets);
        return executeLockUnlock(request);
    }

    /**
     * An empty request, or an empty reply, returns a fresh GeoCEFLockUnlockExResponse without
     * parsing anything.
     */
    public GeoCEFResponseParent executeLockUnlock(String request) {
        GeoCEFResponseParent response = new GeoCEFLockUnlockExResponse();
        try {

            ObjectMapper mapper = new XmlMapper();

            if (!request.isEmpty()) {
                String inputFile = GeoCefBrowserServices.getTimestamp()
                        + config.getProperty("POWERBY_CEF_UNLOCK_FILE_REQUEST");
                String outputFile = GeoCefBrowserServices.getTimestamp()
                        + config.getProperty("POWERBY_CEF_UNLOCK_FILE_RESPONSE");
                String strResultLockFile = GeoCEFClient.getInstance().sendCommand(request, inputFile, outputFile);
                if (!strResultLockFile.isEmpty()) {
                    response = (GeoCEFResponseParent) mapper.readValue(strResultLockFile,
                            GeoCEFLockUnlockExResponse.class);
                }
            }
        } catch (Exception iefEx) {
            // Send and parse failures are logged as warnings, and the default response is
            // returned.
            Messager.warning(iefEx.getMessage());
        }
        return response;

    }
}
