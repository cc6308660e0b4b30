/*
 * Saves the session assets named in a request's phid list to local files through one server
 * command. The filter step looks up each id, skips unknown ids, and applies status rules. New or
 * unknown assets still waiting for 2D conversion are skipped with a warning. New assets with no
 * directory get a fresh temporary folder. Assets outside the new/unknown/modified status pattern
 * pass only when they are marked for branch creation or a next revision. ExecuteWithProgress then
 * writes each kept asset's path, layer and phid under index-numbered keys and sends "MULTIPLE FILE
 * SAVE".
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GeoCEFLannovanSaveAction implements IActionWithProgress{
	
	/**
	 * Method to filter the assets before these are saved
	 * @param requestObj
	 * @return
	 */
	private List<MySessionAsset> filterAssetsBeforeLocalSave(GeoCEFRequest requestObj)
	{
		// Keeps the order of the request's phid list, and that order sets the index each asset
		// gets in the buffer.
		List<MySessionAsset> assetsToBeSaved = new ArrayList<MySessionAsset>();
		
		for(String cadid : requestObj.getListOfPhids()) {
			
			MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetByIdFromIdToAssetMap(cadid);
			
			if(null == msAsset)
				continue;
			
			//Do not allow operation if the asset needs post processing for 2D Conversion
			if (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN_MODIFIED_LOCALMODIFIED.getValue())) {
				// An asset in this status group that is also queued for new-asset 2D conversion is
				// warned about and left out of the save.
				if (isAssetNewAndInUD2ConversionList(msAsset))
				{
					// If looking up the translated message throws, the exception text is shown
					// instead; the asset is skipped either way.
					try {
						Messager.warning(ClientManager.getMLT().getMessageTranslation("POWERBY_CHECKIN_POST_PROCESS_INPROGRESS", msAsset.getFileName()).get());
					} catch (Exception ex) {
						Messager.warning(ex.getMessage());
					}
					continue;
				}
				else if(msAsset.getStatus().equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_NEW.getValue())) {
					String sFileLocation = msAsset.getDirName();
					
					if(StringUtils.isNullOrEmpty(sFileLocation))
					{
						// Gives the later file path a real directory prefix instead of a null or
						// empty one.
						msAsset.setDirName(createTempDir());
					}
				}
			}
			else {
				if(!isValidAssetForSave(msAsset))
					continue;
			}
			
			assetsToBeSaved.add(msAsset);
		}
		
		return assetsToBeSaved;
	}
	
	/**
	 * Method to make sure that the asset needs to be save locally
	 * @param msAsset
	 * @return
	 */
	private boolean isValidAssetForSave(MySessionAsset msAsset)
	{
		// The action is compared case-sensitively, while the target revision is compared ignoring
		// case.
		return (msAsset.getAction().equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue())
				|| msAsset.getTargetRev().equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue()));
	}
	
	/**
	 * Method to check whether the asset is marked as a New Asset and present in a List for 2D Conversion
	 * @param msAsset
	 * @return
	 */
	private boolean isAssetNewAndInUD2ConversionList(MySessionAsset msAsset)
	{
		return (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())
				&& MySessionDataModel.getInstance().isAssetPresentInNewConversionAssetList(msAsset));
	}
	
	/**
	 * Method to create a temporary directory
	 * @return
	 */
	private String createTempDir()
	{
		String poweredByCachePath = ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE");
		// A random UUID subfolder under the configured cache path gives every call its own folder.
		File tempDir = new File(poweredByCachePath + File.separator + UUID.randomUUID().toString());
		tempDir.mkdirs();
		return tempDir.getAbsolutePath();
	}
	
	@Override
	public void ExecuteWithProgress(Object... args) {
		
		// args[0] must be a GeoCEFRequest, otherwise the cast throws ClassCastException.
		GeoCEFRequest requestObj = (GeoCEFRequest)args[0];
		
		List<MySessionAsset> assetsToBeSaved = filterAssetsBeforeLocalSave(requestObj);

		// When no asset qualifies, no server command is sent.
		if(assetsToBeSaved.isEmpty())
			return;
		
		DataBuffer buffer = new DataBuffer();
		
		int assetCount = assetsToBeSaved.size();
		// The count tells the receiver which indexed keys to read, from 0 to assetCount - 1.
		buffer.setIntegerValue("assetCount", assetCount);
		
		buffer.setStringValue("unlockFlag", String.valueOf(requestObj.getUnlockFileFlag()));
	 
		for (int i = 0; i < assetCount; i++) {
			MySessionAsset asset = assetsToBeSaved.get(i);
			String index = Integer.toString(i);	
			// An empty file name is replaced by the layer name, and this change is written back to
			// the session asset itself.
			if (asset.getFileName().isEmpty())  {
				String strlayername = asset.getLayerName();
				asset.setFileName(strlayername);
				}
			
			// For example, directory "D:\cache\x" and file "part1" give "D:\cache\x\part1", stored
			// as filePath0 for the first asset.
			String filePath = asset.getDirName() + File.separator + asset.getFileName();
			buffer.setStringValue("filePath"+index, filePath);
			buffer.setStringValue("layer"+ index, asset.getLayerName());
			buffer.setStringValue("phid"+index,asset.getPhid());						
		}
		
		ServerApp.exec("MULTIPLE FILE SAVE", buffer);	 
	}	
}
