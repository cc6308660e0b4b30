/*
 * Declares callbacks for the copy, share and close actions of external sharing.
 */
package com.lannovan.modelbasepowerby.ui;

public interface GeoCEFThreeDDriveShareWithExternalUsersListener {
	
	public void onClickCopyAction();
	public void onClickShareAction();
	public void onClickCloseAction();
}
