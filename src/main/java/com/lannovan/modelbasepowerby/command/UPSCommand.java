package com.lannovan.modelbasepowerby.command;

import com.lannovan.client.ClientManager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

public abstract class UPSCommand {
	/**
	 * The cache root comes from the PWDBY_3DSPACE_CACHE option; callers append the system's
	 * separator (File.separator) themselves.
	 */
	protected static String getPoweredByCachePath() {
		return ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE");
	}

	public abstract GeoCEFResponseParent Execute(GeoCEFRequest requestObj);
}
