/*
 * Locks the session assets named by a request. The ids are read from the request and each is
 * looked up in the session data model. Only found, unlocked assets whose status does not match the
 * new/unknown pattern are kept, and they are split into documents of the ECDOC type and all other
 * assets. Other assets run through a handler chain that locks them and then injects their update
 * strings into the session. Documents are locked with one server command, after a confirmation
 * dialog if any of them is modified.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandlerChain;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectUpdateObjStrToMysessionHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFLockAssetHandler;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class GeoCEFLockExAction implements IAction {

    
    /**
     * Instance state shared by both methods: refilled on each call to getAssetsFromRequestObj and
     * read by Execute.
     */
    private final List<MySessionAsset> assets = new ArrayList<>();
    private final List<MySessionAsset> docAssets = new ArrayList<>();
    private final Config config = Config.getInstance();
   
    

    private void getAssetsFromRequestObj(GeoCEFRequest requestObj) {
        
        // A save-session operation (matched case-insensitively) names assets by physical id; every
        // other operation names them by CAD id.
        List<String> idList = requestObj.getOperation()
                .equalsIgnoreCase(Config.Command.POWERBY_CEF_SAVESESSION_ACTION.getValue()) ?
        requestObj.getListOfPhids() : requestObj.getListOfCadids();
         // Cleared first so a reused action never carries over assets from an earlier request.
         assets.clear();
        docAssets.clear();
        idList.forEach(cadid -> {

            MySessionAsset asset = MySessionDataModel.getInstance().tryGetAssetById(cadid);
            // Statuses are tested with String.matches, so the configured value is a regular
            // expression that must match the whole status.
            if (asset != null && !asset.getIsLocked() &&
                    !asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {

                if (asset.getType().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
                    docAssets.add(asset);
                } else {
                    assets.add(asset);
                }
            }
        });
    }

    @Override
    public void Execute(GeoCEFRequest requestObj) {

        getAssetsFromRequestObj(requestObj);

        if (!assets.isEmpty()) {
            GeoCEFHandlerChain handlerChain = new GeoCEFHandlerChain();
            // Handlers run in the order added: the assets are locked first, then their update
            // strings are written into the session.
            handlerChain.addHandler(new GeoCEFLockAssetHandler(true))
                    .addHandler(new GeoCEFInjectUpdateObjStrToMysessionHandler());
            handlerChain.handleRequest(assets);
        }

        if (!docAssets.isEmpty()) {
            
            boolean isModifiedOrLocalModified = docAssets.stream().anyMatch(asset -> {
                return asset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue());
            });

            if (isModifiedOrLocalModified) {
                
                // The dialog runs later on the event thread, so Execute returns before the user
                // answers and the lock happens after that. The lambda locks a copy of the
                // documents taken now, so a new request made before the answer does not change it.
                final List<MySessionAsset> pendingDocAssets = new ArrayList<>(docAssets);
                SwingUtilities.invokeLater(() -> {
                    int val = MyCEFActions.showOverwriteConfirmationDialog("CONFORMATION_DIALOG", "OVERWRITE_MESSAGE");
                    if(val == JOptionPane.YES_OPTION) {
                       lockECDocuments(pendingDocAssets);
                    }
                });
            } else {
               lockECDocuments(docAssets);
            }
        }
    }

    /**
     * Sends all documents in one server command with indexed parameters. Two documents give
     * physicalID0, physicalID1, download_Folder_Path0, download_Folder_Path1 and size "2". With an
     * empty list no indexed parameter or size is set. Any exception is printed and not rethrown.
     */
    public void lockECDocuments(List<MySessionAsset> docAssets) {
        try {
            int size = docAssets.size();
            ServerApp app = new ServerApp("3DSPACE IEF OPEN DOCUMENT");
            app.setParamValue("tryLock", "true");
            ClientManager.setSSIOption("POWERBY_CEF_OPEN_SAME_ECDOC", "true");
            app.setParamValue("loginUser",GeoCefBrowserServices.UserName);
            for(int i=0; i<size; i++) {
               String phid = docAssets.get(i).getPhid();
               String index = Integer.toString(i);
               // Directory and file name are joined with a backslash, so directory D and file
               // f.dwg give D\f.dwg.
               String downloadFolderPath = docAssets.get(i).getDirName()+'\\'+docAssets.get(i).getFileName();
               app.setParamValue("physicalID" + index, phid);
               app.setParamValue("download_Folder_Path"+ index, downloadFolderPath);  
               app.setParamValue("size",Integer.toString(size));

            }
            ClientManager.getSharedInstance().invokeServerCommand(app);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
