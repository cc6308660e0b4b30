/*
 * Handles one step of a handler chain that unlocks session assets and copies the lock state the
 * server reports back onto them. The list of assets comes in as the first argument. The unlock
 * step runs only when the list is non-empty and the handler was built with a true flag; the
 * no-argument constructor leaves the flag false, so that instance only forwards. In every case the
 * same list object goes on to the superclass handleRequest.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.command.GeoCEFLockUnlockCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.response.GeoCEFLockUnlockExResponse;

import java.util.List;

public class GeoCEFUnlockAssetHandler extends GeoCEFHandler {

    private final Config config = Config.getInstance();

    /**
     * Flag to indicate whether unlock action to be performed or not
     */
    private boolean unlockFlag = false;

    public GeoCEFUnlockAssetHandler(boolean unlockFlag) {
        this.unlockFlag = unlockFlag;
    }

    public GeoCEFUnlockAssetHandler() {

    }

    @Override
    public void handleRequest(Object... args) {

        // args[0] must be a List of MySessionAsset; the cast is unchecked, so a list of another
        // element type fails only when an element is used.
        List<MySessionAsset> assets = (List<MySessionAsset>)args[0];
                if (!assets.isEmpty() && unlockFlag) {

                    updateAssetAfterUnlock(assets);
                }

        /**
         * Pass it on to the next handler in the chain
         */
        super.handleRequest(assets);

    }

    public void updateAssetAfterUnlock(List<MySessionAsset> assets) {
        /**
         * Send a Lock Unlock command to GeoCEF
         */
        GeoCEFLockUnlockCommand unlockCommand = new GeoCEFLockUnlockCommand(config.getProperty("POWERBY_CEF_UNLOCK_ACTION"));
        /**
         * get the result as GeoCEFLockUnLock Extended Response
         */
        GeoCEFLockUnlockExResponse response = (GeoCEFLockUnlockExResponse)unlockCommand.Execute(assets);
        // Only an exact, case-sensitive "success" result updates assets one by one; any other
        // result shows the response reason as a single warning and changes no asset.
        if (response.getResult().equals("success")) {
            for (MySessionAsset asset : assets) {
                // An asset is paired with the first success-list object whose cadid equals its
                // CadId; later duplicates are ignored.
                GeoCEFCadobject cadObjSuccess = response.getSuccessList().stream().filter(p -> p.getCadid().equals(asset.getCadId())).findFirst().orElse(null);
                /**
                 * Check for failures
                 */
                if (cadObjSuccess == null) {
                    GeoCEFCadobject cadObjFailure = response.getFailureList().stream().filter(p -> p.getCadid().equals(asset.getCadId())).findFirst().orElse(null);
                    // An asset in neither list is left unchanged and gives no message.
                    if (cadObjFailure == null) {
                        continue;
                    }
                    Messager.warning("CallUnlockFile : Operation cannot be performed for file " + asset.getFileName() + ". ERROR:" + cadObjFailure.getReason());
                    continue;
                }
                asset.setLockedBy(cadObjSuccess.getLockedby());
                // Lock state arrives as text: "true" in any letter case marks the asset locked,
                // and any other value, such as "yes", marks it unlocked.
                asset.setIsLocked(cadObjSuccess.getIslocked().equalsIgnoreCase("true"));
                asset.setBusId(cadObjSuccess.getBusid());
            }
        } else {
            Messager.warning(response.getReason());
        }
    }
}
