/*
 * Callbacks of the coordinate system search: the chosen object's id on open, or a cancel.
 */
package com.lannovan.modelbasepowerby.ui;

public interface GeoCEFSearchCRSListner {
	void onOpenAction(String phId);

	void onCancelAction();
}
