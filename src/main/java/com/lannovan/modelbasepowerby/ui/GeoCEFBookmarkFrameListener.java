/*
 * Callbacks of the bookmark chooser: apply to one target, apply to all targets, or cancel.
 */
package com.lannovan.modelbasepowerby.ui;

public interface GeoCEFBookmarkFrameListener {
	void onClickApplyAction(String folderID, String folderLabel);

	void onClickApplyAllAction(String folderID, String folderLabel);

	void onClickCancelAction();
}
