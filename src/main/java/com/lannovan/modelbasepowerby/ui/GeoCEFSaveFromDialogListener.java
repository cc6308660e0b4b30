/*
 * Two callbacks: one receives the collected save fields, the other reports a cancel.
 */
package com.lannovan.modelbasepowerby.ui;

public interface GeoCEFSaveFromDialogListener {

    public void onClickSaveFrmSaveDlgAction(GeoCEFSaveFieldsInfo data);

    public void onClickCancelFrmSaveDlgAction();
}
