/*
 * Logs the client out of the GeoCEF channel and tears down the connection state. Execute does
 * nothing once GeoCefBrowserServices reports a logout. Otherwise it sends an XML logout request
 * through GeoCEFClient and records whether the reply shows success. Then, whatever the reply, it
 * disposes the client, clears the connection flag, session assets and status options, and tells
 * the server the client is disconnected, waiting for the answer. Last, it unregisters the session
 * status items and invokes the disconnect command.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.guido.GuidoLayerEventHandler;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFLogoutRequest;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class GeoCEFLogoutAction implements IAction{
    private final Config config = Config.getInstance();

    /**
     * Serializes the logout request to XML behind the configured XML declaration; on any exception
     * the trace is printed and an empty string returned.
     */
    public String BuildOperationRequest() {
        String strLogoutRequest = "";
        try
        {
            ObjectMapper mapper = new XmlMapper();
            GeoCEFLogoutRequest logoutReq = new GeoCEFLogoutRequest();
            logoutReq.setCname(config.getProperty("POWERBY_CEF_LOGOUT"));
            logoutReq.setCse(config.getProperty("POWERBY_CEF_CSE"));
            logoutReq.setVer(config.getProperty("POWERBY_CEF_VER"));
            logoutReq.setCsever(config.getProperty("POWERBY_CEF_CSEVER"));
            logoutReq.setIid(config.getProperty("POWERBY_CEF_LOGOUT_IID"));
            
            strLogoutRequest = config.getProperty("POWERBY_CEF_XML_VERSION") + mapper.writeValueAsString(logoutReq);
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return strLogoutRequest;
    }
    @Override
    public void Execute(GeoCEFRequest requestObj) {
        // Once a logout has been recorded, further calls do nothing.
        if(!GeoCefBrowserServices.getInstance().getLogoutStatus())
        {
            try
            {
                 String strLogoutRequest = BuildOperationRequest();
                 Config localConfig = Config.getInstance();
                 String commandFile =MyCEFActions.getTimestamp()+  localConfig.getProperty("POWERBY_CEF_LOGOUT_REQUEST");
                 String outPutFile = MyCEFActions.getTimestamp()+ localConfig.getProperty("POWERBY_CEF_LOGOUT_RESPONSE");
                 String strResult = GeoCEFClient.getInstance().sendCommand(strLogoutRequest, commandFile, outPutFile,true);
                 
                 // An empty reply is taken as a completed logout.
                 if(strResult.isEmpty())
                 {
                     GeoCefBrowserServices.getInstance().setLogoutStatus(true);
                 }
                 else
                 {
                    Document doc =  MyCEFActions.GetDOMForXMLString(strResult);
                    NodeList nodes = doc.getElementsByTagName("response");
                    boolean logoutFlag;
                     // A reply with no response element counts as failed. Otherwise the first
                     // element's result attribute must equal the configured success string
                     // exactly, case included.
                     if (nodes.getLength() == 0) {
                         logoutFlag = false;
                     } else {
                         NamedNodeMap attributes = doc.getElementsByTagName("response").item(0).getAttributes();
                         logoutFlag = attributes.getNamedItem("result").getNodeValue().equals(localConfig.getProperty("POWERBY_CEF_SUCCESS_STRING"));
                     }
                     GeoCefBrowserServices.getInstance().setLogoutStatus(logoutFlag);
                     
                 }
                 // Teardown runs whether or not the reply showed success, so the client is
                 // disconnected locally either way.
                 GeoCEFClient.DisposeOldInstance();
                 GeoCefBrowserServices.getInstance().setIEFConnectionFlag(false);
                 MySessionDataModel.getInstance().clearMySessionAssetMap();
                 
                 ClientManager.setSSIOption("IEF_Connection_Status","false");
                 
                 // Sets the same-document option back to true, the value lockECDocuments also sets
                 // before opening documents.
                 ClientManager.setSSIOption("POWERBY_CEF_OPEN_SAME_ECDOC","true");
                 DataBuffer logoutDataBuffer = new DataBuffer();
                 logoutDataBuffer.setStringValue("operation","SetIEFClientConnectionStatus");
                 logoutDataBuffer.setStringValue("isIEFClientConnected","false");
                 logoutDataBuffer.setStringValue("updateCompass","true");
                 Future<DataBuffer> futureOpenDoc  = ExecServerFunction.execAsync("IEFOperation", logoutDataBuffer); 
                 // Blocks until the server answers; a failure there throws and skips the
                 // unregister and disconnect steps below.
                 futureOpenDoc.get();
                 GuidoLayerEventHandler.unregisterMySessionStatusItems();
                 ServerApp app = new ServerApp("3DSPACE IEF DISCONNECT");
                 ClientManager.getSharedInstance().invokeServerCommand(app);
             }
            catch(InterruptedException e)
            {
                // The interrupt flag is set again here. Every failure in this method is only
                // debug-logged, and when it comes before the status is recorded the logout status
                // stays false, so a later Execute tries again.
                Thread.currentThread().interrupt();
                Messager.debug(e.getMessage());
            }
            catch(IEFTryLockTimeoutException | ExecutionException ex)
            {
              Messager.debug(ex.getMessage());
              
            }
            catch(Exception e)
            {
              Messager.debug(e.getMessage());  
            }
        }
       
    }
    
}
