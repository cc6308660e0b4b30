/*
 * Opens a list of derived-output CAD objects by running them through a chain of four handlers:
 * cache check, open from server, asset creation and recall. ExecuteWithProgress expects the
 * request at args[0] and a progress consumer at args[1]. It reports progress of 5 before the chain
 * starts and 99 after it returns. Only the open handler receives the consumer, so any progress in
 * between comes from it. An empty list returns without reporting any progress.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.handler.GeoCEFCacheHandlerForServerFiles;
import com.lannovan.modelbasepowerby.handler.GeoCEFCreateAssetFromDOCadobjHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFOpenDerivedOutputFromServerHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFRecallMultipleFileFromServerHandler;

import java.util.List;
import java.util.function.Consumer;

public class GeoCEFOpenDerivedOutputAction implements IActionWithProgress {

	private final List<GeoCEFCadobject> derivedOutputCadObjects;

	public GeoCEFOpenDerivedOutputAction(List<GeoCEFCadobject> derivedOutputCadObjects) {
		this.derivedOutputCadObjects = derivedOutputCadObjects;

	}

	@Override
	public void ExecuteWithProgress(Object... args) {

		GeoCEFRequest requestObj = (GeoCEFRequest) args[0];
		// Unchecked cast: args[1] must be a Consumer accepting Integer progress values.
		Consumer<Integer> progressConsumer = (Consumer<Integer>) args[1];
		
		
		if (derivedOutputCadObjects.isEmpty())
			return;

		progressConsumer.accept(5);
		GeoCEFHandler cacheHandler = new GeoCEFCacheHandlerForServerFiles();
		GeoCEFHandler openDOHandler = new GeoCEFOpenDerivedOutputFromServerHandler(requestObj,progressConsumer);
		GeoCEFHandler createDOAssetHandler = new GeoCEFCreateAssetFromDOCadobjHandler();
		// The recall handler takes its mode from the request.
		GeoCEFHandler recallHandler = new GeoCEFRecallMultipleFileFromServerHandler(requestObj.getMode());

		// cache check -> open from server -> create assets -> recall
		cacheHandler.setNextHandler(openDOHandler);
		openDOHandler.setNextHandler(createDOAssetHandler);
		createDOAssetHandler.setNextHandler(recallHandler);
		// Only the head of the chain is called; reaching later handlers depends on each handler
		// passing the list on.
		cacheHandler.handleRequest(derivedOutputCadObjects);		
		
		progressConsumer.accept(99);

	}

}
