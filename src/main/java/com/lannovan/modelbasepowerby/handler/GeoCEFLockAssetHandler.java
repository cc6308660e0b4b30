/*
 * Folds the cached asset list into the incoming assets, locks the lockable ones when the handler
 * was built to lock, and passes the whole merged list on. Locking sends one lock command. On
 * success, each asset found in the success list takes the returned lock owner, lock state and bus
 * id, and is written back to the asset map.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.command.GeoCEFLockUnlockCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.response.GeoCEFLockUnlockExResponse;

import java.util.List;
import java.util.stream.Collectors;

public class GeoCEFLockAssetHandler extends GeoCEFHandler {
	
	private final Config config = Config.getInstance();
	/**
	 * False with the no-argument constructor, so that handler only merges the cached assets and
	 * forwards them.
	 */
	private boolean lockFlag=false;
	
	public GeoCEFLockAssetHandler() {}
	
	public GeoCEFLockAssetHandler(boolean lockFlag) {
		this.lockFlag=lockFlag;
	}
	
	@Override
	public void handleRequest(Object... args) {
		List<MySessionAsset> assets = (List<MySessionAsset>) args[0];
		List<MySessionAsset> cachedAssets = MySessionDataModel.getInstance().getCachedAssetList();
		
		/// If cached assets are available, add to the Assets
		if (!cachedAssets.isEmpty()) {
			 // The incoming list is extended in place, so it must accept additions; the cache is
			 // then cleared so the same assets are not merged twice.
			 assets.addAll(cachedAssets);
			 MySessionDataModel.getInstance().clearCachedAssetList();
		}
		
		// Assets of the excluded CAD origin and point-cloud assets are left out of locking but are
		// still forwarded below.
		List<MySessionAsset> lockableAssets = assets.stream().filter(a -> (!a.getCadOrigin().equals(Config.Command.POWERBY_CEF_CADORIGIN_3DEXPERIENCE.getValue())) && (!a.getMXType().equals(Config.Command.POWERBY_CEF_ASSET_TYPE_POINTCLOUD.getValue()))).collect(Collectors.toList());
		if(lockFlag&&!lockableAssets.isEmpty())
			this.updateAssetAfterLock(lockableAssets);
		
		super.handleRequest(assets);
	}
	
	public void updateAssetAfterLock(List<MySessionAsset> assets) {
		GeoCEFLockUnlockCommand lockCommand = new GeoCEFLockUnlockCommand(config.getProperty("POWERBY_CEF_LOCK_ACTION"));
		GeoCEFLockUnlockExResponse response = (GeoCEFLockUnlockExResponse) lockCommand.Execute(assets);
		// Compared exactly, including case, unlike the lock state below, which ignores case.
		if (response.getResult().equals("success")) {
			for (MySessionAsset asset : assets) {
				GeoCEFCadobject cadObjSuccess = response.getSuccessList().stream().filter(p -> p.getCadid().equals(asset.getCadId())).findFirst().orElse(null);
				if (cadObjSuccess != null) {
					asset.setLockedBy(cadObjSuccess.getLockedby());
					asset.setIsLocked(cadObjSuccess.getIslocked().equalsIgnoreCase("true")?true:false);
					asset.setBusId(cadObjSuccess.getBusid());
				}
				else {
					// An asset in the failure list gets a warning and is still written to the
					// asset map; an asset in neither list is skipped.
					GeoCEFCadobject cadObjFailure = response.getFailureList().stream().filter(p -> p.getCadid().equals(asset.getCadId())).findFirst().orElse(null);
					if (cadObjFailure != null)
					    Messager.warning("CallLockFile : Operation cannot be performed for file "
									+ asset.getFileName()+". ERROR:" + cadObjFailure.getReason());
					else
						continue;
				}
				MySessionDataModel.getInstance().setIdToAssetMap(asset);
			}
		}
		else {
			Messager.warning(response.getReason());
		}
	}

}
