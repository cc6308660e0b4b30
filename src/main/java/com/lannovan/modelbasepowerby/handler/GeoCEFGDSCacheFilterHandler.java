/*
 * Reduces a list of GDS cad objects to those that must be downloaded, and collects the locally
 * cached assets that are still current. handleRequest first fetches iteration IDs for all physical
 * IDs with one POST query and stores them by phId in iterationIdsMap. getCachedAssets then reads
 * that map, so these two calls must run in that order. An object counts as cached when its cache
 * entry exists, its file is on disk, and its modification date or its iteration ID matches the
 * server's. The non-cached objects, the cached assets and the iteration map are passed to the
 * inherited handleRequest.
 */
package com.lannovan.modelbasepowerby.handler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFGetServiceRedirectUrlAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.response.GeoCEFGetIterationIDInProductProxyResponse;
import com.lannovan.util.FileUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Handler class to return the filtered gds cached/non-cached files
 * It will return only gds files which is not present in local cache
 */
public class GeoCEFGDSCacheFilterHandler extends GeoCEFHandler {

    /**
     * Read once, when the class loads; only the value true, in any letter case, turns on writing
     * each response to a JSON file in the temp directory.
     */
    private static String dumpJsonFile = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
    /**
     * Appended to the configured service URL to form the request endpoint.
     */
    private String tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
    Map<String, String> iterationIdsMap = new HashMap<>();
    /**
     * Filled by getCachedAssets and read by the stream filter in handleRequest.
     */
    List<String> nonCachedFilePhIds = new ArrayList<>();
    List<MySessionAsset> cachedAssets = new ArrayList<>();
    
    /**
     * Method to filter the gds assets
     * @param args list of gds cadobjects
     */
    @Override
    public void handleRequest(Object... args) {
        List<GeoCEFCadobject> cadObjectsGDS = (List<GeoCEFCadobject>) args[0];
        
        // With an empty input no query is sent, the filter yields an empty list and the inherited
        // handler receives empty lists.
        if(!cadObjectsGDS.isEmpty()){
            List<String> phIds = cadObjectsGDS.stream()
                .map(GeoCEFCadobject::getPhid).collect(Collectors.toList());
            // Iteration IDs are matched to phIds by position, so the response must keep request
            // order; a failed call returns an empty list and those phIds get no map entry.
            List<String> iterationIds = getProxyIterationID(phIds);
            int size = Math.min(phIds.size(), iterationIds.size());
            for (int i = 0; i < size; i++) {
               String phId = phIds.get(i);
               String iterationId = iterationIds.get(i);
               iterationIdsMap.put(phId,iterationId);
            }
            cachedAssets = getCachedAssets(cadObjectsGDS);
        }
        // Keeps only the objects whose phId getCachedAssets marked as non-cached, that is, the
        // ones to download.
        cadObjectsGDS = cadObjectsGDS.stream()
                    .filter(e -> nonCachedFilePhIds.contains(e.getPhid()))
                    .collect(Collectors.toList());
        super.handleRequest(cadObjectsGDS,cachedAssets,iterationIdsMap);  
    }
    
    /**
     * Method to return the assets from local cache map which has same modified time or iteration id as geocef server
     * @param cadObjectsGDS list of gds files to be downloaded 
     * @return valid list of cached assets
     */
    private List<MySessionAsset> getCachedAssets(List<GeoCEFCadobject> cadObjectsGDS){
        List<MySessionAsset> assets = new ArrayList<>();
        for (GeoCEFCadobject cadObject : cadObjectsGDS) {
            String phId = cadObject.getPhid();
            // Cache lookup is by phId; a missing entry, or an entry whose file is gone from disk,
            // means the asset must be downloaded.
            MySessionAsset asset = MySessionDataModel.getECDocCacheMap().get(phId);
            if( asset == null){
                nonCachedFilePhIds.add(phId);
                continue;
            }
            File file = new File(asset.getAssetFilePath());
            if(!file.exists()){
                nonCachedFilePhIds.add(phId);
                continue;
            }
            // Dates are compared as strings, ignoring case; when the cached date equals the
            // server's, the iteration check is skipped and the asset is reused.
            String cachedAssetModifiedTime = asset.getModificationDate();
            String assetModifiedTime= cadObject.getObjectmodified();
            if(!cachedAssetModifiedTime.equalsIgnoreCase(assetModifiedTime)){
                // A phId with no entry in iterationIdsMap is treated as non-cached.
                String iterationId = iterationIdsMap.get(phId);
                if(iterationId == null || !iterationId.equals(asset.getIterationId())){
                    nonCachedFilePhIds.add(phId);
                    continue;
                }else{
                    assets.add(asset);
                    // Each reused asset is registered in the session's ID-to-asset map before the
                    // list is returned.
                    MySessionDataModel.getInstance().setIdToAssetMap(asset);
                    continue;
                }            
            }else{
                assets.add(asset);
                MySessionDataModel.getInstance().setIdToAssetMap(asset);
            }
        }
        return assets;       
    }
    
