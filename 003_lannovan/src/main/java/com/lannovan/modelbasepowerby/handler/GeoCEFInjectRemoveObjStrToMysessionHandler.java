/*
 * Removes assets from the browser session and clears their entries in the shared session data
 * model. It does not call the base class, so the chain ends here and nothing is set as the handler
 * result.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.util.HashSet;
import java.util.List;

public class GeoCEFInjectRemoveObjStrToMysessionHandler extends GeoCEFHandler {
    
    @Override
    public void handleRequest(Object... args) {
        List<MySessionAsset> assets = (List<MySessionAsset>) args[0];
        if(!assets.isEmpty())
        {
            InjectRemoveObjStrToMysession(assets);
        }
    }

   public void InjectRemoveObjStrToMysession(List<MySessionAsset> assetList) {
        HashSet<String> assetToRemove = new HashSet<>();
        for (MySessionAsset asset : assetList) {
            /**
            * The remove object request only takes ObjectID(phid of asset).
            * so, the request message format should like: ["ID1","ID2","ID3"] etc..
            */
            String strObjReq = String.format("\"%1$s\"", asset.getPhid());
            Messager.debug("Injected Remove Object String: " + strObjReq);
            assetToRemove.add(strObjReq);

            String ext = FileUtils.getExtension(asset.getFileName());

            // Layer mappings are cleared for every non-document asset, and for documents only when
            // the file extension is "con", ignoring case.
            if (!asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue()) || ext.equalsIgnoreCase("con")) {
                //Reset Asset and layer name mapping
                MySessionDataModel.getInstance().resetIdToLayerMap(asset.getPhid());
            }

            //Reset maps to remove phid
            MySessionDataModel.getInstance().resetIdToMySessionAssetMap(asset.getPhid());
        }

        if (!assetToRemove.isEmpty()) {
            GeoCefBrowserServices.getInstance().removeAssetFromMySession(assetToRemove);
        }
   }
}
