/*
 * Filters a list of physical IDs down to those that may be opened in the session, then passes the
 * remaining IDs to the inherited handleRequest. For each ID it fetches the object properties and
 * scans the related files for one whose extension is a key of the static extension map. An ID with
 * no such file, or whose asset is already in the session asset map, produces an error message. An
 * ID whose chosen file name is already in the session produces a warning. Only the other IDs are
 * forwarded.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFObjectPropertiesAction;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.document.GeoCEFFile;
import com.lannovan.modelbasepowerby.response.GeoCEFObjectPropertiesResponse;
import com.lannovan.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class GeoCEFFileNameCheckHandler extends GeoCEFHandler{
    /**
     * Maps each primary extension to the secondary extensions that go with it; it is static, so
     * all instances share it, and it is refilled on every request.
     */
    private static final Map<String, List<String>> extensionMap=new HashMap<>();
    
    @Override
    public void handleRequest(Object... args) {
        
        // The map must be filled before checkIfPrimaryExtension runs inside the ID loop.
        initializeHashMap();
        
        List<String> phIds = (List<String>) args[0];
        // early termination: nothing to check
        if (phIds.isEmpty()) {
            return;
        }
        // Only IDs whose file name is not already in the session are forwarded; an invalid type or
        // an asset already in the map raises an error and drops the ID.
        List<String> idToOpenInSession=checkIfFileInLannovanSession(phIds);
        super.handleRequest(idToOpenInSession);
    }
    
    /**
     * Each put replaces the key's list with a new one, so calling this on every request rebuilds
     * the same entries instead of adding duplicates; for example, mdl always maps to exactly con
     * and sdm.
     */
    public final Map<String, List<String>> initializeHashMap(){
        extensionMap.put("mdl", new ArrayList<>());
        extensionMap.get("mdl").add("con");
        extensionMap.get("mdl").add("sdm");
        extensionMap.put("ddb", new ArrayList<>());
        extensionMap.get("ddb").add("accdb");
        extensionMap.get("ddb").add("sdm");
        extensionMap.get("ddb").add("mdb");
        extensionMap.put("sdb", new ArrayList<>());
        extensionMap.get("sdb").add("accdb");
        extensionMap.get("sdb").add("sdm");
        extensionMap.get("sdb").add("mdb");
        extensionMap.put("tcl", new ArrayList<>());
        extensionMap.put("txt", new ArrayList<>());
        
        return extensionMap;
    }
    
    /**
     * Returns true only when the extension is a key of the map; a secondary extension such as sdm,
     * or an unknown one, gives false either way.
     */
    private boolean checkIfPrimaryExtension(String input){
        String extension=FileUtils.getExtension(input);
        if( extensionMap.containsKey(extension)){
            return true;
        }else{
            for(List<String> values:extensionMap.values()){
                if(values.contains(extension))
                    return false;
            }
        }
        return false;
    }
    
    private List<String> checkIfFileInLannovanSession(List<String> phIds) {
        
        List<String> physicalIDToOpenInSession=new ArrayList<>();
        for (String id : phIds) {
            boolean ecDocValidFlag = false;
            String fileName="";
            // check geocef object properties
            GeoCEFObjectPropertiesResponse objPropResponse = GeoCEFObjectPropertiesAction.getObjectProperties(id, true);
            // Only the first data entry of the properties response is read.
            List<GeoCEFFile> files = objPropResponse.getData().get(0).getRelateddata().getFiles();
            for (GeoCEFFile file : files) {
                String fName = file.getDataelements().getTitle();
                String fExt = FileUtils.getExtension(fName);
                boolean isPrimaryExtension=checkIfPrimaryExtension(fName);
                // When several related files have a primary extension, the last one scanned sets
                // fileName; for example, files a.mdl then b.tcl give b.tcl.
                if (fExt != null && isPrimaryExtension) {
                    fileName=fName;
                    ecDocValidFlag = true;
                }
            }
            
            if (!ecDocValidFlag) {
                Messager.error("InvalidFileType");
                continue;
            }
            
            if (MySessionDataModel.getInstance().doesAssetExistInMySessionMap(id)) {
                 Messager.error("DataModelContainsAsset");
                 continue;
            }
            
            // IDs with no primary file were skipped above, so fileName is set for this
            // lookup.
            if (MySessionDataModel.getInstance().doesFileNameExists(fileName)) {
                // The translated text is awaited with get(); if that fails, a fixed English
                // message is shown instead and the thread's interrupt flag is restored.
                try {
                    Messager.warning(ClientManager.getMLT()
                            .getMessageTranslation("POWERBY_REVISION_FILE_PRESENT", fileName).get());
                } catch (InterruptedException | ExecutionException ex) {
                    Messager.message("Revision of the "+ fileName+" file is already open in Lannovan.");
                    if (ex instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
            }else{
                physicalIDToOpenInSession.add(id);
            }
        }
        return physicalIDToOpenInSession;
    }
}
