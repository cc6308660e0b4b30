/*
 * Fetches the contents of the 3DDrive folder whose id is given at construction. getFolderContents
 * builds the folder-contents URL from the configured drive base URL and swaps it for the redirect
 * URL from GeoCEFGetServiceRedirectUrlAction. It then sends a GET with the tenant header and reads
 * the whole body. If an environment switch is set, the body is also dumped to a timestamped JSON
 * file. The body is then mapped onto the response type, and the titles of its DriveFile items are
 * collected. Execute stores the result in the response field and shows an error when it is null.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFThreeDDriveFolderContentsResponse;
import com.lannovan.modelbasepowerby.response.ThreeDDriveFolderContentResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves the contents of a 3DDrive folder by using the REST API
 */
public class GeoCEFThreeDDriveFolderContentsAction implements IAction {

        /**
         * Read once when the instance is built and sent as the "tenant" header on each request.
         */
        private final String tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
        private final String driveFolderID;
        /**
         * Read once when the class loads; a dump happens only when the value is "true", ignoring
         * case.
         */
        private static final String DUMP_JSON_FILE = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
        private static final String XML_DUMP_PATH = MyCEFActions.getTempFolderLocation() + "\\";
        /**
         * Titles are appended on every call and the list is never cleared, so calling
         * getFolderContents twice on one instance adds the titles again.
         */
        private final List<String> filesInDriveFolder;
        private static final String RELATIVE_PATH1 = "/resources/3ddrive/v1/bos/";
        private static final String RELATIVE_PATH2 = "/contents";

        /**
         * Starts as an empty response object; getFolderContents returns this field on success, and
         * also after an IOException, when it still holds its earlier value.
         */
        GeoCEFThreeDDriveFolderContentsResponse response = new GeoCEFThreeDDriveFolderContentsResponse();
        
        public  GeoCEFThreeDDriveFolderContentsAction(String driveFolderID) {
        filesInDriveFolder = new ArrayList<>();
        this.driveFolderID = driveFolderID;
        }
        @Override
        public void Execute(GeoCEFRequest requestObj) {
            response = getFolderContents();
            if (null == response) {
                Messager.error("*** ERROR ***");
            }
        }
        
        public GeoCEFThreeDDriveFolderContentsResponse getFolderContents() {

                
                URL getFolderContent = null;
               
                String driveUrl = ClientManager.getSSIOption("PoweredByURL_3DDrive");
                // The URL has the form base + "/resources/3ddrive/v1/bos/" + folder id +
                // "/contents".
                String folderContentReqUrl = driveUrl + "/resources/3ddrive/v1/bos/" + driveFolderID + "/contents"; 
               
                

                HttpURLConnection connection = null;
               
                try {

                     // The request goes to the redirect URL returned for the contents URL, not to
                     // the contents URL directly.
                     String reauthString = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(folderContentReqUrl).getRedirectUrl();
                     getFolderContent = new URL(reauthString);

                    connection = (HttpURLConnection) getFolderContent.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Accept", "application/json;charset=UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");                     
                    connection.setRequestProperty("tenant", tenantID);

                    int codeResponse = connection.getResponseCode();
                    // Any status other than 200, including other 2xx codes, returns null without
                    // reading the body.
                    if (codeResponse != HttpURLConnection.HTTP_OK) {
                        Messager.debug("Failed with error code"+ connection.getResponseMessage());
                        return null;
                    }
                    InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
                    // The timestamp in the file name keeps successive dumps from overwriting each
                    // other.
                    String sResponseFilePath = XML_DUMP_PATH + MyCEFActions.getTimestamp() + "_folderContentResponse.json";
                    JsonMapper mapper = new JsonMapper(); 

                    try (BufferedReader bf = new BufferedReader(isrObj)) {

                        final StringBuilder responseStr = new StringBuilder();

                        String read;
                        // readLine drops line breaks, so the lines are joined with no separators;
                        // this does not change how the JSON is parsed.
                        while ((read = bf.readLine()) != null) {
                            responseStr.append(read);
                        }

                        // Dumping Response File 
                        
                        if (DUMP_JSON_FILE != null && DUMP_JSON_FILE.equalsIgnoreCase("true")) {
                        // A malformed body throws a Jackson exception here, which is an
                        // IOException, so it goes to the catch below.
                        JsonNode node = mapper.readTree(responseStr.toString());
                        File resFile = new File(sResponseFilePath);
                        mapper.writeValue(resFile, node);
            
                     }
                     // Replaces the response field, so Execute sees the new result through the
                     // value returned here.
                     response = mapper.readValue(responseStr.toString(), GeoCEFThreeDDriveFolderContentsResponse .class);

                     List<ThreeDDriveFolderContentResponse> driveResp = response.getItems();
                     for(ThreeDDriveFolderContentResponse resp : driveResp) {

                         // Only items whose type is "DriveFile", ignoring case, are collected; any
                         // other type is left out.
                         if(resp.getType().equalsIgnoreCase("DriveFile")){

                            filesInDriveFolder.add(resp.getTitle());
                         }



                     }
                }    
                } catch (IOException ex) {
                    // Connection, reading and JSON mapping errors are only logged at debug level;
                    // the method then returns whatever the response field holds.
                    Messager.debug(ex.getMessage());
                } finally {
                    if (null != connection) {
                        // Runs on every path, including the early null return for a non-200
                        // status.
                        connection.disconnect();
                      }
        
                }
                return response;
        }
}
