/*
 * Copies the fields of each received cadobject one to one into a new MySessionAsset. Every new
 * asset is registered in the MySessionDataModel singleton, and the resulting list is handed to the
 * next handler in the chain.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;

import java.util.ArrayList;
import java.util.List;

public class GeoCEFCreateAssetFromGDSCadobjHandler extends GeoCEFHandler{

	/**
	 *  This function handles the creating the MySessionAsset from the cadobjects received.
	 */
	@Override
	public void handleRequest(Object ...args) {
		
		    // Starts empty so that an empty input still forwards an empty list to the next handler
		    // rather than skipping the chain.
		    List<MySessionAsset> assets = new ArrayList<>();
		    List<GeoCEFCadobject> cadobjList = (List<GeoCEFCadobject>) args[0];
		    if(!cadobjList.isEmpty()) {
		    	assets = createAssetFromGDSCadobject(cadobjList);
		    }
			super.handleRequest(assets);
	}
	
	
	/**
	 * This function will create a new MySessionAsset for each of the GeoCEFCadObject received.
	 *
	 * @param cadobjList : cadobjList list of GeoCEFCadobject
	 * @return : list of MySessionAsset
	 */
	public List<MySessionAsset> createAssetFromGDSCadobject(List<GeoCEFCadobject> cadobjList) {
		List<MySessionAsset> assets = new ArrayList<>();
		MySessionAsset asset ;
		for(GeoCEFCadobject cadobject : cadobjList) {
			// A new instance per iteration keeps every list entry and model entry distinct, even
			// though the variable is declared outside the loop.
			asset = new MySessionAsset();
			/**
			 *Set all the fields of cadobject in asset
			 */
			asset.setPhid(cadobject.getPhid());
			asset.setParentId(cadobject.getParentid());
			asset.setTitle(cadobject.getTitle());
			asset.setStatus(cadobject.getStatus());
			asset.setDescription(cadobject.getCadobjectDescription());
			asset.setFileName(cadobject.getFilename());
			asset.setCadId(cadobject.getCadid());
			asset.setName(cadobject.getName());
			asset.setCreationDate(cadobject.getObjectcreated());
			asset.setModificationdate(cadobject.getObjectmodified());
			asset.setLockedBy(cadobject.getLocker());
			asset.setProject(cadobject.getProject());
			asset.setBusRevision(cadobject.getBusRevision());
			asset.setRevision(cadobject.getRev());
			asset.setBusId(cadobject.getBusid());
			asset.setBusName(cadobject.getBusName());
			asset.setBusType(cadobject.getBustype());
			asset.setFileName(cadobject.getFilename());
			asset.setType(cadobject.getType());
			asset.setUUId(cadobject.getUuid());
			asset.setCadOrigin(cadobject.getCadorigin());
			asset.setMXType(cadobject.getMxtype());
			// parseBoolean gives true only for "true" in any letter case; null or any other text
			// gives false.
			asset.setIsLatestRevision(Boolean.parseBoolean(cadobject.getIslatestrevision()));
			// Unlike the line above, this comparison is case-sensitive, so "TRUE" is read as not
			// locked.
			asset.setIsLocked(cadobject.getIslocked().equals("true"));
			asset.setResponsible(cadobject.getCdataOwner());
			asset.setMaturityState(cadobject.getCdataState());
			asset.setConnectedFolder(cadobject.getConnectedfolder());
			asset.setConnectedFolderId(cadobject.getConnectedfolderid());
			assets.add(asset);
			// Each asset is registered in the shared session model as it is built, so the model
			// holds it before the list is returned.
			MySessionDataModel.getInstance().setIdToAssetMap(asset);
		}

		return assets;
	}
}
