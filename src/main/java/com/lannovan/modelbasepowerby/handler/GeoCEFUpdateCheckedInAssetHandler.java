package com.lannovan.modelbasepowerby.handler;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Handler that refreshes session assets after check-in, mapping them to the returned cad objects
 * by cad id, and forwards only the assets it refreshed.
 */
public class GeoCEFUpdateCheckedInAssetHandler extends GeoCEFHandler {

    /**
     * Progress bar as consumer Refer progress-bar shown while updating the asset
     * details
     */
    private final Consumer<Integer> progressConsumer;

    public GeoCEFUpdateCheckedInAssetHandler(Consumer<Integer> progress) {
        this.progressConsumer = progress;
    }

    @Override
    public void handleRequest(Object... args) {

        List<MySessionAsset> validAssets = new ArrayList<>();

        List<MySessionAsset> assets = (List<MySessionAsset>)args[0];
        List<GeoCEFCadobject> checkincadobjs = (List<GeoCEFCadobject>)args[1];

        // Progress moves to 50 before the update and to 75 after the rest of the chain has
        // returned.
        progressConsumer.accept(50);
                if (!assets.isEmpty()) {
                    validAssets = updateAssetsAfterCheckin(checkincadobjs, assets);
                }
                // An empty input list forwards an empty list, not the original one.
                super.handleRequest(validAssets);
        progressConsumer.accept(75);

    }

    /**
     *
     * @param checkincadobjs
     * @param msAssets
     * @return the routine returns mysession assets which has new phids and status
     * refreshed
     */
    private List<MySessionAsset> updateAssetsAfterCheckin(List<GeoCEFCadobject> checkincadobjs, List<MySessionAsset> msAssets) {

        List<MySessionAsset> updatedAssets = new ArrayList<>();
        List<MySessionAsset> assetsWithNewPhid = new ArrayList<>();
        List<String> oldPhidList = new ArrayList<>();
        msAssets.forEach((msAsset)
                -> {

            // find the corresponding cadobject
            GeoCEFCadobject cadobj = checkincadobjs.stream().filter(c -> msAsset.getCadId().equals(c.getCadid())).findFirst().orElse(null);
            if (cadobj == null) {
                return;
            }
                        // New unknown assets of the non-PS base reference type go to the
                        // conversion list and are not forwarded or given a new phid.
                        if (isNewUnknownUD2Asset(msAsset, cadobj)) {
                            // MXTYPE = UD2_REFERENCE TYPE
                            // UD2_EXISTS - to be dumped inside Conversion Asset List
                            updateNewUnknownUD2Asset(msAsset, cadobj);
                            return;
                        }
                        // Status MODIFIED_LOCALMODIFIED, not branching and not targeting the next revision
                        if (isModifiedLocalModifiedAsset(msAsset, cadobj)) {
                            // Simply update the transient asset (and thereby the cached asset) and skip move to next asset
                            updateModifiedLocalModifiedAsset(msAsset, cadobj);
                            // Allow asset status refresh of originally modified assets .
                            updatedAssets.add(msAsset);
                            return;
                        }

            // For users with the UD2 role, an asset whose non-PS base reference is missing from
            // the check-in results is skipped entirely, even though its own cad object was found.
            if (GeoCefBrowserServices.getInstance().isUserHasUD2Role()) {
                GeoCEFCadobject nonPSbaseCadobj = checkincadobjs.stream().
                        filter(c -> (msAsset.getNonPSbaseRepRefPhid().equals(c.getCadid()))).findFirst().orElse(null);
                if(nonPSbaseCadobj == null){
                    return;
                }
                msAsset.setNonPSbaseRepRefPhid(nonPSbaseCadobj.getPhid());
            }

            // Capture the phid before updateAssetFromCadobject replaces it; otherwise the new phid
            // would be removed from MySession.
            oldPhidList.add(msAsset.getPhid());

            updateAssetFromCadobject(cadobj, msAsset);
            assetsWithNewPhid.add(msAsset);
            updatedAssets.add(msAsset);
        });

        /**
         * Remove old phids from MySession
         */
        if (!oldPhidList.isEmpty()) {
            // Old ids are removed before the server model is updated with the new ones.
            GeoCEFHandlerHelper.removeIdsFromMySession(oldPhidList);
        }

        /**
         * Now update the server data model with the new assets
         */
        if (!assetsWithNewPhid.isEmpty()) {
            GeoCEFHandlerHelper.updateServerDataModel(assetsWithNewPhid);
        }

        return updatedAssets;
    }

