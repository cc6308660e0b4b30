/*
 * Picks the assets to refresh, drops nulls, and sends them through a two-step handler chain: a
 * send-details handler followed by an inject-update handler that works on MySession.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectUpdateObjStrToMysessionHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFSendCadDetailsHandler;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Reads the server details of session assets again and updates them in MySession: the assets
 * given, else the ones selected in the request.
 */
public class GeoCEFRefreshAction implements IAction {
	private final List<MySessionAsset> assets;

	/**
	 * This is the form the operation map registers, so there the selection in each request decides
	 * what is refreshed.
	 */
	public GeoCEFRefreshAction() {
		this(null);
	}

	public GeoCEFRefreshAction(List<MySessionAsset> assets) {
		this.assets = assets;
	}

	@Override
	public void Execute(GeoCEFRequest requestObj) {
		// Selected ids that the data model cannot resolve come back as null and are filtered out
		// here.
		List<MySessionAsset> toRefresh = assets != null ? assets
				: requestObj.getSelectedPhids().stream().map(id -> MySessionDataModel.getInstance().tryGetAssetById(id))
						.filter(Objects::nonNull).collect(Collectors.toList());
		// Filters again because a list passed to the constructor may itself hold nulls.
		toRefresh = toRefresh.stream().filter(Objects::nonNull).collect(Collectors.toList());
		// Nothing selected, nothing found, or an empty given list means no handler runs.
		if (toRefresh.isEmpty())
			return;
		GeoCEFHandler detailsHandler = new GeoCEFSendCadDetailsHandler(toRefresh);
		// The inject step is linked before handleRequest is called, so it follows the details
		// step.
		detailsHandler.setNextHandler(new GeoCEFInjectUpdateObjStrToMysessionHandler());
		detailsHandler.handleRequest(requestObj, toRefresh);
	}
}
