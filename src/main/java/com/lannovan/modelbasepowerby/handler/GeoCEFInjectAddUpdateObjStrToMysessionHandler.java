/*
 * Merges incoming assets into the session. A first pass rebuilds the inject string of every asset
 * already in the session, using the incoming asset with the same phid when there is one. A second
 * pass adds the incoming assets whose phid is not yet in the session map. Add strings are sent
 * before update strings, and the cache is dumped after each batch that is not empty.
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

public class GeoCEFInjectAddUpdateObjStrToMysessionHandler extends GeoCEFHandler {
	
	

	@Override
	public void handleRequest(Object... args) {

		
		List<MySessionAsset> assets = new ArrayList<>();
		if(args.length>0) {
			assets = (List<MySessionAsset>)args[0];
		    }
		InjectAddUpdateObjStrToMysession(assets);
	
	}	
	
	public void InjectAddUpdateObjStrToMysession(List<MySessionAsset>assetList) {
		HashSet<String> assetsToAdd = new HashSet<String>();
		HashSet<String> assetsToUpdate = new HashSet<String>();
        // The update pass over this list finishes before any new asset is registered, so newly
        // added assets are not also sent as updates.
        List<MySessionAsset> allAssets = MySessionDataModel.getInstance().getMysessionAssetList();
		
        // Injecting updated asset string object for available assets
		for(var asset: allAssets) {
		 asset.getPhid();
			// The first incoming asset with a matching phid wins; without a match, the stored
			// asset is re-injected unchanged.
			MySessionAsset updatedAsset = assetList.stream().filter(c -> c.getPhid().equals(asset.getPhid())).findFirst().orElse(asset);
			String strObjReq = GeoCEFInitMySessionFetchStrategy.getInstance().getInitMySessionObject().createInjectObjStrforAsset(updatedAsset);
			
			Messager.debug("Injected Update Object String: " + strObjReq);
			assetsToUpdate.add(strObjReq);
			MySessionDataModel.getInstance().updateIdToMySessionAssetMap(updatedAsset.getPhid(), updatedAsset);
			
			// Same layer rule as the add pass: a non-empty layer name, and a status that does not
			// match the new-unknown pattern.
			if(!StringUtils.isNullOrEmpty(updatedAsset.getLayerName()) && 
			  !updatedAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
			  MySessionDataModel.getInstance().setIdToLayerNameMap(updatedAsset.getPhid(), updatedAsset.getLayerName());
		    }
        }
		//Injecting add asset string object for new assets
		for(var asset: assetList) {
			var phid = asset.getPhid();
			//Asset Exists, asset already updated for update string above
			if(MySessionDataModel.getInstance().doesAssetExistInMySessionMap(phid))
				continue;
			
			// Only phids absent from the session map reach this point; they are registered with
			// setIdToMySessionAssetMap rather than the update call used above.
			String strObjReq = GeoCEFInitMySessionFetchStrategy.getInstance().getInitMySessionObject().createInjectObjStrforAsset(asset);
			Messager.debug("Injected Add Object String: " + strObjReq);
			assetsToAdd.add(strObjReq);
			MySessionDataModel.getInstance().setIdToMySessionAssetMap(asset);
			
			if(!StringUtils.isNullOrEmpty(asset.getLayerName()) && 
					  !asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
			MySessionDataModel.getInstance().setIdToLayerNameMap(asset.getPhid(), asset.getLayerName());
	         }
		}
		if (!assetsToAdd.isEmpty()) {
			GeoCefBrowserServices.getInstance().addAssetToMySession(assetsToAdd);
		    MySessionDataModel.getInstance().DumpCacheAssets();
		}
		
		if (!assetsToUpdate.isEmpty()) {
			GeoCefBrowserServices.getInstance().updateAssetInMySession(assetsToUpdate);
		    MySessionDataModel.getInstance().DumpCacheAssets();
		}
		
	}
	
}
