/*
 * Asks the GeoCEF client for the local modification status of cached session assets and collects
 * the answers into a map from CAD id to status. ExecuteWithProgress takes the asset list as its
 * first argument. BuildOperationRequest turns each asset's directory, file name and CAD id into
 * one cadobject in an XML request. The cadobjects in the reply's modified list are copied into
 * localModStatusMap, which getLocalModStatusMap returns as is.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.request.GeoCEFLocalModificationStatusRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFLocalModificationStatusResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements GEOCEF action
 * to retrieve the local modification status of the cached session assets
 */
public class GeoCEFLocalModificationStatusAction implements IActionWithProgress{

    /**
     * Fixed suffixes; each call prefixes them with a timestamp to name its request and response
     * files.
     */
    private final String POWERBY_CEF_LOCAL_MODIFICATION_STATUS_REQUEST = "_localModificationStatus_Request.xml";
    private final String POWERBY_CEF_LOCAL_MODIFICATION_STATUS_RESPONSE= "_localModificationStatus_Response.xml";
    private final Config config = Config.getInstance();
    
    /**
     * Never cleared, so entries build up across calls on one instance, and a repeated CAD id keeps
     * the latest status.
     */
    private Map<String, String> localModStatusMap = new HashMap<>();
    
    public Map<String, String> getLocalModStatusMap() 
    {
        return localModStatusMap;
    }
    
    
    /**
     * An empty list gives a request with no cadobjects; any exception prints a trace and returns
     * an empty string.
     */
    public String BuildOperationRequest(List<MySessionAsset> cachedAssets)
    {
        String localModificationStatusRequest = "";
        
        try 
        {

            List<GeoCEFCadobject> cadobjects = new ArrayList<>();
            for (MySessionAsset MSAsset : cachedAssets)
            {
                GeoCEFCadobject cadobject = new GeoCEFCadobject();
                
                cadobject.setDirname(MSAsset.getDirName());
                cadobject.setFilename(MSAsset.getFileName());
                cadobject.setCadid(MSAsset.getCadId());
            
                cadobjects.add(cadobject);
            }
            
            GeoCEFLocalModificationStatusRequest operationRequestObj = new GeoCEFLocalModificationStatusRequest(config.getProperty("POWERBY_CEF_CSEVER"),
                    config.getProperty("POWERBY_CEF_LOCAL_MODIFICATION_STATUS_CNAME"), config.getProperty("POWERBY_CEF_VER"),
                    config.getProperty("POWERBY_CEF_LOCAL_MODIFICATION_STATUS_IID"), config.getProperty("POWERBY_CEF_CSE"), cadobjects);
            
            ObjectMapper mapper = new XmlMapper();
            // The XML declaration is fixed text here, placed ahead of the serialized request.
            localModificationStatusRequest =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +  mapper.writeValueAsString(operationRequestObj);
        }
        catch(Exception e) 
        {
            e.printStackTrace();
        }
        
        return localModificationStatusRequest;          
    }
    
    /**
     * args[0] must be the asset list; the cast runs before the try, so a missing argument or one
     * that isn't a List throws to the caller.
     */
    @Override
    public void ExecuteWithProgress(Object... args){
        
        List<MySessionAsset> cachedAssets = (List<MySessionAsset>)args[0];
        
        GeoCEFLocalModificationStatusResponse response = new GeoCEFLocalModificationStatusResponse();
        
       try 
       {
            ObjectMapper mapper = new XmlMapper();
            String localModificationRequestString = BuildOperationRequest(cachedAssets);
            String localModificationReq = GeoCefBrowserServices.getTimestamp() + POWERBY_CEF_LOCAL_MODIFICATION_STATUS_REQUEST;
            String localModificationRes = GeoCefBrowserServices.getTimestamp() + POWERBY_CEF_LOCAL_MODIFICATION_STATUS_RESPONSE;
            
            // The request and response file names share one timestamp prefix and differ only by
            // suffix.
            String strResultResponse = GeoCEFClient.getInstance().sendCommand(localModificationRequestString, localModificationReq, localModificationRes);

            response = mapper.readValue(strResultResponse, GeoCEFLocalModificationStatusResponse.class);
           
            // Only cadobjects in the reply's modified list get entries, so assets missing from
            // that list have no key in the map.
            for (GeoCEFCadobject cadobject : response.getModifiedCadobject()) {
                
                localModStatusMap.put(cadobject.getCadid(), cadobject.getStatus());
            }
            
        }
        catch(Exception ex) 
        {
            Messager.warning(ex.getMessage());
        }
    }
    
}
