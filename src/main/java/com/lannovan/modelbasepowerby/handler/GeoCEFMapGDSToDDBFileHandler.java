/*
 * Asks the server function CreateAndLoadDDBFromGDS to build drill-hole database (.ddb) files from
 * geoscience dataset assets. For each asset, a folder named by its phid is created under the
 * PWDBY_3DSPACE_CACHE path. Index-keyed DataBuffer entries then carry the phid, the gdsData.dsc
 * path in the matching iteration folder, and the target .ddb path. When a replace-by-revision old
 * ID is set, the old asset's file name is sent as well. If that asset is missing from the session
 * model, nothing is sent at all.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.File;
import java.util.List;

public class GeoCEFMapGDSToDDBFileHandler extends GeoCEFHandler {

    /**
     * Read once when the class loads, so a later change to the option is not seen.
     */
    private static String cacheFilePath = ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE");

    @Override
    public void handleRequest(Object... args) {
        List<MySessionAsset> assets = (List<MySessionAsset>) args[0];
        // Read by the same index as the assets, so it needs at least as many entries as msAssets.
        List<String> iterationID = (List<String>) args[1];
        mapGeoscienceDatasetToDrillHoleDatabase(assets, iterationID);
    }

    public void mapGeoscienceDatasetToDrillHoleDatabase(List<MySessionAsset> msAssets, List<String> iterationID){

        DataBuffer buffer = new DataBuffer();
        if (buffer != null) {
            try {
                String oldId = GeoCefBrowserServices.getInstance().getReplaceByRevOldID();
                if (oldId != null
                        && !oldId.isEmpty()) {
                    MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(oldId);
                    if (asset == null) {
                        return;
                    }
                    // Only index 0 is written, so only one old revision is ever passed.
                    buffer.setStringValue("oldRevFolderPath" + 0, asset.getFileName());
                }
                buffer.setIntegerValue("size", msAssets.size());
                for(int i=0;i<msAssets.size();i++){
                    MySessionAsset asset = msAssets.get(i);
                    buffer.setStringValue("GDS_phid"+i, asset.getPhid());
                    String ddbFilefolder = cacheFilePath + File.separator + asset.getPhid();
                    new File(ddbFilefolder).mkdirs();
                    String dscFilePath = cacheFilePath + File.separator + iterationID.get(i) + File.separator + "gdsData.dsc";
                    // For example, name "Core A" and revision "B.1" give "Core A_B.1", which
                    // becomes "Core_A_B_1.ddb".
                    String ddbRelativeFilePath = (asset.getName() + "_" + asset.getRevision()).replaceAll("[^a-zA-Z0-9_]", "_") + ".ddb";
                    String ddbFilePath = ddbFilefolder + File.separator + ddbRelativeFilePath;
                    // The whole path is lower-cased, including the cache folder part.
                    buffer.setStringValue("GDS_dsc_str"+i, dscFilePath.toLowerCase());
                    buffer.setStringValue("GDS_FilePath"+i, ddbFilePath.toLowerCase());
                }
                ExecServerFunction.exec("CreateAndLoadDDBFromGDS", buffer);
            } catch (Exception e) {
                // Any failure, including one from the server call, ends as a warning; folders
                // already created stay on disk.
                Messager.warning(e.getMessage());
                return;
            }
        }
    }
}
