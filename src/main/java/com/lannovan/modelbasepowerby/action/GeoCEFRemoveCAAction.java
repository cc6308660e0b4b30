package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

/** Drops the current change action: saves are no longer made under one. */
public class GeoCEFRemoveCAAction implements IAction {
	@Override
	public void Execute(GeoCEFRequest requestObj) {
		// Clears the id and marks the status off, both in one step.
		GeoCefBrowserServices.getInstance().setChangeActionId("");
		GeoCefBrowserServices.getInstance().setCAStatus(false);
	}
}