    private boolean isNewUnknownUD2Asset(MySessionAsset msAsset, GeoCEFCadobject cadobj) {
        return (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue()) && cadobj.getMxtype().equals(Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF.getValue()));
    }

    private void updateNewUnknownUD2Asset(MySessionAsset msAsset, GeoCEFCadobject cadobj) {
        msAsset.setNonPSbaseRepRefPhid(cadobj.getPhid());
        MySessionDataModel.getInstance().addAssetToNewConversionAssetList(msAsset);
    }

    /**
     *
     * @param msAsset
     * @param cadobj
     * @return boolean - true if the given asset is modified locally and is not being branched or moved to the next revision
     */
    private boolean isModifiedLocalModifiedAsset(MySessionAsset msAsset, GeoCEFCadobject cadobj) {
        // True only when all three hold; a pending branch or a "next" target revision sends the
        // asset through the full phid update instead.
        return (msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue()) && !msAsset.getAction().equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue()) && !msAsset.getTargetRev().equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue()));
    }

    private void updateModifiedLocalModifiedAsset(MySessionAsset msAsset, GeoCEFCadobject cadobj) {
        msAsset.setModificationdate(cadobj.getObjectmodified());
        msAsset.setLocalModDateAndSize();
        msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue());
        msAsset.setFolderAssign(cadobj.getFolderassign());
    }

    private void updateAssetFromCadobject(GeoCEFCadobject cadobj, MySessionAsset msAsset) {
        // Keep the old phid, which keys the session maps, for the resets here and for the layer
        // map remap at the end.
        String oldPhid = msAsset.getPhid();

        /*
         * Reset the maps keyed by the old phid
         */
        MySessionDataModel.getInstance().resetIdToMySessionAssetMap(oldPhid);
        MySessionDataModel.getInstance().resetIdToLayerMap(oldPhid);
        /* Reset IdToLocalCacheMap*/
        MySessionDataModel.getInstance().resetIdToLocalCacheMap(oldPhid);

        msAsset.setIsLatestRevision(Boolean.parseBoolean(cadobj.getIslatestrevision()));
        msAsset.setIsLocked(Boolean.parseBoolean(cadobj.getIslocked()));
        msAsset.setResponsible(cadobj.getCdataOwner());
        msAsset.setMaturityState(cadobj.getCdataState());
        msAsset.setPhid(cadobj.getPhid());
        // Phid, cad id and bus id all take the new phid, so later lookups by cad id match the
        // checked-in object.
        msAsset.setCadId(cadobj.getPhid());
        msAsset.setName(cadobj.getName());
        msAsset.setCreationDate(cadobj.getObjectcreated());
        msAsset.setModificationdate(cadobj.getObjectmodified());
        msAsset.setProject(cadobj.getProject());
        msAsset.setBusRevision(cadobj.getBusRevision());
        msAsset.setBusId(cadobj.getPhid());
        msAsset.setBusType(cadobj.getBustype());
        msAsset.setMXType(cadobj.getMxtype());
        msAsset.setFolderAssign(cadobj.getFolderassign());
        // A "next" target revision and a create-branch action are finished by this check-in, so
        // both are cleared.
        if (msAsset.getTargetRev().equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue())) {
            msAsset.setTargetRev("");
        }
        /**
         * Clear a pending create branch action
         */
        if (msAsset.getAction().equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue())) {
            msAsset.setAction("");
        }
        msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue());
        msAsset.setLocalModDateAndSize();

        //Update maps impacted by phid change
        MySessionNativeContextMenuDataModel.INSTANCE.updateLayerMap(oldPhid, msAsset.getPhid());

    }

}
