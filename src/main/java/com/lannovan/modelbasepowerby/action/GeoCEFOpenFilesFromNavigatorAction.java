package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFCacheHandlerForLocalFiles;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFRecallMultipleFileFromServerHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens files chosen in the navigator while connected to the platform: files cached from the
 * platform are recalled as session assets (args[1] is the recall mode), the others as plain files.
 */
public class GeoCEFOpenFilesFromNavigatorAction implements IActionWithProgress {
	@Override
	public void ExecuteWithProgress(Object... args) {
		// args[0] holds the chosen paths and args[1] the recall mode.
		List<String> filePaths = (List<String>) args[0];
		String mode = (String) args[1];
		if (filePaths.isEmpty())
			return;
		GeoCEFHandler cacheHandler = new GeoCEFCacheHandlerForLocalFiles();
		cacheHandler.handleRequest(filePaths);
		// The first result entry lists the paths that are opened as plain files.
		for (String path : (List<String>) cacheHandler.getResult()[0])
			ClientManager.recallFile(path);
		// The recall handler gets an empty list, and runs only when the data model holds cached
		// assets.
		if (!MySessionDataModel.getInstance().getCachedAssetList().isEmpty())
			new GeoCEFRecallMultipleFileFromServerHandler(mode).handleRequest(new ArrayList<MySessionAsset>());
	}
}
