/*
 * Opens VPM reference cad objects by passing their list through a five-step handler chain:
 * server-file cache, download, asset creation, recall and asset lock. ExecuteWithProgress reads
 * the GeoCEFRequest from args[0] and a Consumer<Integer> for progress from args[1]. The cache and
 * download handlers each receive the whole request, while the recall handler is given only its
 * mode.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.handler.GeoCEFCacheHandlerForServerFiles;
import com.lannovan.modelbasepowerby.handler.GeoCEFCreateAssetFromCadobjHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFLockAssetHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFRecallMultipleFileFromServerHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFVPMReferenceGenericDownloadHandler;

import java.util.List;
import java.util.function.Consumer;

/**
 * GeoCEFOpenVMPReferenceAction which opens the VPM reference cad objects through the
 * cache, download, create asset, recall and lock handlers.
 */
public class GeoCEFOpenVMPReferenceAction implements IActionWithProgress {

	private final List<GeoCEFCadobject> vpmrefernceCadObjects;

	public GeoCEFOpenVMPReferenceAction(List<GeoCEFCadobject> vpmrefernceCadObjects) {
		this.vpmrefernceCadObjects = vpmrefernceCadObjects;
	}

	@Override
	public void ExecuteWithProgress(Object... args) {
		GeoCEFRequest requestObj = (GeoCEFRequest) args[0];
		Consumer<Integer> progressConsumer =(Consumer<Integer>) args[1];
		// An empty list returns before progress is reported, so the consumer sees no updates.
		if (vpmrefernceCadObjects.isEmpty()) {
			return;
		}
		progressConsumer.accept(5);

		GeoCEFHandler cacheHandler = new GeoCEFCacheHandlerForServerFiles(requestObj);
		// The download handler is the only one in this chain that is handed the progress consumer.
		GeoCEFHandler downloadHandler = new GeoCEFVPMReferenceGenericDownloadHandler( requestObj,progressConsumer);
		GeoCEFHandler createAssetHandler = new GeoCEFCreateAssetFromCadobjHandler();
		GeoCEFHandler recallHandler = new GeoCEFRecallMultipleFileFromServerHandler(requestObj.getMode());
		GeoCEFHandler lockHandler = new GeoCEFLockAssetHandler();

		// These links set the processing order: cache, download, create asset, recall, lock;
		// reordering them changes which step sees the objects first.
		cacheHandler.setNextHandler(downloadHandler);
		downloadHandler.setNextHandler(createAssetHandler);
		createAssetHandler.setNextHandler(recallHandler);
		recallHandler.setNextHandler(lockHandler);
		// Only the head handler is called, and progress reaches 99 after that call returns.
		cacheHandler.handleRequest(vpmrefernceCadObjects);
		progressConsumer.accept(99);
	}
}
