package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

/**
 * Sets the browser services CA status to true, marking that CA processing has started.
 */
public class GeoCEFToggleCAAction implements IAction {

	/**
	 * Informs the browser that the CA processing has started after this
	 * request
	 */
	@Override
	public void Execute(GeoCEFRequest requestObj) {
		//Mark the CAStatus of GeoCefBrowserServices to true
		GeoCefBrowserServices.getInstance().setCAStatus(true);
	}
}
