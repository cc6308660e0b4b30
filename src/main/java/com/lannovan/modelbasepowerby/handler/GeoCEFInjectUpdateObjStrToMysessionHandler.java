/*
 * Re-injects every asset in the session as an update, swapping in the incoming asset whose phid
 * matches. It then sends all the strings in one call and dumps the cache.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.basearchitecture.GeoCEFInitMySessionFetchStrategy;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GeoCEFInjectUpdateObjStrToMysessionHandler extends GeoCEFHandler {

	@Override
	public void handleRequest(Object... args) {
		
		List<MySessionAsset> assets = new ArrayList<>();
		// With no arguments, every session asset is re-sent unchanged.
		if(args.length>0) {
			assets = (List<MySessionAsset>)args[0];
		    }
		InjectUpdateObjStrToMysession(assets);
	}

	public void InjectUpdateObjStrToMysession(List<MySessionAsset> assetList) {
        List<MySessionAsset> allAssets = MySessionDataModel.getInstance().getMysessionAssetList();
		
		HashSet<String> assetsToUpdate = new HashSet<String>();
		for(MySessionAsset asset:allAssets) {
			// The first incoming match wins, and incoming assets that are not already in the
			// session are ignored here.
			MySessionAsset updatedAsset = assetList.stream().filter(c -> c.getPhid().equals(asset.getPhid())).findFirst().orElse(asset);
			String strObjReq = GeoCEFInitMySessionFetchStrategy.getInstance().getInitMySessionObject().createInjectObjStrforAsset(updatedAsset);
			Messager.debug("Injected Update Object String: " + strObjReq);
			assetsToUpdate.add(strObjReq);
			MySessionDataModel.getInstance().updateIdToMySessionAssetMap(updatedAsset.getPhid(), updatedAsset);
			
			// The layer name is recorded only when it is present and the status does not match the
			// new-unknown pattern.
			if(!StringUtils.isNullOrEmpty(updatedAsset.getLayerName()) && 
					  !updatedAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) { 
			MySessionDataModel.getInstance().setIdToLayerNameMap(updatedAsset.getPhid(), updatedAsset.getLayerName());
	         }
		}
		if (!assetsToUpdate.isEmpty()) {
			GeoCefBrowserServices.getInstance().updateAssetInMySession(assetsToUpdate);
		    MySessionDataModel.getInstance().DumpCacheAssets();
		}

	}

}
