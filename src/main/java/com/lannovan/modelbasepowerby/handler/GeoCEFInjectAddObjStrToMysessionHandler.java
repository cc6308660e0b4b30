/*
 * Adds assets to the session. Each asset is registered in the data model and turned into an inject
 * string, and all the strings go to the browser service in one call, followed by a cache dump.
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

public class GeoCEFInjectAddObjStrToMysessionHandler extends GeoCEFHandler {
	
	

	@Override
	public void handleRequest(Object... args) {

		
		List<MySessionAsset> assets = new ArrayList<>();
		// With no arguments the list stays empty, so nothing is sent.
		if(args.length>0) {
			assets = (List<MySessionAsset>)args[0];
		    }
		InjectAddObjStrToMysession(assets);
	
	}	
	
	public void InjectAddObjStrToMysession(List<MySessionAsset>assetList) {
		HashSet<String> assetsToAdd = new HashSet<String>();
		for(MySessionAsset asset : assetList) {
			asset.getPhid();
			MySessionDataModel.getInstance().setIdToMySessionAssetMap(asset);
			String strObjReq = GeoCEFInitMySessionFetchStrategy.getInstance().getInitMySessionObject().createInjectObjStrforAsset(asset);
			Messager.debug("Injected Add Object String: " + strObjReq);
			// The strings are held in a set, so identical strings are sent only once.
			assetsToAdd.add(strObjReq);
			// The layer name is recorded only when it is present and the status does not match the
			// new-unknown value, which matches treats as a regular expression.
			if(!StringUtils.isNullOrEmpty(asset.getLayerName()) && 
					  !asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
			MySessionDataModel.getInstance().setIdToLayerNameMap(asset.getPhid(), asset.getLayerName());
	         }
		}
		if (!assetsToAdd.isEmpty()) {
			GeoCefBrowserServices.getInstance().addAssetToMySession(assetsToAdd);
		    MySessionDataModel.getInstance().DumpCacheAssets();
		}
		
		
	}
	
	


}
