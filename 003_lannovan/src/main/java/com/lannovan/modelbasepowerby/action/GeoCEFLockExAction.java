/*
 * Locks a batch of session assets on the document server. A build step sorts the assets into two
 * shared static lists. Ordinary unlocked assets become cad objects in one XML lock request, and
 * document-type assets go to a separate list. executeLock then sends the request, and only if the
 * first list is non-empty; it parses the reply to update those assets. It then locks the document
 * assets, first asking the user to confirm on the event thread when any of them is modified. The
 * build must run before executeLock, because executeLock only reads the static lists and does not
 * take them as arguments.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFLockUnlockExRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFLockUnlockExResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The class implements the IAction interface that Locks the documents on 3DSpace
 */
public class GeoCEFLockExAction implements  IAction{
    
    /**
     * Non-document assets put into the last built request. buildOperationRequest fills this list
     * and executeLock reads it. Because it is static, every instance of this action shares the
     * same contents.
     */
    private static final Vector<MySessionAsset> assets = new Vector<>();    
    /**
     * Filled by buildOperationRequest and drained by executeLock. Like assets, it is static and
     * cleared at the start of each build.
     */
    private static final Vector<MySessionAsset> docAssets = new Vector<>(); // The ENOVIA Documents to be locked    
    private static final Vector<String> statusItems = new Vector<>();
    private final Config config = Config.getInstance();
    
