/*
 * Callbacks of an open dialog: the chosen path on open, or a cancel.
 */
package com.lannovan.modelbasepowerby.ui;

public interface GeoCEFOpenFromDialogListner {
	void onClickOpenAction(String path);

	void onClickCancelAction();
}
