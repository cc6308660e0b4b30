/*
 * Runs the follow-up work for just-converted assets off the calling thread. After a one-minute
 * wait it expands their reference ids on the server and takes the first child of each.
 * validateExpandResponseToUpdateAssets records each child's phid and link id on its asset.
 * processData then finds each asset's cad object, refreshes its fields, removes the old ids from
 * the session and re-injects the assets. An empty expand result makes processData report failure,
 * which run retries.
 */
package com.lannovan.modelbasepowerby.callback;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStructureCadObject;
import com.lannovan.modelbasepowerby.command.GeoCEFExpandCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandlerHelper;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectAddUpdateObjStrToMysessionHandler;
import com.lannovan.modelbasepowerby.response.GeoCEFExpandResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

class ProcessWorker implements Runnable {

    private List<MySessionAsset> inputList;

    public ProcessWorker(List<MySessionAsset> inputList) {
        // Copies the list, so clearing the session's new-conversion list later in processData does
        // not empty the list this worker walks.
        this.inputList = new ArrayList<>(inputList);
    }

    @Override
    public void run() {
        try {

            Messager.getMessager().writeMessage(ClientManager.getMLT().getMessageTranslation("POWERBY_CHECKIN_POST_PROCESS_START").get());
            Thread.sleep(1000 * 60);
            Integer attempt = 0;
            // processData runs once, then up to three more times. A failure while attempt is 0, 1
            // or 2 logs a retry and waits 100 seconds. A fourth failure, seen with attempt at 3,
            // logs the abort message and ends the task.
            while (!processData()) {
                if (attempt == 3) {
                    Messager.getMessager().writeMessage(ClientManager.getMLT().getMessageTranslation("POWERBY_CHECKIN_POST_PROCESS_ABORT").get());
                    return;
                }
                attempt++;
                Messager.getMessager().writeMessage(ClientManager.getMLT().getMessageTranslation("POWERBY_CHECKIN_POST_PROCESS_RETRY").get());
                Thread.sleep(100000);
            }
        } catch (InterruptedException e) {
            // An interrupt during either sleep ends the task without another attempt.
            Messager.debug("Worker thread interrupted.");
        } catch (ExecutionException ex) {
            // The get calls on the translation lookups can throw this; it also ends the task.
            Logger.getLogger(ProcessWorker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Runs one expand over the reference ids of all input assets and returns the response's cad
     * objects. It returns an empty list when the result does not match the configured success
     * string, ignoring case, or when any asset lacks a first child or a cad object with that
     * child's phid. Assets handled before such an early return keep the phid and link id already
     * set on them.
     */
    private List<GeoCEFCadobject> validateExpandResponseToUpdateAssets() {
        // Expand to get Management Object and review the data
        Config config = Config.getInstance();
        String sucess = config.getProperty("POWERBY_CEF_SUCCESS_STRING");
        List<GeoCEFCadobject> expandRespCadobj = new ArrayList<>();
        List<String> phidsToBeDownloaded = inputList.stream().map(MySessionAsset::getNonPSbaseRepRefPhid).collect(Collectors.toList());
        GeoCEFExpandCommand expandCommand = new GeoCEFExpandCommand(phidsToBeDownloaded);
        GeoCEFExpandResponse expandResponse = (GeoCEFExpandResponse) expandCommand.Execute();
        boolean expandCommandSucceed = expandResponse.getResult().equalsIgnoreCase(sucess);
        if (!expandCommandSucceed) {
            Messager.warning(expandResponse.getResult());
            return expandRespCadobj;
        }
        for (MySessionAsset asset : inputList) {
            GeoCEFStructureCadObject firstChild = expandResponse.getFirstChildOfSelectedId(expandResponse.GetStructure(), asset.getNonPSbaseRepRefPhid());
            if (firstChild == null) {
                return expandRespCadobj;
            }
            String newPhid = firstChild.getCadid();
            GeoCEFCadobject currentCadObj = expandResponse.GetCadObjectList().stream().filter((c) -> (newPhid.equals(c.getPhid()))).findFirst().orElse(null);
            if (currentCadObj == null) {
                return expandRespCadobj;
            }
            asset.setLannovanPartPhid(newPhid);
            asset.setXcadDepLinkId(firstChild.getRid());
        }
        // Reached only when every asset matched; the whole cad object list of the response is
        // returned, not just the matched ones.
        expandRespCadobj = expandResponse.GetCadObjectList();
        return expandRespCadobj;
    }

    private boolean processData() {
        try {
            // Validate that it is still valid by firing an expand command to enovia
            List<GeoCEFCadobject> expandRespCadobj = validateExpandResponseToUpdateAssets();
            // Empty means the expand failed or some asset did not match, so no session data is
            // touched and run may retry.
            if (expandRespCadobj.isEmpty()) {
                return false;
            }
            //Delete phid of the mysession items that are no longer needed as phid been replaced and re-inject them
            List<MySessionAsset> assetList = new ArrayList<>();
            List<String> oldPhidList = new ArrayList<>();

            for (MySessionAsset asset : inputList) {
                // Matches on the phid set during validation; a null lannovan phid here would throw.
                GeoCEFCadobject currentCadObj = expandRespCadobj.stream().filter((c) -> (asset.getLannovanPartPhid().equals(c.getPhid()))).findFirst().orElse(null);
                if (currentCadObj == null) {
                    continue;
                }
                // The old phid must be read here, before updateAssetFromCadobject replaces it with
                // the cad object's phid.
                oldPhidList.add(asset.getPhid());
                updateAssetFromCadobject(currentCadObj, asset);
                assetList.add(asset);
            }
            if (!oldPhidList.isEmpty()) {
                // Old ids leave the session before the updated assets are written back under their
                // new ids.
                GeoCEFHandlerHelper.removeIdsFromMySession(oldPhidList);
            }
            if (!assetList.isEmpty()) {
                GeoCEFHandlerHelper.updateServerDataModel(assetList);
                GeoCEFInjectAddUpdateObjStrToMysessionHandler addUpdateHandler = new GeoCEFInjectAddUpdateObjStrToMysessionHandler();
                addUpdateHandler.handleRequest(assetList);
                for(MySessionAsset asset : assetList){
                    // Re-adds each updated asset to the local cache map that
                    // updateAssetFromCadobject reset for its old phid.
                    MySessionDataModel.getInstance().setNonPSBaseRepRefIdTolocalCacheMap(asset);
                }
            }
            Messager.getMessager().writeMessage(ClientManager.getMLT().getMessageTranslation("POWERBY_CHECKIN_POST_PROCESS_SUCCESS").get());
        } catch (ExecutionException | InterruptedException ex) {
            Logger.getLogger(ProcessWorker.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Reached after a successful pass and after a logged exception alike, so both return true
        // and run stops retrying.
        MySessionDataModel.getInstance().clearNewConversionAssetList();
        return true;
    }

    /**
     * Updates the Asset from the GeoCEFCadObject.
     *
     * @param cadobj The GeoCEFCadObject to get data from
     * @param msAsset The MySessionAsset which will be updated to reflect the
     * new data from the GeoCEFCadObject
     */
    private void updateAssetFromCadobject(GeoCEFCadobject cadobj, MySessionAsset msAsset) {
        // Captured before setPhid below overwrites it; the three map resets and the final
        // layer-map update all use this old id.
        String oldPhid = msAsset.getPhid();
        MySessionDataModel.getInstance().resetIdToMySessionAssetMap(oldPhid);
        MySessionDataModel.getInstance().resetIdToLayerMap(oldPhid);
        MySessionDataModel.getInstance().resetIdToLocalCacheMap(oldPhid);

        // Boolean.parseBoolean gives true only for "true" in any case, so a null or any other
        // value becomes false.
        msAsset.setIsLatestRevision(Boolean.parseBoolean(cadobj.getIslatestrevision()));
        msAsset.setIsLocked(Boolean.parseBoolean(cadobj.getIslocked()));

        msAsset.setResponsible(cadobj.getCdataOwner());
        msAsset.setMaturityState(cadobj.getCdataState());
        msAsset.setPhid(cadobj.getPhid());
        msAsset.setCadId(cadobj.getPhid());
        msAsset.setName(cadobj.getName());
        msAsset.setCreationDate(cadobj.getObjectcreated());
        msAsset.setModificationdate(cadobj.getObjectmodified());
        msAsset.setProject(cadobj.getProject());
        msAsset.setBusRevision(cadobj.getBusRevision());
        msAsset.setBusId(cadobj.getPhid());
        msAsset.setBusType(cadobj.getBustype());

        //Session specific attributes (i.e Local Mod Date, Folder Assign Number and status)
        msAsset.setMXType(cadobj.getMxtype());
        msAsset.setFolderAssign("");
        //Status of item
        msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue());
        msAsset.setLocalModDateAndSize();

        // Runs after setPhid, so msAsset.getPhid() supplies the new id paired with the old one.
        MySessionNativeContextMenuDataModel.INSTANCE.updateLayerMap(oldPhid, msAsset.getPhid());
    }
}
