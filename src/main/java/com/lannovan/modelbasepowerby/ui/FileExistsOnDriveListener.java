/*
 * Callbacks through which the file-exists dialog reports Ok or cancel.
 */
package com.lannovan.modelbasepowerby.ui;

public interface FileExistsOnDriveListener {
    public void onFileExistsClickOkAction(String whichContext, String fileName);
    public void onFileExistsClickCancelAction();
}
