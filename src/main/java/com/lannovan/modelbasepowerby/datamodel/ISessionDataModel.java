/*
 * Declares asset lookup by id, per-phid resets of three maps, and whether the session model is
 * PLM.
 */
package com.lannovan.modelbasepowerby.datamodel;

public interface ISessionDataModel {

    public MySessionAsset tryGetAssetById(final String id);

    public void resetIdToMySessionAssetMap(final String phid);

    public void resetIdToLayerMap(final String phid);

    public void resetIdToLocalCacheMap(final String phid);

    public boolean isPLMSessionModel();
}
