/*
 * Uploads files to 3DSpace as one handler in a chain, in a mode picked by the type of the first
 * argument. A HashMap from path to save-field info selects document upload. Each entry is uploaded
 * with its own bookmark, credentials, description and title, and records the uploaded document id.
 * An entry is dropped from the map and from the transient asset model if its upload fails or it
 * lacks an attachment parent id. Any other first argument is read as script paths uploaded with
 * shared settings, and their statuses go to the batch uploader. Either mode then passes the map
 * field to the superclass. In script mode that field still holds its previous value, which is an
 * empty map on a fresh instance.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.modelbasepowerby.api.GeoCEFUploadToThreeDSpace;
import com.lannovan.modelbasepowerby.datamodel.GeoCEFTransientAssetDataModel;
import com.lannovan.modelbasepowerby.ui.GeoCEFBatchUploader;
import com.lannovan.modelbasepowerby.ui.GeoCEFSaveFieldsInfo;
import com.lannovan.util.FileUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeoCEFUploadScriptHandler extends GeoCEFHandler {
    /**
     * Batch uploader singleton that receives the script upload status map.
     */
    private GeoCEFBatchUploader objGeoCEFBatchUploader = GeoCEFBatchUploader.getInstance();

    /**
     * Document files to upload, keyed by path
     */
    private HashMap<Path,GeoCEFSaveFieldsInfo> mapFileData = new HashMap<Path,GeoCEFSaveFieldsInfo> () ;

    public GeoCEFUploadScriptHandler() {

    }

    @Override
    public void handleRequest(Object... args) {
        // A HashMap argument selects document upload; anything else is treated as a script path
        // list followed by bookmark id, description, credentials and the title.
        if(args[0] instanceof HashMap){
            // The caller's map is stored, not copied, so entries removed during upload also
            // disappear from the caller's map.
            mapFileData = (HashMap<Path,GeoCEFSaveFieldsInfo>)args[0];
            try {
                processDocumentUpload();
            } catch (IOException ex) {
                // An IOException is only logged, and the map, holding whatever entries are left,
                // is still forwarded below.
                Logger.getLogger(GeoCEFUploadScriptHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }else{
            List<String> strScriptPath = (List<String>)args[0] ;
            
            // Null arguments become empty strings, but args must still hold at least five elements
            // or the indexing fails.
            String bookmarkID = args[1] == null ? "" : args[1].toString();
            String sDescription = args[2] == null ? "" : args[2].toString();
            String sCreds = args[3] == null ? "" : args[3].toString();
            String sTitle = args[4] == null ? "" : args[4].toString();
            
            try {
                processScriptUpload(strScriptPath, bookmarkID, sDescription, sCreds, sTitle);
            } catch (IOException ex) {
                Logger.getLogger(GeoCEFUploadScriptHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        super.handleRequest( mapFileData);
    }

    public void processDocumentUpload() throws IOException{
        boolean res = false;
        Iterator<Map.Entry<Path,GeoCEFSaveFieldsInfo>> it = mapFileData.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<Path,GeoCEFSaveFieldsInfo> entry = it.next();
            GeoCEFSaveFieldsInfo currentVal = entry.getValue();
            // A new uploader per entry carries that entry's own bookmark id and credentials.
            GeoCEFUploadToThreeDSpace publish = new GeoCEFUploadToThreeDSpace(currentVal.getBookmarkId(), currentVal.getCredentials());
            res = publish.callUploadTo3DSpace(currentVal.getFilePath(), currentVal.getDescription(), currentVal.getTitle());
            // The document id is stored before the result is checked, so a failed entry also
            // receives whatever id the uploader reports before it is removed.
            currentVal.setFilePhid(publish.getUploadedDocID());
            // A failed upload or a missing parent id removes the entry, and the loop goes on
            // with the entries after it.
            if (!res || currentVal.getAttachementParentID().isEmpty()) {
                //remove this item from list, return it to dataModel
                GeoCEFTransientAssetDataModel.getInstance().removeFromFileAndItsFields(entry.getKey());
                // Removing through the iterator lets the loop advance over the changed map.
                it.remove();
                continue ; 
            }
        }
    }
    
    public void processScriptUpload( List<String> strPaths, String sBookmarkID, String sDescription, String sCreds, String sTitle ) throws IOException{
        // Every path is attempted even after a failure; a failed upload only records "error" as
        // its status.
        int size = strPaths.size();
        boolean res = false;
        HashMap<String, String> sriptUploadList = new HashMap<>();
        for (int i = 0; i < size; i++) {
            GeoCEFUploadToThreeDSpace publish = new GeoCEFUploadToThreeDSpace(sBookmarkID, sCreds);
            res = publish.callUploadTo3DSpace(strPaths.get(i), sDescription, sTitle);
            //Batch data store
            String fileName = strPaths.get(i);
            // Statuses are keyed by the name FileUtils derives from the path, so paths that yield
            // the same name keep only the last status.
            fileName = FileUtils.getFileNameForAnyDelimiter(fileName);
            String fileStatus = res ? "uploaded" : "error";
            sriptUploadList.put(fileName, fileStatus);
        }
        // The whole status map is handed over in one call after all uploads finish.
        objGeoCEFBatchUploader.setSriptUploadStatusList(sriptUploadList);
    }
}
