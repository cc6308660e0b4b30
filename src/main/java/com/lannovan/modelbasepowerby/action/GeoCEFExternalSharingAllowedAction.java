/*
 * Asks the drive service whether sharing by link is allowed for the current tenant and keeps the
 * answer in a boolean flag. Execute calls getSharingAllowedResponse, which joins the drive URL and
 * a configured relative path and resolves that address through GeoCEFGetServiceRedirectUrlAction.
 * It then sends a GET with the tenant header to the redirect URL it gets back. The JSON body is
 * mapped onto a response object, and its sharebylink text sets the flag. isSharingallowed only
 * reads that flag, so its value reflects a lookup only after Execute has run.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFExternalSharingAllowedResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFServiceRedirectResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GeoCEFExternalSharingAllowedAction implements IAction{
    
    /**
     * driveURL and relativePath are joined with no separator, so the configured relative path must
     * carry any leading slash itself.
     */
    private final String driveURL = ClientManager.getSSIOption("PoweredByURL_3DDrive");
    private final String relativePath = Config.getInstance().getProperty("POWERBY_3DDRIVE_GET_EXTERNAL_RELATIVE_PATH");
    /**
     * Read once per class load; only the value "true", in any letter case, turns on writing a copy
     * of each response into the temp folder.
     */
    private static final String DUMP_JSON_FILE = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
    /**
     * Starts false and changes only through the sharebylink parse or the explicit reset in
     * Execute.
     */
    private boolean isSharingAllowed;
    private final String tenantID;
    
    GeoCEFExternalSharingAllowedAction()
    {
        // Read once per instance and sent as the "Tenant" header on every lookup this instance
        // makes.
        tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
    }
    
    /**
     * A null result from the lookup forces the flag to false. That happens when the redirect
     * lookup fails, when the status isn't 200, or when reading or mapping the body throws.
     */
    @Override
    public void Execute(GeoCEFRequest requestObj) {
        
        GeoCEFExternalSharingAllowedResponse externalSharingAllowedResponse = null;
        try 
        {
            externalSharingAllowedResponse = getSharingAllowedResponse();
            if (null == externalSharingAllowedResponse)
            {
                isSharingAllowed = false;
            }
        } 
        catch (IOException e) 
        {
            Messager.debug(e.getMessage());
        }
    }
    
    /**
     * Works in two steps: it first gets a redirect URL for the service address, then sends the
     * real GET to that URL. It returns null when either step fails.
     */
    private GeoCEFExternalSharingAllowedResponse getSharingAllowedResponse() throws IOException
    {
        String externalSharingURL = driveURL + relativePath;   
        URL getExternalSharingAllowedURL = null;
        GeoCEFExternalSharingAllowedResponse response = null;

        HttpURLConnection connection = null;
        try 
        {
            GeoCEFServiceRedirectResponse redirectResponse = GeoCEFGetServiceRedirectUrlAction.getServiceRedirectUrl(externalSharingURL);
            if (null == redirectResponse)
            {
                return null;
            }
            String reauthString = redirectResponse.getRedirectUrl();
            getExternalSharingAllowedURL = new URL(reauthString);
            connection = (HttpURLConnection) getExternalSharingAllowedURL.openConnection();
            connection.setRequestMethod("GET");
            
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Tenant", tenantID);
            
            // getResponseCode sends the request; only 200 counts as success, so even another 2xx
            // status ends with null.
            int codeResponse = connection.getResponseCode();            
            
            if (codeResponse != 200)
            {
                Messager.debug("Failed with error code" + connection.getResponseMessage() );
                return null;
            }        
            
            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            String sResponseFilePath = FileUtils.tempDirPath + GeoCefBrowserServices.getTimestamp() + Config.getInstance().getProperty("POWERBY_GET_EXTERNAL_SHARING_ALLOWED_DATA"); 
            
            JsonMapper mapper = new JsonMapper();
            
            try (BufferedReader bf = new BufferedReader(isrObj))
            {
                String read;
                StringBuilder responseStr = new StringBuilder();
                
                // readLine drops line breaks, so body lines are joined directly; JSON does not
                // depend on those breaks.
                while ((read = bf.readLine()) != null) 
                {
                    responseStr.append(read);
                }
                
                //dump response to temp json file
                if (null != DUMP_JSON_FILE && DUMP_JSON_FILE.equalsIgnoreCase("true")) 
                {
                    // The body is parsed into a tree before it is written to the timestamped file.
                    // Text that isn't valid JSON throws here, the catch below logs it, and the
                    // method returns null.
                    JsonNode node = mapper.readTree(responseStr.toString());
                     
                    File resFile = new File(sResponseFilePath); 
                    mapper.writeValue(resFile, node);
                }
                
                response = mapper.readValue(responseStr.toString(), GeoCEFExternalSharingAllowedResponse.class);
                
                // parseBoolean gives true only for "true" in any case: "TRUE" gives true, while
                // "yes" or null gives false.
                isSharingAllowed = Boolean.parseBoolean(response.getSharebylink());
                
            }
            
            connection.disconnect();
        }
        catch (IOException ex)
        {
            Messager.debug(ex.getMessage());
        }
        finally
        {
            // The finally block also disconnects after the early null returns that follow opening
            // the connection.
            if (null != connection)
            {
                connection.disconnect();
            }
        }   
        return response;
    }
    
    public boolean isSharingallowed()
    {
        return isSharingAllowed;
    }
    
}
