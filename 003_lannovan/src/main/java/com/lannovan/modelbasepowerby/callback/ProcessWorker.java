/*
 * Finishes a check-in in the background by swapping each session asset over to the server object
 * created for it. The worker keeps its own copy of the asset list. After a one-minute wait it
 * calls processData. That method first lets validateExpandResponseToUpdateAssets expand the
 * assets' reference phids, map each one to its first child and store the new phid and link id on
 * the asset. It then rewrites the asset's fields from the matching cad object and re-keys the data
 * models and lists from the old phid to the new one. While processData returns false, run retries
 * on a fixed schedule.
 */
package com.lannovan.modelbasepowerby.callback;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStructureCadObject;
import com.lannovan.modelbasepowerby.command.GeoCEFExpandCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionLayer;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.modelbasepowerby.response.GeoCEFExpandResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Runs the check-in post processing in the background, retrying it a limited
 * number of times until the new server objects are available.
 */
class ProcessWorker implements Runnable {

    /**
     * A shallow copy of the caller's list; the assets themselves are shared and are changed in
     * place by both helper methods.
     */
    private List<MySessionAsset> inputList;

    public ProcessWorker(List<MySessionAsset> inputList) {
        this.inputList = new ArrayList<>(inputList);
    }

    @Override
    public void run() {
        try {
            Messager.getMessager().writeMessage(
                    (String) ClientManager.getMLT().getMessageTranslation(
                            "POWERBY_CHECKIN_POST_PROCESS_START").get());
            // Gives the server a minute to create the new objects before the first expand attempt.
            Thread.sleep(60000L);

            // The loop calls processData at most four times: after the first, second and third
            // failures attempt goes 0→1→2→3 with a 100-second pause each, and after a fourth
            // failure the abort message is written.
            Integer attempt = 0;
            while (!processData()) {
                if (attempt == 3) {
                    Messager.getMessager().writeMessage(
                            (String) ClientManager.getMLT()
                                    .getMessageTranslation(
                                            "POWERBY_CHECKIN_POST_PROCESS_ABORT")
                                    .get());
                    break;
                } else {
                    attempt++;
                    Messager.getMessager().writeMessage(
                            (String) ClientManager.getMLT()
                                    .getMessageTranslation(
                                            "POWERBY_CHECKIN_POST_PROCESS_RETRY")
                                    .get());
                    Thread.sleep(100000L);
                }
            }
        } catch (InterruptedException ex) {
            // An interrupt during either sleep ends the worker quietly, with no abort message.
            Messager.debug("Worker thread interrupted.");
        } catch (ExecutionException ex) {
            // Raised only by the get() on a message translation; it also stops the retries.
            Logger.getLogger(ProcessWorker.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
    }

    /**
     * This method is verifying the expand has done sucessfully and
     * returns the cadobject list, or an empty list on failure.
     */
    private List<GeoCEFCadobject> validateExpandResponseToUpdateAssets() {
        Config config = Config.getInstance();
        String sucess = config.getProperty("POWERBY_CEF_SUCCESS_STRING");
        List<GeoCEFCadobject> expandRespCadobj = new ArrayList();

        // One phid per asset, in list order; this same reference phid is later used to find each
        // asset's first child in the structure.
        List<String> phidsToBeDownloaded = inputList.stream().map(MySessionAsset::getNonPSbaseRepRefPhid)
                .collect(Collectors.toList());

        GeoCEFExpandCommand expandCommand = new GeoCEFExpandCommand(
                phidsToBeDownloaded);

        GeoCEFExpandResponse expandResponse = (GeoCEFExpandResponse) expandCommand.Execute();

        // A result other than the configured success string counts as a failed attempt; the raw
        // result is shown as a warning and the caller receives an empty list.
        boolean expandCommandSucceed = expandResponse.getResult().equalsIgnoreCase(sucess);

        if (!expandCommandSucceed) {
            Messager.warning(expandResponse.getResult());
            return expandRespCadobj;
        }
        // This is required for re-retriving root selected phid friendly xcadlink 
        for (MySessionAsset asset : inputList) {
            GeoCEFStructureCadObject firstChild = expandResponse.getFirstChildOfSelectedId(expandResponse.GetStructure(),
                    asset.getNonPSbaseRepRefPhid());

            // An early return here leaves any assets handled before this one with their new part
            // phid and link id already set, while the caller still sees an empty list and retries.
            if (firstChild == null) {
                return expandRespCadobj;
            }

            // The first child's cad id becomes the asset's new phid, but only once a cad object
            // with that phid is present in the response list.
            String newPhid = firstChild.getCadid();
            // verify the cadobject available

            GeoCEFCadobject currentCadObj = expandResponse.GetCadObjectList().stream()
                    .filter(c -> newPhid.equals(c.getPhid()))
                    .findFirst()
                    .orElse(null);

            if (currentCadObj == null) {
                return expandRespCadobj;
            }

            asset.setLannovanPartPhid(newPhid);
            asset.setXcadDepLinkId(firstChild.getRid());
        }

        // The full cad object list is returned, not only the matched objects; processData looks
        // each asset up in it again by its new part phid.
        expandRespCadobj = expandResponse.GetCadObjectList();
        return expandRespCadobj;
    }

    /**
     * Updates the assets with the data of their new server objects and
     * refreshes the data models. Returns false if the expand was not yet
     * successful.
     */
    private boolean processData() {
        try {
            
            //download newly created assets
            List<GeoCEFCadobject> expandRespCadobj = validateExpandResponseToUpdateAssets();

            // An empty list means the server objects are not ready yet, so run waits and retries.
            if (expandRespCadobj.isEmpty()) {
                return false;
            }

            Vector<MySessionAsset> assetList = new Vector<>();
            for (MySessionAsset asset : inputList) {
                // The lookup uses the lannovan part phid set during validation; a missing match
                // would leave currentCadObj null and the field reads below would throw.
                GeoCEFCadobject currentCadObj = expandRespCadobj.stream()
                        .filter(c -> asset.getLannovanPartPhid().equals(c.getPhid()))
                        .findFirst()
                        .orElse(null);

                String oldPhid = asset.getPhid();
                // The old id mapping is reset before the phid is replaced, because afterwards the
                // asset no longer carries its old id.
                MySessionDataModel.getInstance().resetIdToMySessionAssetMap(oldPhid);

                asset.setPhid(asset.getLannovanPartPhid());

                // The flags are sent as text; only "true", in any letter case, counts as set.
                boolean bIsReserved = currentCadObj.getIslocked().equalsIgnoreCase("true");
                boolean bIsLatestRevision = currentCadObj.getIslatestrevision().equalsIgnoreCase("true");
                asset.setIsLatestRevision(bIsLatestRevision);
                asset.setIsLocked(bIsReserved);
                asset.setResponsible(currentCadObj.getCdataOwner());
                asset.setMaturityState(currentCadObj.getCdataState());
                asset.setCadId(currentCadObj.getPhid());
                asset.setName(currentCadObj.getName());
                asset.setCreationDate(currentCadObj.getObjectcreated());
                asset.setModificationdate(currentCadObj.getObjectmodified());
                asset.setProject(currentCadObj.getProject());
                asset.setBusRevision(currentCadObj.getBusRevision());
                asset.setBusId(currentCadObj.getPhid());
                asset.setType(currentCadObj.getType());
                asset.setBusType(currentCadObj.getBustype());
                asset.setMXType(currentCadObj.getMxtype());
                asset.setStatus(Config.Command.POWERBY_CEF_STATUS_EXISTS
                        .getValue());
                // setting local file modification data/time
                asset.setLocalModDateAndSize();

                // Called after every field has been copied, so the server data model gets the
                // refreshed asset.
                MyCEFActions.updateServerDataModel(asset);

                // to retain the selection status
                MySessionLayer mslayer = MySessionNativeContextMenuDataModel
                        .getFromMySessionLayerMap(oldPhid);

                MySessionNativeContextMenuDataModel.INSTANCE
                        .updateLayerMap(oldPhid, currentCadObj.getPhid(),
                                mslayer);

                // Old nodes are removed one by one here, and all the updated assets are added back
                // together after the loop.
                MyCEFActions.RemoveNodeFromList(oldPhid);
                assetList.add(asset);
            }
            if (!assetList.isEmpty()) {
                MyCEFActions.AddNodeAssetToList("none", assetList, true);
                
                for (MySessionAsset asset : assetList) {
                    // Runs after the nodes are re-added; the cache is keyed by each asset's
                    // reference id.
                    MySessionDataModel.getInstance().setNonPSBaseRepRefIdTolocalCacheMap(asset);
                }
            }
           
            Messager.getMessager().writeMessage(
                    (String) ClientManager.getMLT().getMessageTranslation(
                            "POWERBY_CHECKIN_POST_PROCESS_SUCCESS").get());

        } catch (ExecutionException | InterruptedException ex) {
            Logger.getLogger(ProcessWorker.class.getName()).log(Level.SEVERE, null, ex);
        }
        // This also runs after a logged exception, and true is returned in that case too, so run
        // does not retry once the expand has succeeded.
        MySessionDataModel.getInstance().clearNewConversionAssetList();

        return true;
    }

}
