/*
 * Builds a sync-local XML request from the current session assets, sends it through the GeoCEF
 * client and parses the XML reply into a GeoCEFSyncLocalRecognitionResponse. Execute calls
 * BuildOperationRequest first. BuildOperationRequest picks assets by operation and cache flag,
 * drops those in the NEW state, and writes one cadobject per remaining asset with its dirname,
 * filename and cadid. Failures in either step are logged through Messager instead of thrown, so
 * callers get an empty string or a default response.
 */
package com.lannovan.modelbasepowerby.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.request.GeoCEFSyncLocalRecognitionRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFSyncLocalRecognitionResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

public class GeoCEFSyncLocalRecognitionCommand extends UPSCommand {
    /**
     * Suffixes that Execute appends to a timestamp to name the request and response exchange
     * files.
     */
    private static final String POWERBY_CEF_SYNC_LOCAL_REQUEST = "_SyncLocal_Request.xml";
    private static final String POWERBY_CEF_SYNC_LOCAL_RESPONSE = "_SyncLocal_Response.xml";
    /**
     * Config singleton; every property key used in this class is read from it.
     */
    private final Config config = Config.getInstance();

    /**
     * Returns the request XML, or "" if any step throws, because the catch only logs the message.
     * For any operation other than the status command, only the first entry of getListOfCadids is
     * used, so an empty list throws and yields "".
     */
    public String BuildOperationRequest(GeoCEFRequest requestObj) {

        String syncLocalRequest = "";
        try {
            Vector<MySessionAsset> vMSAsset = new Vector<MySessionAsset>();
            // Sync-status operation: cached phids or all session assets; otherwise the first requested cadid
            if(requestObj.getOperation().equalsIgnoreCase(config.getProperty("POWERBY_CEF_SYNC_LOCAL_STATUS_CNAME"))){
                // With the cache flag set, an empty phid list adds no assets, and the request then
                // carries an empty cadobject list.
                if(requestObj.isCacheFlag()){
                List<String> tempStr = requestObj.getPhidsToBeDownloaded();
                if(!tempStr.isEmpty()){
                    for(String phid : tempStr){
                        // A phid missing from the local cache is skipped.
                        MySessionAsset cachedAsset = MySessionDataModel.getInstance().getLocalCacheMap().get(phid);
                        if(cachedAsset != null){
                            vMSAsset.add(cachedAsset);
                        }
                    }
                }
                }else{
                // Without the cache flag, every asset in the session is considered.
                vMSAsset.addAll(MySessionDataModel.getInstance().getAllMySessionAssets());
                }
            }else{
                vMSAsset.add(MySessionDataModel.getInstance().tryGetAssetById(requestObj.getListOfCadids().get(0)));
            }
            List<GeoCEFCadobject> cadobjects = new ArrayList<GeoCEFCadobject>();
            // Statuses equal to NEW are dropped ignoring case. For example, assets with statuses
            // NEW, Modified and new leave only the Modified one.
            List<MySessionAsset> assetWithoutNew =vMSAsset.stream()
            .filter(ma -> !ma.getStatus().equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_NEW.getValue()))
            .collect(Collectors.toList());
            for (MySessionAsset MSAsset : assetWithoutNew) {
                GeoCEFCadobject cadobject = new GeoCEFCadobject();
                cadobject.setDirname(MSAsset.getDirName());
                cadobject.setFilename(MSAsset.getFileName());
                cadobject.setCadid(MSAsset.getCadId());
                cadobjects.add(cadobject);
            }

            // The command name and iid always come from the SYNC_LOCAL_STATUS keys, whatever
            // operation was requested.
            GeoCEFSyncLocalRecognitionRequest operationRequestObj = new GeoCEFSyncLocalRecognitionRequest(
                    config.getProperty("POWERBY_CEF_CSE"), config.getProperty("POWERBY_CEF_SYNC_LOCAL_STATUS_IID"),
                    config.getProperty("POWERBY_CEF_VER"), config.getProperty("POWERBY_CEF_SYNC_LOCAL_STATUS_CNAME"),
                    config.getProperty("POWERBY_CEF_CSEVER"), cadobjects);

            ObjectMapper mapper = new XmlMapper();
            // Jackson's XmlMapper writes no XML declaration by default, so the UTF-8 header is
            // prepended here.
            syncLocalRequest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + mapper.writeValueAsString(operationRequestObj);

        } catch (Exception e) {
            Messager.debug(e.getMessage());
        }
        return syncLocalRequest;

    }

    @Override
    public GeoCEFResponseParent Execute(GeoCEFRequest requestObj) {

        // This default instance is returned unchanged if sending or parsing fails.
        GeoCEFSyncLocalRecognitionResponse response = new GeoCEFSyncLocalRecognitionResponse();
        try {
        	ObjectMapper mapper = new XmlMapper();
        	
        	String synclocalRequestString = BuildOperationRequest(requestObj);
        	
        	// Each exchange file name is a timestamp followed by a fixed suffix; both names go to
        	// sendCommand along with the request XML.
        	String requestFileSynclocal = GeoCefBrowserServices.getTimestamp() + POWERBY_CEF_SYNC_LOCAL_REQUEST;
            String outPutFileSynclocal = GeoCefBrowserServices.getTimestamp() + POWERBY_CEF_SYNC_LOCAL_RESPONSE;                

            String strResultResponse = GeoCEFClient.getInstance().sendCommand(synclocalRequestString, requestFileSynclocal, outPutFileSynclocal);       
             
        	response = mapper.readValue(strResultResponse, GeoCEFSyncLocalRecognitionResponse.class);
		} catch (IEFTryLockTimeoutException iefEx) {
			Messager.warning(iefEx.getMessage());
		} catch (Exception e) {
			Messager.debug(e);
		}

		return response;

        
    }

    
}
