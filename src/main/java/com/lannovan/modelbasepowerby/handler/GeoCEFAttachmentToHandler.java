/*
 * Takes the path-to-fields map passed as the first argument. For each entry, a false result or an
 * IOException is only logged at debug level. Once every entry is done, the map is handed to the
 * next handler unchanged.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.api.GeoCEFCreateAttachmentTo;
import com.lannovan.modelbasepowerby.datamodel.GeoCEFTransientAssetDataModel;
import com.lannovan.modelbasepowerby.ui.GeoCEFSaveFieldsInfo;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/** Attaches each uploaded document to the object chosen as its parent, then forgets the saved fields. */
public class GeoCEFAttachmentToHandler extends GeoCEFHandler {
	@Override
	public void handleRequest(Object... args) {
		// The caller must pass a HashMap keyed by file path as the first argument; any other type
		// fails here with a ClassCastException.
		HashMap<Path, GeoCEFSaveFieldsInfo> mapFileData = (HashMap<Path, GeoCEFSaveFieldsInfo>) args[0];
		for (Map.Entry<Path, GeoCEFSaveFieldsInfo> entry : mapFileData.entrySet()) {
			GeoCEFSaveFieldsInfo fields = entry.getValue();
			try {
				if (!new GeoCEFCreateAttachmentTo(fields.getCredentials()).callAttachmentTo(fields.getFilePhid(), fields.getAttachementParentID()))
					Messager.debug("Attachment of " + entry.getKey() + " to " + fields.getAttachementParentID() + " failed");
			} catch (IOException e) {
				Messager.debug(e);
			}
			// Reached after success, a false result and an IOException alike. Any other exception
			// type leaves the loop before this line runs.
			GeoCEFTransientAssetDataModel.getInstance().removeFromFileAndItsFields(entry.getKey());
		}
		super.handleRequest(mapFileData);
	}
}
