/*
 * Turns a service URL into a redirect response that other actions then call, as
 * GeoCEFExternalSharingAllowedAction does. Its one static method reauthenticates the URL for
 * embedded panels, sends a GET asking for JSON, and maps the body onto
 * GeoCEFServiceRedirectResponse. The private constructor means the class is used only through that
 * static method.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.response.GeoCEFServiceRedirectResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GeoCEFGetServiceRedirectUrlAction{
    
    private static final String DUMP_JSON_FILE = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
    /**
     * Built once at class load by appending a backslash to the temp folder location.
     */
    private static final String XML_DUMP_PATH = MyCEFActions.getTempFolderLocation() + "\\";
    
    private GeoCEFGetServiceRedirectUrlAction(){}
    
    /**
     * Returns null for an empty URL or a non-200 status. When an IO error occurs, it returns the
     * response object created at the start, which was never filled from the service.
     */
    public static GeoCEFServiceRedirectResponse getServiceRedirectUrl(String serviceUrl)
    {
        URL serviceRedirectUrl = null;
        GeoCEFServiceRedirectResponse response = new GeoCEFServiceRedirectResponse();
        HttpURLConnection connection = null;
        
        // A null serviceUrl throws NullPointerException here, outside the try, so it reaches the
        // caller.
        if (serviceUrl.isEmpty())
        {
            Messager.error("Service url is empty");
            return null;
        }
        
        try 
        {    
            String reauthString = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(serviceUrl, true);
            serviceRedirectUrl = new URL(reauthString);
            
            connection = (HttpURLConnection) serviceRedirectUrl.openConnection();
            connection.setRequestMethod("GET");
            // Only an Accept header is set; this GET sends no body.
            connection.setRequestProperty("Accept", "application/json");
            
            int codeResponse = connection.getResponseCode();  
            
            if (codeResponse != 200)
            {
                Messager.debug("Failed with error code" + connection.getResponseMessage() );
                return null;
            }        
            
            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            // The dump file name is the timestamp followed by a fixed suffix, inside the temp
            // folder.
            String sResponseFilePath = XML_DUMP_PATH + GeoCefBrowserServices.getTimestamp() + "_ServiceUrlResponse.json"; 
            
            JsonMapper mapper = new JsonMapper();
            
            try (BufferedReader bf = new BufferedReader(isrObj))
            {
                String read;
                StringBuilder responseStr = new StringBuilder();
                
                while ((read = bf.readLine()) != null) 
                {
                    responseStr.append(read);
                }
                
                if (null != DUMP_JSON_FILE && DUMP_JSON_FILE.equalsIgnoreCase("true")) 
                {
                    JsonNode node = mapper.readTree(responseStr.toString());
                     
                    File resFile = new File(sResponseFilePath); 
                    mapper.writeValue(resFile, node);
                }
                
                response = mapper.readValue(responseStr.toString(), GeoCEFServiceRedirectResponse.class);
            }
                        
        }
        catch (IOException ex)
        {
            Messager.debug(ex.getMessage());
        }
        finally
        {
            // Runs on every path after the connection opens, including the early return for a
            // non-200 status.
            if (null != connection)
            {
                connection.disconnect();
            }
        }   
        return response;
    }
    
}