    /**
     * Method to call geocef API to return the iteration ID
     * @param gdsProxyPhidList list of proxy PHIDs
     * @return List list of Iteration IDs
     */
    private List<String> getProxyIterationID(List<String> gdsProxyPhidList) {
        URL getIterationIDInProductProxyURL = null;
        List<String> gdsIterationIDList = new ArrayList<>();
        try {
            int size = gdsProxyPhidList.size();
            GeoCEFGetIterationIDInProductProxyResponse response = new GeoCEFGetIterationIDInProductProxyResponse();
            // The XML body queries the GDS iteration ID attribute, and its where clause ORs one
            // physicalID condition per requested ID.
            String xmlRequestBody = "<executeSequence xmlns=\"http://www.3ds.com/xmql/query\"><execute>"
                    + "<function>query_bus</function><version>2.3.0</version><params>"
                    + "<param name=\"label\">basic</param><param name=\"type\">VPMReference</param>"
                    + "<param name=\"name\">*</param><param name=\"revision\">*</param>"
                    + "<param name=\"vault\">vplm</param><param name=\"select\">"
                    + "[\"attribute[GEOGeoscienceDatasetReferrer.GDSIterationID]\"]</param>"
                    + "<param name=\"where\">((";
            // Every ID but the last is followed by ||, and the last one also closes the where
            // clause and the document; for example, IDs A and B give
            // physicalID=="A"||physicalID=="B")) followed by the closing tags. With an empty list
            // the closing tags would never be added.
            for(int i = 0 ;i < size ;i++){
                xmlRequestBody += (i < (size-1) ? "physicalID==\"" + gdsProxyPhidList.get(i) + "\"||" :
                        "physicalID==\"" + gdsProxyPhidList.get(i) + "\"))</param></params></execute></executeSequence>");
                
            }

            String serviceUrl = ClientManager.getSSIOption("PoweredByURL_I3dxService") + tenantID;
            // The service URL is resolved to a redirect URL, and that redirect URL is the endpoint
            // the query is posted to.
            String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(serviceUrl).getRedirectUrl();
            getIterationIDInProductProxyURL = new URL(reauthString);
            HttpURLConnection connection = (HttpURLConnection) getIterationIDInProductProxyURL.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/xml");
            connection.setRequestProperty("Accept", "application/json");
            connection.setDoOutput(true);
            // try-with-resources closes the output stream after the UTF-8 body is written, before
            // the response code is read.
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                byte[] xmlBytes = xmlRequestBody.getBytes(StandardCharsets.UTF_8);
                out.write(xmlBytes, 0, xmlBytes.length);
            }
            
            int codeResponse = connection.getResponseCode();
            // Any status other than 200 returns the empty list, so no phId receives an iteration
            // ID.
            if (codeResponse != HttpURLConnection.HTTP_OK) {
                Messager.debug("Failed with error code" + connection.getResponseMessage());
                return gdsIterationIDList;
            }

            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            // The dump path is built from the temp directory, a timestamp and a configured suffix.
            String sResponseFilePath = FileUtils.tempDirPath + MyCEFActions.getTimestamp()
                    + Config.getInstance().getProperty("POWERBY_GDS_ITTERATION_ID_DUMP_RESPONSE");

            JsonMapper mapper = new JsonMapper();
            try ( BufferedReader bf = new BufferedReader(isrObj);) {
                StringBuilder responseStr = new StringBuilder();
                String read;
                // Lines are joined without separators, which the JSON parser accepts.
                while ((read = bf.readLine()) != null) {
                    responseStr.append(read);
                }

                if (dumpJsonFile != null && dumpJsonFile.equalsIgnoreCase("true")) {
                    JsonNode node = mapper.readTree(responseStr.toString());
                    File resFile = new File(sResponseFilePath);
                    mapper.writeValue(resFile, node);
                }
              
                    response = mapper.readValue(responseStr.toString(),
                        GeoCEFGetIterationIDInProductProxyResponse.class);
                    gdsIterationIDList = response.getIterationId();
                }
                connection.disconnect();
         
        } catch (IOException ex) {
            Messager.debug(ex.getMessage());
        }
        return gdsIterationIDList;
    }
    
}
