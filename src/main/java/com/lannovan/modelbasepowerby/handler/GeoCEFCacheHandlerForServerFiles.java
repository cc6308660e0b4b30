/*
 * Decides which server CAD objects can be served from the local cache before the rest go down the
 * handler chain. Phids are looked up in the local cache map and kept only when the cached file
 * exists on disk. Those assets take status and position data from the incoming objects and are
 * registered in the session. Only the objects whose phid was uncached are passed on, except for a
 * reload from the server, where the whole list goes on unchanged.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class GeoCEFCacheHandlerForServerFiles extends GeoCEFHandler {

    /**
     * Null when built with the default constructor, and the check in handleRequest treats that
     * like a normal request.
     */
    private GeoCEFRequest requestObj;


    public GeoCEFCacheHandlerForServerFiles() {
            requestObj = null;

    }

    public GeoCEFCacheHandlerForServerFiles(GeoCEFRequest requestObj) {
        this.requestObj = requestObj;
    }

    @Override
    public void handleRequest(Object... args) {
        List<GeoCEFCadobject> vpmReferenceCadObjects = (List<GeoCEFCadobject>) args[0];
        List<String> noCachedFilePhIds = new ArrayList<>();

        // A reload from the server bypasses the cache
        if (requestObj == null || !requestObj.getOperation().equalsIgnoreCase(Config.Command.POWERBY_CEF_RELOADFROMSERVER_ACTION.getValue())) {

            // A cached asset is returned only when its local file exists; the other phIds are
            // treated as uncached.
            List<String> phIds = vpmReferenceCadObjects.stream().map(GeoCEFCadobject::getPhid).collect(Collectors.toList());
            List<MySessionAsset> cachedAssets = getCacheAssetUsingPhids(phIds, noCachedFilePhIds);
            if (!cachedAssets.isEmpty()) {
                updateCacheAssetStatusAndPositionMatrix(cachedAssets, vpmReferenceCadObjects);
            }
            // Keeps only the uncached objects, preserving the input order.
            vpmReferenceCadObjects = vpmReferenceCadObjects.stream().filter(e -> noCachedFilePhIds.contains(e.getPhid())).collect(Collectors.toList());
        }

        super.handleRequest(vpmReferenceCadObjects);
    }

    /**
     * Fills noCachedFilePhIds as a side effect and returns the cached assets whose file exists;
     * together the two outputs account for every input phid, once for each occurrence.
     */
    public List<MySessionAsset> getCacheAssetUsingPhids(List<String> allPhIds, List<String> noCachedFilePhIds) {
        List<MySessionAsset> assets = new ArrayList<>();
        for (String phId : allPhIds) {
            MySessionAsset asset = MySessionDataModel.getLocalCacheMap().get(phId);
            if (asset == null) {
                noCachedFilePhIds.add(phId);
            } else {
                File file = new File(asset.getDirName() + File.separator + asset.getFileName());
                if (!file.exists()) {
                    noCachedFilePhIds.add(phId);
                } else {
                    assets.add(asset);
                }
            }

        }

        return assets;
    }

    private void updateCacheAssetStatusAndPositionMatrix(List<MySessionAsset> cachedAssets, List<GeoCEFCadobject> vpmReferenceCadObjects) {

        for (MySessionAsset asset : cachedAssets) {
            // Matches the cad object by phid; an asset with no matching object keeps its data and
            // is not registered.
            GeoCEFCadobject cadobj = vpmReferenceCadObjects.stream().filter(c -> c.getPhid().equals(asset.getPhid())).findFirst().orElse(null);
            if (Objects.isNull(cadobj))
                continue;

            boolean isCadOrigin3DExperience = asset.getCadOrigin().equalsIgnoreCase(Config.Command.POWERBY_CEF_CADORIGIN_3DEXPERIENCE.getValue());
            boolean isStreamFormatSDM = asset.getStreamFormatInfo().equalsIgnoreCase("SDM");

            boolean isStatusLocalModified = asset.getStatus().equals(Config.Command.POWERBY_CEF_STATUS_LOCALMODIFIED.getValue());

            // The server status replaces the cached status only for non-3DEXPERIENCE, non-SDM
            // assets that are not locally modified, so local edits and 3DEXPERIENCE status are
            // kept.
            if(!isCadOrigin3DExperience && !isStreamFormatSDM && !isStatusLocalModified)
                asset.setStatus(cadobj.getStatus());

            String posMatrix = cadobj.getPositionMatrix();
            // A null or empty incoming matrix keeps the cached one.
            asset.setPositionmatrix(Objects.isNull(posMatrix) || posMatrix.isEmpty() ? asset.getPositionMatrix() : posMatrix);

            MySessionDataModel.getInstance().addToCachedAssetList(asset);
            MySessionDataModel.getInstance().setIdToAssetMap(asset);

        }
    }
}
