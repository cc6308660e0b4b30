/*
 * Applies layer status messages from the client to the layer objects that the context-menu data
 * model already knows. A message carries one or more layer records separated by tabs. Each record
 * is parsed into a DataBuffer, its phId selects an existing MySessionLayer, and every field of
 * that layer is overwritten from the record. After a layer changes, the matching session asset, if
 * there is one, is handed to the context menu so its node list shows the new state.
 */
package com.lannovan.modelbasepowerby.datamodel;

import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.util.ParseException;

class MySessionLayerStatusItem implements StatusItem {

    @Override
    public void updateStatus(String key, String value) {
        // A value without tabs yields a one-element array, so a single record is handled the same
        // way as a batch.
        String[] allLayerInfoStr = value.split("\t");
        DataBuffer layerInfo = new DataBuffer();
        for (String layerInfoStr : allLayerInfoStr) {
            try {

                layerInfo = DataBuffer.parseString(layerInfoStr);

                MySessionLayer layer = new MySessionLayer();
                String physicalID = layerInfo.getStringValue("phId");
                layer = MySessionNativeContextMenuDataModel.getFromMySessionLayerMap(physicalID);
                // Records whose phId has no entry in the layer map are skipped; no new layer is
                // created here.
                if (layer != null) {
                    layer.setName(layerInfo.getStringValue("name"));
                    layer.setVisible(layerInfo.getBooleanValue("visible"));
                    layer.setSelectable(layerInfo.getBooleanValue("selectable"));
                    layer.setActive(layerInfo.getBooleanValue("active"));
                    layer.setModified(layerInfo.getBooleanValue("modified"));
                    layer.setFacesVisible(layerInfo.getBooleanValue("facesVisible"));
                    layer.setEdgesVisible(layerInfo.getBooleanValue("edgesVisible"));
                    layer.setEdgesLit(layerInfo.getBooleanValue("edgesLit"));
                    layer.setColourInterpolation(layerInfo.getBooleanValue("colourInterpolation"));
                    layer.setShading(layerInfo.getStringValue("shading"));
                    layer.setPhid(layerInfo.getStringValue("phId"));

                    MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(layer.getPhid());
                    Messager.debug(layer.toString());
                    if (asset != null) {
                        MySessionNativeContextMenuDataModel.INSTANCE.updateNodeList(asset);
                    }
                }
            } catch (ParseException e) {
                // A malformed record is logged together with the whole value and the key, and the
                // loop goes on with the next record.
                Messager.debug(value, key, e);
            } finally {
                // Runs for every record, whether parsing succeeded or failed, so the buffer's
                // context is cleared before the next parse.
                layerInfo.clearContext();
            }
        }
    }


    @Override
    public void clearStatus(String key) {

    }
}
