/*
 * Removes assets from the session and then refreshes the ones that remain. For each removed asset,
 * its phid is quoted and collected and its session entry is reset; for some assets the layer entry
 * is reset as well. The quoted ids go to the browser service in one call. Afterwards every asset
 * the data model still lists is re-injected as an update, and the cache is dumped.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.basearchitecture.GeoCEFInitMySessionFetchStrategy;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;
import com.lannovan.util.StringUtils;

import java.util.HashSet;
import java.util.List;

public class GeoCEFInjectRemoveObjStrToMysessionHandler extends GeoCEFHandler {

	@Override
	public void handleRequest(Object... args) {

		List<MySessionAsset> assets = (List<MySessionAsset>) args[0];
        // An empty list skips both the removal and the refresh of the remaining assets.
        if (!assets.isEmpty())
           InjectRemoveObjStrToMysession(assets);
		
	}

	public void InjectRemoveObjStrToMysession(List<MySessionAsset> assetList) {
		HashSet<String> assetToRemove = new HashSet<String>();
		assetList.forEach(asset -> 
		{
			// Example: phid abc is sent as "abc", with the double quotes included.
			assetToRemove.add(String.format("\"%1$s\"", asset.getPhid()));
			// The extension is only compared when the type is ECDOC, because the condition below
			// short-circuits; an ECDOC asset keeps its layer entry unless its file ends in con.
			String ext = FileUtils.getExtension(asset.getFileName());
			
				// Reset the layer map for non-ECDOC assets and for .con files
				if(!asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())||
						ext.equalsIgnoreCase("con"))
				{
					MySessionDataModel.getInstance().resetIdToLayerMap(asset.getPhid());
                }
			
            MySessionDataModel.getInstance().resetIdToMySessionAssetMap(asset.getPhid()); 
		});
	

		if (!assetToRemove.isEmpty()) {
			GeoCefBrowserServices.getInstance().removeAssetFromMySession(assetToRemove);
		}
		
		
		//Injecting updated asset string object for all assets now available in session mgr
		HashSet<String> assetsToUpdate = new HashSet<String>();
		// Read after the reset calls above, so the refresh works from whatever the data model
		// lists at that point.
		List<MySessionAsset> allAssets = MySessionDataModel.getInstance().getMysessionAssetList();
		
		for(var asset:allAssets) {
			String strObjReq = GeoCEFInitMySessionFetchStrategy.getInstance().getInitMySessionObject().createInjectObjStrforAsset(asset);
			Messager.debug("Injected Update Object String: " + strObjReq);
			assetsToUpdate.add(strObjReq);
			MySessionDataModel.getInstance().updateIdToMySessionAssetMap(asset.getPhid(), asset);
			
            if(!StringUtils.isNullOrEmpty(asset.getLayerName()) && 
					  !asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) { 
			MySessionDataModel.getInstance().setIdToLayerNameMap(asset.getPhid(), asset.getLayerName());
	         }
		}
		if (!assetsToUpdate.isEmpty()) {
			GeoCefBrowserServices.getInstance().updateAssetInMySession(assetsToUpdate);
		    MySessionDataModel.getInstance().DumpCacheAssets();
		}

	}



}
