/*
 * Handles the save action of the session save dialog. It reads the lock option, the revision
 * comment and the selected assets from the dialog, and sets a non-empty comment as the description
 * of each selected asset. It then takes the dialog's check-in request, sets its unlock flag and
 * runs a check-in action on it.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.modelbasepowerby.action.GeoCEFCheckinAction;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;

import java.util.ArrayList;

public class MySessionSaveHandler {

    MySessionSaveDialog MSSaveDialog;

    public MySessionSaveHandler(MySessionSaveDialog iSaveDialogInstance) {
        this.MSSaveDialog = iSaveDialogInstance;

    }

    public void OnSaveClicked() {
        boolean bIslockUnlockChecked = MSSaveDialog.getLockUnlockState();
        String sRevisionComment = MSSaveDialog.getRevisionComment();
        ArrayList<MySessionAsset> alMSAssetList = new ArrayList<>();
        MSSaveDialog.getSelectedObjectsSaveInfo(alMSAssetList);

        //Update revision comment for all objects
        for (int itr = alMSAssetList.size() - 1; itr >= 0; itr--) {
            // An empty comment leaves every description unchanged; a null comment would throw
            // here.
            if (!sRevisionComment.isEmpty()) {
                alMSAssetList.get(itr).setDescription(sRevisionComment);
            }
        }

        //Now prepare the Request Object and call Checkin action
        GeoCEFRequest requestObj = MSSaveDialog.GetGeoCEFRequestObject();
        // The dialog's lock/unlock checkbox state becomes the request's unlock-file flag.
        requestObj.setUnlockFileFlag(bIslockUnlockChecked);

        //Call function to execute checkin action
        GeoCEFCheckinAction checkinAction = new GeoCEFCheckinAction();
        checkinAction.Execute(requestObj);

    }

}
