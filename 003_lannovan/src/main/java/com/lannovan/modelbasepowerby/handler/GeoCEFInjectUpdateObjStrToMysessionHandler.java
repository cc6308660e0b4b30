package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.StringUtils;

import java.util.HashSet;
import java.util.List;

/**
 * Terminal handler that pushes updated assets to the session view; it does not call super.
 */
public class GeoCEFInjectUpdateObjStrToMysessionHandler extends GeoCEFHandler {


    @Override
    public void handleRequest(Object... args) {
        List<MySessionAsset> assets = (List<MySessionAsset>) args[0];
        if(!assets.isEmpty())
        {
            InjectUpdateObjStrToMysession(assets);
        }
    }
   
    public void InjectUpdateObjStrToMysession(List<MySessionAsset> assetList) {
        // Duplicate JSON strings are collapsed and the send order is not guaranteed.
        HashSet<String> assetsToUpdate = new HashSet<>();
        for (MySessionAsset asset : assetList) {
            String strObjReq = GeoCEFHandlerHelper.createInjectObjStrforAsset(asset);
            Messager.debug("Injected Update Object String: " + strObjReq);
            assetsToUpdate.add(strObjReq);

            //update Asset object for new status in Session.
            MySessionDataModel.getInstance().updateIdToMySessionAssetMap(asset.getPhid(), asset);

            /**
            * Check for the status of Asset before adding it to GeoCEFClientLoop Assets Layer map
            * Assets with status NEW or UNKNOWN are not mapped here
            */
           if (!StringUtils.isNullOrEmpty(asset.getLayerName()) && !asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                //create Asset and layer name mapping
                MySessionDataModel.getInstance().setIdToLayerNameMap(asset.getPhid(), asset.getLayerName());
           }
        }
        if (!assetsToUpdate.isEmpty()) {
            GeoCefBrowserServices.getInstance().updateAssetInMySession(assetsToUpdate);
            MySessionDataModel.getInstance().DumpCacheAssets();
        }
    }
}
