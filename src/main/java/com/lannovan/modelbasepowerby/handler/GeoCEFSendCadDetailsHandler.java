/*
 * Sends CAD details for session assets through GeoCEFSendCadDetailsCommand and collects the assets
 * that result. The constructor seeds assetList with the ECDOC-type assets from the list it is
 * given. handleRequest expects the request object and the validated asset list as its two
 * arguments. It sends only the validated assets that are not ECDOC type, adds the updated assets
 * the command returns to assetList, and passes the whole validated list on to the base handler.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.command.GeoCEFSendCadDetailsCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.response.GeoCEFSendCadObjectDetailResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class GeoCEFSendCadDetailsHandler extends GeoCEFHandler {

    private final Config config = Config.getInstance();

    private List<MySessionAsset> assetListToRefresh = new ArrayList<>();

    private List<MySessionAsset> assetList = new ArrayList<>();

    public GeoCEFSendCadDetailsHandler(List<MySessionAsset> assetListForAction) {
        // This list is kept only until handleRequest replaces it with its own filtered list.
        assetListToRefresh = assetListForAction;
        assetList.addAll(assetListToRefresh.stream().filter(a -> a.
                getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())).
                collect(Collectors.toList()));
    }

    @Override
    public void handleRequest(Object... args) {
        GeoCEFRequest requestObj = (GeoCEFRequest) args[0];
        List<MySessionAsset> validAssetsList = (List<MySessionAsset>) args[1];
        assetListToRefresh = validAssetsList.stream().filter(ma -> 
        !ma.getType().equalsIgnoreCase(
                Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())).
                collect(Collectors.toList());
        // When every validated asset is ECDOC type, the command is skipped, but the base handler
        // is still called.
        if(!assetListToRefresh.isEmpty()) {
            GeoCEFSendCadDetailsCommand sendCadDetailsObj = new GeoCEFSendCadDetailsCommand(assetListToRefresh);
            GeoCEFSendCadObjectDetailResponse sendCadDetailsResponse = (GeoCEFSendCadObjectDetailResponse) sendCadDetailsObj.Execute(requestObj);
            assetList.addAll(sendCadDetailsObj.updateCachedAssetUsingCadObjDetailsResponse(assetListToRefresh, sendCadDetailsResponse));
        }
        super.handleRequest(validAssetsList);
    }
    
}
