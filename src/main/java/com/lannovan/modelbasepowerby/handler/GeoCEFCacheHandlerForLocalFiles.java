/*
 * Splits a list of local file paths into two groups. Paths with a matching cache entry have their
 * asset registered in the session. Paths without one are passed to the next handler. For an
 * uncached path the side files (the path plus ".version" and the 3DEXPERIENCE cache file) are
 * deleted, so no old cache data stays beside the file.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.util.FileUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GeoCEFCacheHandlerForLocalFiles extends  GeoCEFHandler{

    @Override
    public void handleRequest(Object... args) {
        List<String> pathList = (List<String>) args[0];

        List<String> nonCachedPathList = filterCachedPathList(pathList);
        super.handleRequest(nonCachedPathList);
    }

    private List<String> filterCachedPathList(List<String> filePaths){
        List<String> noCachedFilePaths = new ArrayList<>();

        for (String path : filePaths) {

            String ext = FileUtils.getExtension(path);
            String cachedPhid = "";
            MySessionAsset asset;
            // String.matches needs the whole extension to equal mdl, sdb or ddb in lowercase;
            // those paths use the version file and the ECDoc cache, and every other path uses the
            // 3DEXPERIENCE xml and the local cache.
            if (ext.matches("mdl|sdb|ddb")) {
                cachedPhid = MySessionDataModel.getInstance().getPhidFromVersionFile(path);
                asset = MySessionDataModel.getECDocCacheMap().get(cachedPhid);
            } else {
                cachedPhid = MySessionDataModel.getInstance().getPhidFrom3DEXPxmlFile(path);
                asset = MySessionDataModel.getLocalCacheMap().get(cachedPhid);
            }

            if (asset == null) {
                noCachedFilePaths.add(path);
                try{
                    // Remove the stale version and cache files of an uncached path
                    Files.deleteIfExists(Paths.get(path + ".version"));
                    Files.deleteIfExists(Paths.get(FileUtils.create3DEXPERIENCECacheFilePath(path)));
                } catch (IOException ex) {
                    // A failed delete is only logged; the path has already been queued as
                    // uncached.
                    Messager.debug(ex);
                }
                continue;
            }

            MySessionDataModel.getInstance().addToCachedAssetList(asset);
            MySessionDataModel.getInstance().setIdToAssetMap(asset);
        }
        return noCachedFilePaths;
    }

}
