/*
 * Uploads each script path to 3DSpace through GeoCEFUploadToThreeDSpace and hands a per-file
 * status map to the shared GeoCEFBatchUploader instance. handleRequest expects four arguments in
 * order: the path list, the bookmark ID, a description and credentials. A null among the last
 * three becomes an empty string. An IOException from the upload loop is logged at SEVERE and not
 * rethrown.
 */
package com.lannovan.modelbasepowerby.handler;

import com.lannovan.modelbasepowerby.api.GeoCEFUploadToThreeDSpace;
import com.lannovan.modelbasepowerby.ui.GeoCEFBatchUploader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeoCEFUploadScriptHandler extends GeoCEFHandler{
    
    private GeoCEFBatchUploader objGeoCEFBatchUploader = GeoCEFBatchUploader.getInstance();
    
    @Override
    public void handleRequest(Object... args) {

        List<String> strScriptPath  = (List<String>) args[0];        
        String bookmarkID    = args[1]==null?"":args[1].toString();
        String sDescription  = args[2]==null?"":args[2].toString();
        String sCreds        = args[3]==null?"":args[3].toString();
        
        try {
            uploadScriptToThreeDSpace(strScriptPath, bookmarkID, sDescription, sCreds);
        } catch (IOException ex) {
            Logger.getLogger(GeoCEFUploadScriptHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void uploadScriptToThreeDSpace(List<String> strPaths, String sBookmarkID, String sDescription,String sCreds) throws IOException{ 
        int size = strPaths.size();
        boolean res = false;
        HashMap<String,String> sriptUploadList = new HashMap<>();
        for(int i=0; i<size;i++){
            // A new uploader is built for each file, always with the same bookmark ID and
            // credentials.
            GeoCEFUploadToThreeDSpace publish = new GeoCEFUploadToThreeDSpace(sBookmarkID, sCreds);         
            res = publish.callUploadTo3DSpace(strPaths.get(i), sDescription);
            String fileName = strPaths.get(i);
            // The key is the text after the last '/', so "a/b/run.py" gives "run.py", and a path
            // with no '/' is kept whole. Two paths ending in the same name share one key, and the
            // later status overwrites the earlier.
            fileName = fileName.substring(fileName.lastIndexOf("/")+1);
            String fileStatus = res?"uploaded":"error";
            sriptUploadList.put(fileName, fileStatus);
        }
        // The map is handed over only after every upload call has returned.
        objGeoCEFBatchUploader.setSriptUploadStatusList(sriptUploadList);
    }
    
}
