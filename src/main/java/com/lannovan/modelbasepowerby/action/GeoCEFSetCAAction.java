package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

/** Makes the change action chosen in the browser the current one. */
public class GeoCEFSetCAAction implements IAction {
	@Override
	public void Execute(GeoCEFRequest requestObj) {
		// Only the first content entry's change id is used; any further entries are ignored.
		GeoCefBrowserServices.getInstance().setChangeActionId(requestObj.getContent()[0].getChangeID());
	}
}
