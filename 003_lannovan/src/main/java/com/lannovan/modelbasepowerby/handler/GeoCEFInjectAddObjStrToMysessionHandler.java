package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.StringUtils;

import java.util.HashSet;
import java.util.List;

/**
 * Terminal handler that adds assets to the session view. It never calls super, so any handler set
 * after it is not run and its result stays null.
 */
public class GeoCEFInjectAddObjStrToMysessionHandler extends GeoCEFHandler {

    @Override
    public void handleRequest(Object... args) {
        List<MySessionAsset> assets = (List<MySessionAsset>) args[0];
        if(!assets.isEmpty())
        {
            InjectAddObjStrToMysession(assets);
        }
    }

    /**
     * All the strings are sent in one call. Because a HashSet is used, identical JSON strings are
     * sent only once and their order is not kept.
     */
    public void InjectAddObjStrToMysession(List<MySessionAsset> assetList) {
        HashSet<String> assetsToAdd = new HashSet<>();

        for (MySessionAsset asset : assetList) {

            //update GeoCEFClientLoop assets map with updated information
            MySessionDataModel.getInstance().setIdToMySessionAssetMap(asset);

            //update MySessionNativeContextMenuDataModel with objphid to newly created asset map
            MySessionNativeContextMenuDataModel.INSTANCE.setdataModel(asset.getPhid());

            String strObjReq = GeoCEFHandlerHelper.createInjectObjStrforAsset(asset);
            Messager.debug("Injected Add Object String: " + strObjReq);
            assetsToAdd.add(strObjReq);

            /**
            * Check for the status of Asset before adding it to GeoCEFClientLoop Assets Layer map
            * Assets with status NEW or UNKNOWN are not mapped here
            */
           if (!StringUtils.isNullOrEmpty(asset.getLayerName()) && !asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                //create Asset and layer name mapping
                MySessionDataModel.getInstance().setIdToLayerNameMap(asset.getPhid(), asset.getLayerName());
            }
        }

        if (!assetsToAdd.isEmpty()) {
            GeoCefBrowserServices.getInstance().addAssetToMySession(assetsToAdd);
            // The cache is dumped only when at least one string was produced.
            MySessionDataModel.getInstance().DumpCacheAssets();
        }
    }
}
