/*
 * Finds the borehole data available for one iteration through the geo survey service and passes
 * the result to GeoCEFDownloadGDSDatasetAction. Execute calls getBoreHoleData, turns the returned
 * array back into JSON text and hands that text, with the iteration ID, to the download action as
 * its query parameter. getBoreHoleData builds the request URL from the survey base URL, two
 * configured path pieces, the iteration ID and the tenant. It reauthenticates that URL for
 * embedded panels, sends a GET and maps the JSON array body.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.response.GeoCEFGetAvailableBoreholeDataResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets the available borehole data of an iteration
 * and downloads the matching GDS dataset
 */
public class GeoCEFGetAvailableBoreholeDataAction implements IAction{
    
    /**
     * relativePath1 is set in the constructor and relativePath2 at field initialization, so both
     * are fixed when the instance is created.
     */
    private String relativePath1;
    private String relativePath2 = Config.getInstance().getProperty("POWERBY_GDS_AVAILABLE_BOREHOLE_DATA_RELATIVE_PATH2");
    private String tenantID;
    private String iterationID;
    /**
     * Only the value "true", in any case, enables writing the response JSON to the temp folder.
     */
    private static String dumpJsonFile = System.getenv("LANNOVAN_POWERBY_USE_XML_FILES");
    
    public GeoCEFGetAvailableBoreholeDataAction(String iterationID)
    {
        this.relativePath1 = Config.getInstance().getProperty("POWERBY_GDS_AVAILABLE_BOREHOLE_DATA_RELATIVE_PATH1");
        this.iterationID = iterationID;
        this.tenantID = ClientManager.getSSIOption("PWDBY_CURRENT_TENANT");
        
    }

    /**
     * Runs the lookup for the iteration given at construction. A null result is reported as
     * "Failure" and skips the download.
     */
    @Override
    public void Execute(GeoCEFRequest requestObj) 
    {
        GeoCEFGetAvailableBoreholeDataResponse[] boreholeDataResponse = null;
        boreholeDataResponse = getBoreHoleData(iterationID);
        
        try
        {
            ObjectMapper objectMapper = new ObjectMapper();
            // The array is written back out as JSON text; two entries, for example, become a
            // two-element JSON array string.
            String queryParameterForDownload = objectMapper.writeValueAsString(boreholeDataResponse);
        
            if (null == boreholeDataResponse)
            {
                Messager.error("Failure");
                return;
            }
        
            GeoCEFDownloadGDSDatasetAction downloadAction =  new GeoCEFDownloadGDSDatasetAction(iterationID, queryParameterForDownload);
            downloadAction.Execute(requestObj);
        } 
        catch (Exception e) 
        {
            Messager.debug(e.getMessage());
        }
    }
    
    /**
     * Uses its parameter, not the field, for the iteration. It returns null for a non-200 status
     * or an IO failure.
     */
    public GeoCEFGetAvailableBoreholeDataResponse[] getBoreHoleData(String iterationID) 
    {
        String geoSurveyURL = ClientManager.getSSIOption("PoweredByURL_GeoSurvey");
        URL getAvailableBoreholeDataURL = null;
        GeoCEFGetAvailableBoreholeDataResponse[] response = null;

        // Layout is base + path1 + iteration + path2 + tenant; for example "B", "/p1/", "42",
        // "/p2/" and "T" give "B/p1/42/p2/T".
        geoSurveyURL = geoSurveyURL + relativePath1 + iterationID + relativePath2 + tenantID;
        
        // The check sees the joined string, so it is true only when every part is empty.
        if (geoSurveyURL.isEmpty())
        {
            Messager.error("Geo Survey URL is empty");
            return null;
        }
        
        try 
        {    
            // The survey URL is rewritten through the embedded-panel reauthentication before it is
            // opened.
            String reauthString = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(geoSurveyURL, true);
            getAvailableBoreholeDataURL = new URL(reauthString);
            
            HttpURLConnection connection = (HttpURLConnection) getAvailableBoreholeDataURL.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            
            int codeResponse = connection.getResponseCode();            
            
            if (codeResponse != 200)
            {
                Messager.debug("Failed with error code" + connection.getResponseMessage() );
                return null;
            }        
            
            InputStreamReader isrObj = new InputStreamReader(connection.getInputStream());
            String sResponseFilePath = FileUtils.tempDirPath + GeoCefBrowserServices.getTimestamp() + Config.getInstance().getProperty("POWERBY_CEF_GET_AVAILABLE_BOREHOLE_DATA"); 
            
            JsonMapper mapper = new JsonMapper();
            
            try (BufferedReader bf = new BufferedReader(isrObj))
            {
                String read;
                StringBuilder responseStr = new StringBuilder();
                
                while ((read = bf.readLine()) != null) 
                {
                    responseStr.append(read);
                }
                
                if (null != dumpJsonFile && dumpJsonFile.equalsIgnoreCase("true")) 
                {
                    JsonNode node = mapper.readTree(responseStr.toString());
                     
                    File resFile = new File(sResponseFilePath); 
                    mapper.writeValue(resFile, node);
                }
                
                // A JSON array body maps to an array with one response object per element.
                response = mapper.readValue(responseStr.toString(), GeoCEFGetAvailableBoreholeDataResponse[].class);
            }
            
            connection.disconnect();
        }
        catch (IOException ex)
        {
            Messager.debug(ex.getMessage());
        }  
        
        return response;
    }
    
    
}
