/*
 * Copies CAD object details returned by the server onto asset objects held in the session.
 * UpdateAssetFromCadObjDetails looks each object up by cad id in the MySessionDataModel singleton,
 * overwrites its fields, and passes the matched assets to MyCEFActions.UpdateNodeList.
 * updateRefreshAsset matches against a vector the caller supplies and changes those assets in
 * place. Both methods catch any exception and log only its message, so a failure partway through
 * leaves the earlier assets already updated.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.response.GeoCEFSendCadObjectDetailResponse;

import java.util.Vector;

public class ServerRequestResponseHandler {

    /**
     * The class holds only static helpers, and the private constructor keeps it from being
     * instantiated.
     */
    private ServerRequestResponseHandler() {

    }

    /**
     * Objects with no matching session asset are skipped, so the vector passed on holds only
     * matched assets, in the order the response lists them.
     */
    public static void UpdateAssetFromCadObjDetails(GeoCEFSendCadObjectDetailResponse cadObjectsDetails) {
        try {
            Vector<MySessionAsset> vMSAsset = new Vector<MySessionAsset>();
            for (GeoCEFCadobject cadObject : cadObjectsDetails.GetCadObjects()) {
                MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetById(cadObject.getCadid());
                if (null != msAsset) {
                    msAsset.setBranchID(cadObject.getBranchid());
                    msAsset.setCheckInAccess(cadObject.getCheckinaccess());
                    msAsset.setFileModified(cadObject.getFilemodified());
                    // Only the string "TRUE", in any letter case, marks the asset locked; any
                    // other text gives false.
                    msAsset.setIsLocked(cadObject.getIslocked().equalsIgnoreCase("TRUE"));
                    msAsset.setIsLatestRevision(cadObject.getIslatestrevision().equalsIgnoreCase("true"));
                    msAsset.setIsModifiedObsolete(cadObject.getIsmodifiedobsolete());
                    msAsset.setLockedBy(cadObject.getLockedby());
                    msAsset.setModified(cadObject.getModified());
                    msAsset.setRevision(cadObject.getRevision());
                    // Assets of type document keep their own title and name; every other asset
                    // takes both from the server.
                    if (!msAsset.getType().equalsIgnoreCase("document")) {
                        msAsset.setTitle(cadObject.getTitle());
                        msAsset.setName(cadObject.getName());
                    }
                    msAsset.setTargetRev(cadObject.getTargetrev());
                    msAsset.setUUId(cadObject.getUuid());
                    msAsset.setUuidConflict(cadObject.getUuidconflict());
                    msAsset.setDescription(cadObject.getCadobjectDescription());
                    msAsset.setMaturityState(cadObject.getCdataState());
                    msAsset.setResponsible(cadObject.getCdataOwner());
                    msAsset.setCreationDate(cadObject.getObjectcreated());
                    msAsset.setModificationdate(cadObject.getObjectmodified());
                    msAsset.setProject(cadObject.getProject());
                    msAsset.setBusRevision(cadObject.getBusRevision());
                    msAsset.setBusName(cadObject.getBusName());
                    msAsset.setBusType(cadObject.getBustype());
                    msAsset.setCadOrigin(cadObject.getCadorigin());
                    msAsset.setServerStatus(cadObject.getServerstatus());
                    msAsset.setConnectedFolder(cadObject.getConnectedfolder());
                    msAsset.setConnectedFolderId(cadObject.getConnectedfolderid());
                    vMSAsset.add(msAsset);
                }
            }
            // Runs even when no asset matched, and is skipped when an exception is thrown during
            // the loop.
            MyCEFActions.UpdateNodeList(vMSAsset);
        } catch (Exception ex) {
            Messager.debug(ex.getMessage());
        }
    }

    /**
     * Matching compares cad ids ignoring case and takes the first hit, so a second asset with the
     * same cad id is left unchanged.
     */
    public static void updateRefreshAsset(Vector<MySessionAsset> assetsToBeUpdated, GeoCEFSendCadObjectDetailResponse cadObjectsDetails) {
        try {
            Vector<MySessionAsset> vMSAsset = new Vector<>();
            for (GeoCEFCadobject cadObject : cadObjectsDetails.GetCadObjects()) {
                MySessionAsset msAsset = assetsToBeUpdated.stream().filter(msa -> msa.getCadId().equalsIgnoreCase(cadObject.getCadid())).findFirst().orElse(null);

                if (msAsset == null) {
                    continue;
                }
                // The asset's phid is set to the server's cad id.
                msAsset.setPhid(cadObject.getCadid());
                msAsset.setTitle(cadObject.getTitle());
                msAsset.setStatus(cadObject.getStatus());
                msAsset.setLocalModificationDate(msAsset.getLocalModificationDate());
                msAsset.setFileSize(msAsset.getFileSize());
                msAsset.setIsLocked(cadObject.getIslocked().equalsIgnoreCase("TRUE"));
                msAsset.setLockedBy(cadObject.getLockedby());
                // Bus revision is filled from the object's revision field, not from its bus
                // revision.
                msAsset.setBusRevision(cadObject.getRevision());
                msAsset.setMaturityState(cadObject.getCdataState());
                msAsset.setProject(cadObject.getProject());
                msAsset.setModificationdate(cadObject.getObjectmodified());
                msAsset.setName(cadObject.getName());
                msAsset.setFileName(msAsset.getFileName());
                msAsset.setDescription(cadObject.getCadobjectDescription());
                // The asset's type is replaced by the server's bus type.
                msAsset.setType(cadObject.getBustype());
                msAsset.setCreationDate(cadObject.getObjectcreated());
                msAsset.setResponsible(cadObject.getCdataOwner());

            }
        } catch (Exception ex) {
            Messager.debug(ex.getMessage());
        }
    }
}
