package com.lannovan.modelbasepowerby.ui;

import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

/** Replaces a session object by the revision chosen in the revision panel, in its own layer. */
public class GuidoCEFRevisionPanelResponder {
	public void onRevisionSelected(String oldCadid, String newPhid) {
		// An unknown old id still triggers the open, with an empty type.
		MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(oldCadid);
		// Stored before the open, which runs with replaceCurrentLayer.
		GeoCefBrowserServices.getInstance().setReplaceByRevOldID(oldCadid);
		MyCEFActions.openFileFromplatform(newPhid, asset == null ? "" : asset.getType(), "replaceCurrentLayer");
	}
}
