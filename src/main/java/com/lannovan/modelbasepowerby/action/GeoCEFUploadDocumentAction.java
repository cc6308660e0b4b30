/*
 * Uploads files given in args[0] as a map from path to save-field info. The map is stored in a
 * field, and an empty map ends the call. Otherwise the map goes to an upload-script handler that
 * is chained to an attachment handler.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.handler.GeoCEFAttachmentToHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFUploadScriptHandler;
import com.lannovan.modelbasepowerby.ui.GeoCEFSaveFieldsInfo;

import java.nio.file.Path;
import java.util.HashMap;

public class GeoCEFUploadDocumentAction implements IActionWithProgress {

	private HashMap<Path, GeoCEFSaveFieldsInfo> mapFileData = new HashMap<Path, GeoCEFSaveFieldsInfo>();

	@Override
	public void ExecuteWithProgress(Object... args) {

		 mapFileData = (HashMap<Path, GeoCEFSaveFieldsInfo>) args[0];

		if (mapFileData.isEmpty())
			return;

		GeoCEFHandler uploadHandler = new GeoCEFUploadScriptHandler();
		GeoCEFHandler attachmentHandler = new GeoCEFAttachmentToHandler();
		// The attachment handler is linked in before the request starts, so it follows the upload
		// step in the chain.
		uploadHandler.setNextHandler(attachmentHandler);
		uploadHandler.handleRequest(mapFileData);

	}
}
