/*
 * Holds batch upload session assets keyed by phid, in the order they were first added, for a model
 * that reports itself as not PLM. Assets enter only through setIdToMySessionAssetMap and are read
 * through tryGetAssetById; the three reset methods leave the map unchanged.
 */
package com.lannovan.modelbasepowerby.datamodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contains the data maps needed for the batch upload session.
 * Implement ISessionDataModel.
 *
 */
public class GeoCEFBatchUploadDataModel implements ISessionDataModel {

    /**
     * LinkedHashMap keeps lookup by phid and iteration in first-insertion order.
     */
    private final Map<String, MySessionAsset> idToMySessionAssetMap = new LinkedHashMap<>();

    @Override
    public boolean isPLMSessionModel() {
        return false;
    }

    @Override
    public MySessionAsset tryGetAssetById(final String id) {
        // A phid that was never stored yields null.
        if(doesAssetExist(id)) {
            return idToMySessionAssetMap.get(id);
        }

        return null;
    }


    @Override
    public void resetIdToMySessionAssetMap(final String phid) {

    }

    @Override
    public void resetIdToLayerMap(final String phid) {

    }

    @Override
    public void resetIdToLocalCacheMap(final String phid){

    }


    public boolean doesAssetExist(final String phid) {
        return idToMySessionAssetMap.containsKey(phid);
    }


    public void setIdToMySessionAssetMap(final MySessionAsset theAsset){

        // A null asset is dropped before getPhid would be called on it.
        if(theAsset == null)
            return;

        // An asset whose phid is already present is ignored, so the first asset stored under a
        // phid stays.
        if(doesAssetExist(theAsset.getPhid())){

        }
        else{ // Does not exist. Put it into the map
            idToMySessionAssetMap.put(theAsset.getPhid(), theAsset);

        }
    }
}
