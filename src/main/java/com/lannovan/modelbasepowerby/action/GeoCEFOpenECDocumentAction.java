/*
 * Opens server documents, given by a list of IDs, by running them through a chain: file name
 * check, cache, open from server, then recall. ExecuteWithProgress expects the ID list at args[0]
 * and the mode string at args[1]. The session's ID-to-asset map is cleared before the chain
 * starts, so each open begins with an empty map. An empty list returns before anything is cleared.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFCacheHandlerForServerDocuments;
import com.lannovan.modelbasepowerby.handler.GeoCEFFileNameCheckHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFOpenDocumentFromServeHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFRecallMultipleFileFromServerHandler;

import java.util.List;

public class GeoCEFOpenECDocumentAction implements IActionWithProgress {

	@Override
	public void ExecuteWithProgress(Object... args) {

		List<String> listOfIdsOfDocument = (List<String>) args[0];
		String mode = (String) args[1];

		if (listOfIdsOfDocument.isEmpty()) {
			return;
		}

		MySessionDataModel.getInstance().clearIdToAssetMap();
		GeoCEFHandler fileNameCheckHandler = new GeoCEFFileNameCheckHandler();
		GeoCEFHandler cacheHandler = new GeoCEFCacheHandlerForServerDocuments();
		GeoCEFHandler openFromServerHandler = new GeoCEFOpenDocumentFromServeHandler();
		GeoCEFHandler openFromCacheHandler = new GeoCEFRecallMultipleFileFromServerHandler(mode);

		// file name check -> cache -> open from server -> recall
		fileNameCheckHandler.setNextHandler(cacheHandler);
		cacheHandler.setNextHandler(openFromServerHandler);
		openFromServerHandler.setNextHandler(openFromCacheHandler);

		// Only the head handler is called; the rest run through the chain links set above.
		fileNameCheckHandler.handleRequest(listOfIdsOfDocument);
	}
}
