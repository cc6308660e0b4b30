/*
 * Builds one server request that turns geoscience datasets into drill-hole database files under
 * the local cache. handleRequest runs the mapping only when the first argument holds assets, then
 * always passes the third argument, the cached assets, to the superclass handler. The mapping
 * fills a DataBuffer with a count and per-index keys, and then calls the server function once for
 * the whole batch.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.File;
import java.util.List;

public class GeoCEFMapGDSToDDBFileHandler extends GeoCEFHandler{

	/**
	 * Read once, when the class loads; every folder and file path built below sits under this
	 * cache root.
	 */
	private static String cacheFilePath = ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE");
	
	@Override
	public void handleRequest(Object... args) {
		// Arguments are positional: the assets to map, iteration ids matched to those assets by
		// index, and the cached assets.
		List<MySessionAsset> assets = (List<MySessionAsset>)args[0];
		List<String> iterationIds = (List<String>)args[1];
		List<MySessionAsset> cachedAssets = (List<MySessionAsset>)args[2];
		
		if (!assets.isEmpty())
			mapGeoscienceDatasetToDrillHoleDatabase(assets, iterationIds);
		super.handleRequest(cachedAssets);
	}

	private void mapGeoscienceDatasetToDrillHoleDatabase(List<MySessionAsset> msAssets, List<String> iterationIds){
		DataBuffer buffer = new DataBuffer();
		if (buffer != null) {
			try {
				// When a replaced revision is pending, its asset must be known locally; if it is
				// not, the method returns without calling the server.
				String oldId = GeoCefBrowserServices.getInstance().getReplaceByRevOldID();
				if (oldId != null && !oldId.isEmpty()) {
					MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(oldId);
					if (asset == null)
						return;
					buffer.setStringValue("oldRevFolderPath0", asset.getFileName());
				}
				
				buffer.setIntegerValue("size",msAssets.size());
				for (int i=0; i< msAssets.size(); i++) {
					MySessionAsset asset = msAssets.get(i);
					buffer.setStringValue("GDS_phid"+i,asset.getPhid());
					String ddbFilefolder = cacheFilePath + File.separator + asset.getPhid();
					//ddb folder in Cache folder
					new File (ddbFilefolder).mkdirs();
					// iterationIds must hold an entry for each asset index, because the dataset
					// description file is read from that iteration's cache folder.
					String dscFilePath = cacheFilePath + File.separator + iterationIds.get(i) + File.separator + "gdsData.dsc";
					// Example: name "Pit A" and revision "B.2" give "Pit_A_B_2.ddb" inside a
					// folder named after the phid, and the path is sent lowercased.
					String ddbRelativeFilePath = (asset.getName() +"_"+ asset.getRevision()).replaceAll("[^a-zA-Z0-9_]", "_")+".ddb";
					String ddbFilePath = ddbFilefolder + File.separator + ddbRelativeFilePath;
					buffer.setStringValue("GDS_dsc_str"+i,dscFilePath.toLowerCase());
					buffer.setStringValue("GDS_FilePath"+i,ddbFilePath.toLowerCase());
				}
				ExecServerFunction.exec("CreateAndLoadDDBFromGDS",buffer);
			} catch (Exception e) {
				Messager.warning(e.getMessage());
			}
		}
	}
}
