/*
 * Locks the given session assets with GeoCEFLockExAction unless the PWDBY_DND_OPEN_3DPART option
 * reads "open" in any letter case, then passes the same list to the base
 * GeoCEFHandler.handleRequest.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFLockExAction;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;

import java.util.List;

public class GeoCEFLockAssetHandler extends GeoCEFHandler {

    @Override
    public void handleRequest(Object... args) {
        List<MySessionAsset> assets = (List<MySessionAsset>) args[0];
        if (!ClientManager.getSSIOption("PWDBY_DND_OPEN_3DPART").equalsIgnoreCase("open")) {
            try {
                GeoCEFLockExAction lockAction = new GeoCEFLockExAction();
                lockAction.Execute(assets);
            } catch (Exception e) {
                Messager.debug(e);
            }
        }
        super.handleRequest(assets);
    }

}
