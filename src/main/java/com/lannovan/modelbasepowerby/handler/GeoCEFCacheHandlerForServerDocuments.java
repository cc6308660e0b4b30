/*
 * Resolves server document phids against the ECDoc cache. A phid is served from the cache only
 * when its entry exists and the file under its directory is present, and in that case the asset is
 * registered in the session. Every other phid is passed to the next handler.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GeoCEFCacheHandlerForServerDocuments extends GeoCEFHandler {

    @Override
    public void handleRequest(Object... args) {
        List<String> phIds = (List<String>) args[0];
        List<String> noCachedFilePhIds = new ArrayList<>();
        if(!phIds.isEmpty())
        {
            getCacheAssetUsingPhids(phIds,noCachedFilePhIds);
        }

        super.handleRequest(noCachedFilePhIds);
    }

    public void getCacheAssetUsingPhids(List<String> allPhIds,List<String> noCachedFilePhIds){
        for (String phId : allPhIds) {
            MySessionAsset asset = MySessionDataModel.getECDocCacheMap().get(phId);
            if (asset == null) {
                noCachedFilePhIds.add(phId);
            } else {
                // The path is built with a backslash between the directory and the file name.
                File file = new File(asset.getDirName() + "\\" + asset.getFileName());
                if (!file.exists()) {
                    noCachedFilePhIds.add(phId);
                } else {
                    MySessionDataModel.getInstance().addToCachedAssetList(asset);
                    MySessionDataModel.getInstance().setIdToAssetMap(asset);
                }
            }
        }
    }
}
