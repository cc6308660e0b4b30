/*
 * Callbacks of the drive folder picker: the chosen folder's display name, object id and file name
 * on OK, or a cancel.
 */
package com.lannovan.modelbasepowerby.ui;

public interface GeoCEF3DDriveFrameListener {
	void onClickOkAction(String displayName, String objectID, String fileName);

	void onClickCancelAction();
}
