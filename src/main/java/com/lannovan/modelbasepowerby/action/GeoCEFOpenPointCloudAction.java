package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.handler.GeoCEFCreateAssetFromCadobjHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFCreateDSPCFileHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFRecallMultipleFileFromServerHandler;

import java.util.List;
import java.util.function.Consumer;

/**
 * Implementation Of open pointcloud file from GeoCEFCadobject class. It includes the
 * Create DSPC file , CreateAssetFromCadobject, RecallMultipleFileFromServer
 * handlers
 */

public class GeoCEFOpenPointCloudAction implements IActionWithProgress {
	private final List<GeoCEFCadobject> pointcloudCadObjects;

	/**
	 * To construct the pointcloud Cadobject list
	 * 
	 * @param pointcloudCadObjects list of pointcloud Cadobject
	 */
	public GeoCEFOpenPointCloudAction(List<GeoCEFCadobject> pointcloudCadObjects) {
		this.pointcloudCadObjects = pointcloudCadObjects;
	}

	/**
	 * To execute handlers for open pointcloud file.
	 */
	@Override
	public void ExecuteWithProgress(Object... args) {
		GeoCEFRequest requestObj = (GeoCEFRequest) args[0];
		Consumer<Integer> progressConsumer = (Consumer<Integer>) args[1];
		if (pointcloudCadObjects.isEmpty()) {
			return;
		}
		progressConsumer.accept(20);
		// Order of the chain: create the DSPC file, create assets, then recall the files in the
		// request's mode.
		GeoCEFHandler createDSPCFileHandler = new GeoCEFCreateDSPCFileHandler();
		GeoCEFHandler createAssetHandler = new GeoCEFCreateAssetFromCadobjHandler();
		GeoCEFHandler recallHandler = new GeoCEFRecallMultipleFileFromServerHandler(requestObj.getMode());

		createDSPCFileHandler.setNextHandler(createAssetHandler);
		createAssetHandler.setNextHandler(recallHandler);
		// mark the point cloud as opened from the platform while the handlers run
		ClientManager.setSSIOption("pointCloud opened from platform", "true");
		createDSPCFileHandler.handleRequest(pointcloudCadObjects);
		ClientManager.setSSIOption("pointCloud opened from platform", "false");
		progressConsumer.accept(99);
	}

}
