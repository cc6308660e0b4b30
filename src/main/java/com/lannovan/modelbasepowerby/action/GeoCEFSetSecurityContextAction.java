/*
 * Stores the request's security context in the browser services singleton and also as the
 * PWDBY_DEFAULT_CONTEXT option.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

/** Switches to the security context chosen in the browser. */
public class GeoCEFSetSecurityContextAction implements IAction {
	@Override
	public void Execute(GeoCEFRequest requestObj) {
		String context = requestObj.getSecurityContext();
		// A null or empty context leaves both the current context and the option unchanged.
		if (context == null || context.isEmpty())
			return;
		GeoCefBrowserServices.getInstance().setContext(context);
		ClientManager.setSSIOption("PWDBY_DEFAULT_CONTEXT", context);
	}
}
