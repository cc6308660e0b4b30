package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

/**
 * Sets the browser services CA status to false, marking that CA processing has ended.
 */
public class GeoCEFUntoggleCAAction implements IAction {

	/**
	 * Informs the browser that the CA processing has ended
	 */
	@Override
	public void Execute(GeoCEFRequest requestObj) {
		//Mark the CAStatus of GeoCefBrowserServices to false
		GeoCefBrowserServices.getInstance().setCAStatus(false);
	}
}
