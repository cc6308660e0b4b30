/*
 * Recalls session assets into layers on the server in one RECALL MULTIPLE FILE call. handleRequest
 * first merges the model's cached assets into the incoming list and clears that cache. It then
 * recalls the merged list and passes it to the base handler. Each asset's file path, mode, phid,
 * layer name, position matrix and the replace-by-revision old phid go into index-keyed DataBuffer
 * entries. When an old phid is set, each asset's current layer is closed first. The old ID is
 * reset afterwards, so a later recall is not treated as a revision replacement.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class GeoCEFRecallMultipleFileFromServerHandler extends GeoCEFHandler {

    /**
     * Fixed at construction and passed into every recall; the per-asset switch to append mode
     * changes only the method's local copy.
     */
    private String mode;

    public GeoCEFRecallMultipleFileFromServerHandler(String mode) {
        this.mode = mode;
    }

    @Override
    public void handleRequest(Object... args) {
        List<MySessionAsset> assets = (List<MySessionAsset>) args[0];
        List<MySessionAsset> cachedAssets = MySessionDataModel.getInstance().getCachedAssetList();
        // This changes the caller's list in place, and the same merged list goes on to the base
        // handler.
        assets.addAll(cachedAssets);
        MySessionDataModel.getInstance().clearCachedAssetList();
        recallMultipleFileFromServer(assets, mode);
        super.handleRequest(assets);
    }

    /**
     * Sends the given assets to the server with the RECALL MULTIPLE FILE command,
     * giving each asset a layer name not yet used in this batch.
     * @param assets Assets to recall
     * @param mode Recall mode; a replace mode applies to the first asset only, the rest are appended
     */
    public void recallMultipleFileFromServer(List<MySessionAsset> assets, String mode) {

        DataBuffer buffer = new DataBuffer();

        int size = assets.size();
        buffer.setIntegerValue("assetCount", size);

        String replaceByRevOldPhId = GeoCefBrowserServices.getInstance().getReplaceByRevOldID();

        List<String> layerNames = new ArrayList<String>();

        GeoCEFCreateAssetFromCadobjHandler layerObject = new GeoCEFCreateAssetFromCadobjHandler();

        for (int i = 0; i < size; i++) {
            MySessionAsset asset = assets.get(i);
            String index = Integer.toString(i);

            String filePath = asset.getDirName() + java.io.File.separator + asset.getFileName();
            buffer.setStringValue("filePath" + index, filePath);
            buffer.setStringValue("mode" + index, mode);
            buffer.setStringValue("phId" + index, asset.getPhid());
            String layerName = asset.getLayerName();

            // Empty names are never renamed. A name already used earlier in this batch, e.g. a
            // second "Pit", is replaced by constructUniqueLayerName's result. A result over 64
            // characters is rejected with an error, and the duplicate name is kept.
            if(!(layerName.isEmpty()) && layerNames.contains(layerName)){
                layerName = layerObject.constructUniqueLayerName(layerNames, layerName);
                if(layerName.length() > 64){
                    Messager.error("POWERBY_NO_UNIQUE_LAYER_NAME");
                    layerName = asset.getLayerName();
                }else{
                    // The asset itself takes the new name, so closeOldEntryFromSession below
                    // closes the renamed layer.
                    asset.setLayerName(layerName);
                }
            }
            buffer.setStringValue("layerName" + index, layerName);

            // Every name is recorded, even empty or rejected ones, so later assets are checked
            // against it.
            layerNames.add(layerName);
            buffer.setStringValue("replaceByRevOldPhId" + index, replaceByRevOldPhId);
            buffer.setStringValue("positionMatrix" + index, asset.getPositionMatrix());

            mode = mode.equals("replaceCurrentLayer") ? "appendToCurrentLayer" : mode;
            mode = mode.equals("replaceCurrentLayerNoRescale") ? "appendToCurrentLayerNoRescale" : mode;
            // replaceByRevOldPhId is taken to be non-null here, and the layer close completes
            // before the next asset is handled.
            if (!replaceByRevOldPhId.isEmpty()) {
                closeOldEntryFromSession(asset);
            }
        }
        ServerApp.exec("RECALL MULTIPLE FILE", buffer);
        GeoCefBrowserServices.getInstance().setReplaceByRevOldID("");
    }

    /**
     * Blocks until the server's CloseLayer finishes; on interruption the thread's interrupt flag
     * is set again so callers can still see it.
     */
    private void closeOldEntryFromSession(MySessionAsset asset) {
        try {
            DataBuffer logoutDataBuffer = new DataBuffer();
            logoutDataBuffer.setStringValue("layer", asset.getLayerName());
            logoutDataBuffer.setStringValue("silentClose", "true");
            Future<DataBuffer> futureOpenDoc = ExecServerFunction.execAsync("CloseLayer", logoutDataBuffer);
            futureOpenDoc.get();
        } catch (InterruptedException | ExecutionException e) {
            Messager.debug(e);
            if (e instanceof java.lang.InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
