package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;

/** Shows the dialog that manages the local cache of platform files. */
public class GeoCEFManageLocalCacheAction implements IAction {
	@Override
	public void Execute(GeoCEFRequest requestObj) {
		// The request's contents are not used; every request shows the same dialog.
		MyCEFActions.showCacheDialog();
	}
}
