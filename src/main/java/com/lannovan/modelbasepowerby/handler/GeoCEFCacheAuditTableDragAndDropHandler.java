/*
 * Filters assets dropped from the cache audit table before they continue down the handler chain.
 * Each asset ends in one of four outcomes. An asset already in the session gets a warning and is
 * dropped. A document whose file name is already open gets a translated warning and is dropped.
 * Any other document is passed on. Every remaining asset has its local modification status
 * queried, may have its status downgraded, and is registered in the session as a cached asset;
 * only the document list reaches the next handler.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFLocalModificationStatusAction;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class GeoCEFCacheAuditTableDragAndDropHandler extends GeoCEFHandler {

    @Override
    public void handleRequest(Object... args) {
        // args[0] must be a List of MySessionAsset; for an empty list filtering is skipped and an
        // empty list is passed on.
        List<MySessionAsset> cachedAssets = (List<MySessionAsset>) args[0];
        List<MySessionAsset> ecdocsInCache = new ArrayList<>();
        if(!cachedAssets.isEmpty())
        {
            ecdocsInCache = getECDOCCacheAssets(cachedAssets);
        }
        super.handleRequest(ecdocsInCache);
    }
    public List<MySessionAsset> getECDOCCacheAssets(List<MySessionAsset> cachedAssets){
        List<MySessionAsset> ecdocsInCache = new ArrayList<>();

        // Filter out assets that exist in the session
        for(int index = 0; index < cachedAssets.size(); index++)
        {
            MySessionAsset asset = cachedAssets.get(index);
            boolean assetExistsInSession =  MySessionDataModel.getInstance().doesAssetExistInMySessionMap(asset.getPhid());

            // Warn when a revision of a file that is already open in Lannovan is dragged in
            boolean isRevisionFilePresent =  MySessionDataModel.getInstance().doesFileNameExists(asset.getFileName());

            boolean isAssetTypeDocument = asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue());
            boolean isCADOrigin3DEXPERIENCE = asset.getCadOrigin().equalsIgnoreCase(Config.Command.POWERBY_CEF_CADORIGIN_3DEXPERIENCE.getValue());
            boolean isStreamFormatSDM = asset.getStreamFormatInfo().equalsIgnoreCase("SDM");
            // Session membership is checked first, so an asset that is already open is dropped
            // even when it is a document with an open revision.
            if (assetExistsInSession) {
                Messager.warning("SessionContainsAsset");
                continue;
            }
            else if (isAssetTypeDocument && isRevisionFilePresent) {
                try {
                    // Blocks on the translation future; if that fails or is interrupted, a fixed
                    // English message is shown instead and the thread's interrupt flag is
                    // restored.
                    Messager.warning(ClientManager.getMLT().getMessageTranslation("POWERBY_REVISION_FILE_PRESENT", asset.getFileName()).get());
                } catch (InterruptedException | ExecutionException ex) {
                    Messager.message("Revision of the " + asset.getFileName() + " file is already open in Lannovan.");
                    if (ex instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            else if (isAssetTypeDocument) {
                ecdocsInCache.add(asset);
            }
            else
            {
                // Get the local modification status of the cached assets
                GeoCEFLocalModificationStatusAction lModStatus = new GeoCEFLocalModificationStatusAction();
                // The status query runs over the whole input list and returns a map keyed by phid;
                // this asset's entry is then compared with the Exists status.
                lModStatus.ExecuteWithProgress(cachedAssets);
                Map<String,String> statusMap = lModStatus.getLocalModStatusMap();
                boolean isStatusEXISTS = statusMap.get(asset.getPhid()).equals(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue());

                //Update the status only for 3DEXPERIENCE documents whose stream format is not SDM and whose status is not "Exists"
                if(isCADOrigin3DEXPERIENCE && !isStreamFormatSDM && !isStatusEXISTS) {
                    // Example: a 3DEXPERIENCE asset in a non-SDM stream whose local status is
                    // anything other than Exists is marked as existing but not latest.
                    asset.setStatus(Config.Command.POWERBY_CEF_STATUS_EXISTS_NOTLATEST.getValue());
                }
                // The asset is registered in the cached list and the id map but is not returned,
                // so the next handler sees only documents.
                MySessionDataModel.getInstance().addToCachedAssetList(asset);
                MySessionDataModel.getInstance().setIdToAssetMap(asset);
            }
        }
        return ecdocsInCache;
    }
}
