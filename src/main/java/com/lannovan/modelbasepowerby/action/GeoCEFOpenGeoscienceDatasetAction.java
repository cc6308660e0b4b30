/*
 * Opens geoscience dataset cad objects by passing their list through a chain of three handlers:
 * create assets from the GDS cad objects, download the datasets, then map them to a DDB file.
 * ExecuteWithProgress reads the GeoCEFRequest from args[0] and a Consumer<Integer> for progress
 * percentages from args[1].
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.handler.GeoCEFCreateAssetFromGDSCadobjHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFDownloadGeoscienceDataSetHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFMapGDSToDDBFileHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Implementation to download GeoscienceDataset file from server.
 */
public class GeoCEFOpenGeoscienceDatasetAction implements IActionWithProgress {
	List<String> listOfGDSPhids = new ArrayList<>();
	private final List<GeoCEFCadobject> geoscienceDatasetCadObjects;

	/**
	 * @param geosciencedatasetCadobjects list of GDS CAd objects
	 */
	public GeoCEFOpenGeoscienceDatasetAction(List<GeoCEFCadobject> geosciencedatasetCadobjects) {
		geoscienceDatasetCadObjects = geosciencedatasetCadobjects;
	}

	/**
	 * To execute handlers for download/import geoscience dataset
	 */
	@Override
	public void ExecuteWithProgress(Object... args) {
		GeoCEFRequest requestObj = (GeoCEFRequest) args[0];
		Consumer<Integer> progressConsumer = (Consumer<Integer>) args[1];
		// An empty list returns before any progress is reported or any handler is built.
		if (geoscienceDatasetCadObjects.isEmpty()) {
			return;
		}
		progressConsumer.accept(5);
		// create handlers
		GeoCEFHandler assetFromGDSCadobjHandler = new GeoCEFCreateAssetFromGDSCadobjHandler();
		// Of the three handlers, only the download handler is given the request and the progress
		// consumer.
		GeoCEFHandler downloadGeoscienceDataSetHandler = new GeoCEFDownloadGeoscienceDataSetHandler(requestObj, progressConsumer);
		GeoCEFHandler mapGDSToDDBFileHandler = new GeoCEFMapGDSToDDBFileHandler();
		// set the next handler
		assetFromGDSCadobjHandler.setNextHandler(downloadGeoscienceDataSetHandler);
		downloadGeoscienceDataSetHandler.setNextHandler(mapGDSToDDBFileHandler);
		// handle the request
		assetFromGDSCadobjHandler.handleRequest(geoscienceDatasetCadObjects);
		// Progress is set to 99 once the chain call returns.
		progressConsumer.accept(99);
	}

}