    /**
     * 
     * @param myAssets
     * @return Lock operation request in XML format.
     */
    private String buildOperationRequest(List<MySessionAsset> myAssets){        
        // Stays empty when no non-document asset qualifies or when serialization throws, since it
        // is only assigned after the whole request is written.
        String lockUnlockRequest = "";
        try {
            boolean bSendRequest = false;
            List<GeoCEFCadobject> cadobjectlist = new ArrayList<>();
            ObjectMapper mapper = new XmlMapper();
            // prepare CadObject List; the xml declaration node is prepended to the serialized request later
            assets.clear();
            docAssets.clear();
            for (MySessionAsset asset : myAssets) {
                // Null entries are skipped, and so are locked assets and assets whose status
                // matches the new/unknown pattern. String.matches needs the whole status to match
                // that regular expression.
                if (asset != null && !asset.getIsLocked() 
                && !asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) { //don't process the assets which are locked                                                                                                            
                    // The type is compared without regard to case. Document assets are kept for
                    // the separate document lock and never serialized into the XML request.
                    if (asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
                        // Lock Document type of assets from 3D Space
                        docAssets.add(asset);
                        continue;
                    }
                    GeoCEFCadobject cadobject = new GeoCEFCadobject();
                    cadobject.setBusRevision(asset.getBusRevision());
                    cadobject.setFilename(asset.getFileName());
                    cadobject.setBustype(asset.getBusType());
                    cadobject.setBusName(asset.getBusName());
                    // Every cad object in one request carries the same lock action, read from
                    // config.
                    cadobject.setAction(config.getProperty("POWERBY_CEF_LOCK_ACTION"));
                    cadobject.setCadid(asset.getCadId());
                    cadobject.setBusid(asset.getBusId());
                    cadobject.setType(asset.getType());
                    cadobject.setName(asset.getName());
                    cadobject.setUuid(asset.getUUId());
                    cadobject.setTitle(asset.getTitle());
                    cadobject.setSelected(asset.getSelected());
                    cadobject.setParentid(asset.getParentId());
                    cadobjectlist.add(cadobject);
                    // Set only when at least one cad object is added, so a request with an empty
                    // cad object list is never produced.
                    bSendRequest = true;
                    assets.add(asset);
                }
            }
            // Example: a batch holding two documents and one already locked part puts the
            // documents in docAssets and skips the part. The flag stays false, so this returns ""
            // while docAssets holds 2.
            if (bSendRequest) {
                GeoCEFLockUnlockExRequest lockRequest = new GeoCEFLockUnlockExRequest();
                String cse = config.getProperty("POWERBY_CEF_CSE");
                String csever = config.getProperty("POWERBY_CEF_CSEVER");
                String ver = config.getProperty("POWERBY_CEF_VER");
                String cname = config.getProperty("POWERBY_CEF_LOCKUNLOCK_CNAME");
                String iid = config.getProperty("POWERBY_CEF_LOCKUNLOCK_IID");
                lockRequest.setCSE(cse);
                lockRequest.setIid(iid);
                lockRequest.setVer(ver);
                lockRequest.setCname(cname);
                lockRequest.setCsever(csever);
                lockRequest.setFocusbrowser("false");
                lockRequest.setProcessupdatednodes("false");
                lockRequest.setCadobject(cadobjectlist);
                // Jackson's XmlMapper does not write an XML declaration by default, so the
                // configured declaration is put in front of the serialized request.
                lockUnlockRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION") 
                                       + mapper.writeValueAsString(lockRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lockUnlockRequest;
    }
    
    /**
     * Generate the request XML for CEF ExAction
     *
     * @param requestObj Request Object
     * @return String XML request
     */
    private String buildOperationRequest(GeoCEFRequest requestObj) {
        String lockUnlockRequest = "";
        try {
            List<MySessionAsset> myAssets = new ArrayList<>();            
            // Each cad id is looked up in the session data model. A null result is still added,
            // and the list overload then skips it.
            for (String cadid : requestObj.getListOfCadids()) {
                MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(cadid);
                myAssets.add(asset);                
            }
            lockUnlockRequest = buildOperationRequest(myAssets);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lockUnlockRequest;
    }

    /**
     * Executes the CEF action of Locking the file on 3D Space.
     *
     * @see com.lannovan.modelbasepowerby.action.IAction#Execute(GeoCEFRequest)
     */
    @Override
    public void Execute(GeoCEFRequest requestObj) 
    {
        // Building comes first because executeLock works from the static lists that the build has
        // just refilled.
        String request = buildOperationRequest(requestObj);
        executeLock(request);
    }
    
    public void Execute(List<MySessionAsset> myAssets) 
    {
        String request = buildOperationRequest(myAssets);
        executeLock(request);
    }
    
    private void executeLock(String request) {
        try {
            // The guard checks the static list, not the request string; the lock command is sent
            // only when the last build added a non-document asset.
            if (!assets.isEmpty()) {
                ObjectMapper mapper = new XmlMapper();                
                String inputFile = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_LOCK_FILE_REQUEST");
                String outputFile = MyCEFActions.getTimestamp() + config.getProperty("POWERBY_CEF_LOCK_FILE_RESPONSE");                
                // An empty reply from the client is reported as a logout, and no asset is updated.
                String strResultLockFile = GeoCEFClient.getInstance().sendCommand(request, inputFile, outputFile);
                if (strResultLockFile.isEmpty()) {
                    Messager.message("PB_IEFCLIENT_LOGOUT");
                } else {
                    GeoCEFLockUnlockExResponse lockResponse = mapper.readValue(strResultLockFile, GeoCEFLockUnlockExResponse.class);
                    // Asset values are set from the response first, and then the node list for the
                    // same assets is refreshed.
                    MyCEFActions.setModifiedAssetValues(lockResponse);
                    MyCEFActions.UpdateNodeList(assets);
                }
            }
            if (!docAssets.isEmpty()) {
                //Check if the assets have status as Modified or Local Modified. 
                //If so, show the confirmation message for overwriting the files on recall/lock
                boolean isModifiedOrLocalModified = !docAssets.stream()
                                            .filter(p -> p.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue()))
                                            .collect(Collectors.toList()).isEmpty();
                if (isModifiedOrLocalModified) {
                    // The dialog runs later on the event thread, so this method returns before the
                    // user answers; a copy of docAssets taken now is locked, so a new build cannot
                    // change it.
                    final List<MySessionAsset> pendingDocAssets = new ArrayList<>(docAssets);
                    SwingUtilities.invokeLater(() -> {
                        int val= MyCEFActions.showOverwriteConfirmationDialog("CONFORMATION_DIALOG", "OVERWRITE_MESSAGE");
                        if( val == JOptionPane.OK_OPTION) {
                            MyCEFActions.lockECDocuments(pendingDocAssets); //lock the documents
                        }
                    });
                }
                else{
                    // With no modified documents, the lock runs right away on this thread with the
                    // live static list.
                    MyCEFActions.lockECDocuments(docAssets); //lock the documents
                }
            }
        } catch (IEFTryLockTimeoutException iefEx) {
            Messager.warning(iefEx.getMessage());
        } catch (Exception ex) {
            Messager.debug(ex);
        }
    }
}
