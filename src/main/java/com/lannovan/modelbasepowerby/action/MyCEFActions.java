/*
 * Bridges the embedded platform browser panels and the desktop session. It turns JSON, XML and
 * DataBuffer messages into GeoCEFRequest objects, runs expand, download, reauth and open commands
 * through UPSCommand and GeoCEFClient, and copies the returned cad objects into MySessionDataModel
 * assets. Two pieces of static state are shared: dbforbrowserReady holds a pending
 * open-from-platform request, and tokenMap supports the layer-name builder. Order matters.
 * CallLoginEx sets the PWDBY_3DSPACE_CACHE option that the cache and open methods read afterwards.
 * initMySession injects the session JSON, then reloads the assets, then handles any pending open
 * and clears its buffer.
 */
package com.lannovan.modelbasepowerby.action;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ClientSSIGUIChannel;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.mlt.MLTranslator;
import com.lannovan.modelbasepowerby.basearchitecture.GeoCEFInitMySessionFetchStrategy;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFLifecycleRequestObj;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequestContent;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequestOperationContex;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStreamFormatInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStreamInfo;
import com.lannovan.modelbasepowerby.command.GeoCEFExpandCommand;
import com.lannovan.modelbasepowerby.command.GeoCEFReauthCommand;
import com.lannovan.modelbasepowerby.command.GeoCEFVPMReferenceGenericDownloadCommand;
import com.lannovan.modelbasepowerby.command.UPSCommand;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectAddObjStrToMysessionHandler;
import com.lannovan.modelbasepowerby.request.GeoCEFReauthRequest;
import com.lannovan.modelbasepowerby.request.GeoCEFSendCadDetailsRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFExpandResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFGenericDownloadResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFLockUnlockExResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFReauthResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFReauthResponseURL;
import com.lannovan.modelbasepowerby.response.GeoCEFSendCadObjectDetailResponse;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.modelbasepowerby.ui.CacheDialogForm;
import com.lannovan.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/*
**	SSIGUI PowerBy Actions
*/
public class MyCEFActions {
    
    /**
     * Shared by every caller of this class. setDbforbrowserReady replaces it,
     * openFromPlatformInNewLannovanSession reads it, and clearBuffer nulls its keys one by one.
     */
    static private DataBuffer dbforbrowserReady= new DataBuffer();
    
    /**
     * Replaces the reference; nothing is copied into the old buffer. Passing null makes both
     * openFromPlatformInNewLannovanSession and clearBuffer skip their buffer work.
     */
    public static void setDbforbrowserReady(DataBuffer dbforbrowserReady) {
                                MyCEFActions.dbforbrowserReady = dbforbrowserReady;
    }
    
    
    /**
     * The private constructor means the class is used only through its static members.
     */
    private MyCEFActions() {
    }
    
    
     // GetCachePath
    public static String getPoweredByCachePath()
    {
        // Read from the client option store on each call. CallLoginEx sets this option to the
        // cache root plus a folder named after the 3DSpace host, so the value depends on a login
        // having run.
        return ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE");
    }
    
    // Clean
    public static void cleanCache(File folderToDelete) {
        // listFiles returns null when folderToDelete is not a directory or cannot be read. In that
        // case the loop is skipped and only the delete below runs.
        File[] contents = folderToDelete.listFiles();
        // Rebuilt on every call, including each recursive one, so the current option value decides
        // which entry is spared.
        File cachePath = new File (getPoweredByCachePath());
        if (contents != null) {
            for (File f: contents) {
                // The configured cache folder is never recursed into, so it and its contents stay
                // when it lies inside folderToDelete.
                if (!f.equals(cachePath)) {
                    cleanCache(f);
                }
            }
        }
        // File.delete returns false rather than throwing, and the result is ignored. A folder that
        // still holds files, such as a parent of the spared cache folder, stays in place.
        folderToDelete.delete();
    }   
    
    /**
     * Returns "" for any source other than ENOTASK_AP (case ignored). Callers treat "" as "keep
     * the mode already set".
     */
    private static String isSourceEnoCollabTask(String l_source)
    {
        String l_mode ="";
            if (l_source.equalsIgnoreCase("ENOTASK_AP")) {
                // The Control-key flag is consumed here by resetting it to false. Only the first
                // ENOTASK_AP drop after the key press gets appendToCurrentLayer; later drops get
                // "none".
                if (GeoCefBrowserServices.getInstance().isIsControlKeyPressed()) {
                    l_mode = "appendToCurrentLayer";
                    GeoCefBrowserServices.getInstance().setIsControlKeyPressed(false);
                }
                else {
                    l_mode = "none";
                }
            }
                
       return l_mode;
    }
    
    // Function to open the dropped document from 3dspace in Lannovan 3Dx session.
    public static void dragDropFileOpenFromIEFClient(String p_droppedRequestData, String p_mode) {
        
        try{
            ClientSSIGUIChannel channel = ClientManager.getSSIGUIChannel();
            // An activity still on the cancel stack is cancelled before the dropped data is
            // handled, so the new open does not start while it is pending.
            if (channel != null && !channel.isCancelStackEmpty()) {
                ClientManager cm = ClientManager.getSharedInstance();
                cm.cancelCurrentActivity();
            }
            ObjectMapper mapper = new JsonMapper();
            // The dropped text is one JSON object mapped to a single GeoCEFRequestContent.
            // Malformed JSON throws IOException, which the catch below only logs, so nothing
            // opens.
            GeoCEFRequestContent content = mapper.readValue(p_droppedRequestData, GeoCEFRequestContent.class);
            // Create request object
            GeoCEFRequest request = new GeoCEFRequest(new GeoCEFRequestContent[]{content});
            // The caller's mode is set first. For the non-ECDOC part it may be overwritten further
            // down by the ENO task check.
            request.setMode(p_mode);
            request.setOperation(Config.Command.POWERBY_CEF_DRAGANDDROP_ACTION.getValue());
            
            // The boolean chooses ids of the ECDOC type (true) or of every other type (false). The
            // two lists split one request, and each part goes to its own action.
            List<String> listOfECDocument = request.getListOfObjectIdOfType(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue(),true);
            if(!listOfECDocument.isEmpty())
            {
                GeoCEFOpenECDocumentAction openECDocumentAction = new GeoCEFOpenECDocumentAction();
                // ECDOC objects always open with the caller's p_mode; the ENO task mode below does
                // not reach them.
                openECDocumentAction.ExecuteWithProgress(listOfECDocument, p_mode);
            }
            // Computed from the same request after the ECDOC action has run, so a drop holding
            // both kinds opens documents first and other objects second.
            List<String> listOfRequestedExcetpECDocument = request.getListOfObjectIdOfType(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue(),false);
            if(!listOfRequestedExcetpECDocument.isEmpty())
            {
                // For example, source "ENOTASK_AP" with Control held gives "appendToCurrentLayer",
                // and without Control gives "none". Any other source gives "", which leaves p_mode
                // on the request.
                String modeForEnoTask = isSourceEnoCollabTask(content.getSource());
                if(!modeForEnoTask.isEmpty())
                    request.setMode(modeForEnoTask);
                GeoCEFOpenProgressAction openProgressAction = new GeoCEFOpenProgressAction();
                // The whole request, including the ECDOC content, is passed to the progress
                // action.
                openProgressAction.Execute(request);
            }
        } 
        catch (IOException ex) {
            Messager.debug(ex);
        } 
    }

    // To show Cache Dialog
    public static void showCacheDialog() {
        // The dialog singleton is fetched and shown on the Swing event thread. This method returns
        // before the dialog appears.
        SwingUtilities.invokeLater(() -> {
            CacheDialogForm cacheDlg = CacheDialogForm.getInstance();
            cacheDlg.showMSCacheDialog();
        });
    }

    
    // Set modified value and populate message on failure
    public static void setModifiedAssetValues(GeoCEFLockUnlockExResponse resp) {
        try 
        {
            // retrieving success and failure list after executing checkout / Checkin action
            List<GeoCEFCadobject> nodesSuccess = resp.getSuccessList();
            // Null success or failure lists count as empty: their counts stay 0 and the matching
            // loop is skipped.
            List<GeoCEFCadobject> nodesFailure = resp.getFailureList();

            int listSize = 0;
            int nodeCount = 0;
            
            if (nodesSuccess != null)
                listSize = nodesSuccess.size();
            if (nodesFailure != null)
                nodeCount = nodesFailure.size();

            /*******Setting IsLocked,lockedBy,cadId values in MySession Map for locked asset********/
            
            // For success nodes
            for (int nLoop = 0; nLoop < listSize; nLoop++) {
                GeoCEFCadobject cadObjSuccess = nodesSuccess.get(nLoop);
                
                // A success entry whose phid is not in the session is skipped without any message.
                MySessionAsset assetLatest = MySessionDataModel.getInstance().tryGetAssetById(cadObjSuccess.getPhid());
                if (null != assetLatest) {
                    assetLatest.setCadId(cadObjSuccess.getCadid());
                    assetLatest.setLockedBy(cadObjSuccess.getLockedby());
                    // Any islocked text other than "true" (case ignored) marks the asset unlocked.
                    assetLatest.setIsLocked(cadObjSuccess.getIslocked().equalsIgnoreCase("true"));
                    // The busid can change after checkin or checkout. The map update that follows
                    // re-registers the asset under its phid with the new values.
                    assetLatest.setBusId(cadObjSuccess.getBusid());
                // update the new busid in MysessionAsset map
                MySessionDataModel.getInstance().updateIdToMySessionAssetMap((cadObjSuccess.getPhid()),assetLatest);
                }
            }

            /*******failure nodes*******/
            for (int nLoop = 0; nLoop < nodeCount; nLoop++) {
                GeoCEFCadobject cadObjFailure = nodesFailure.get(nLoop);
                
                // A failure entry only produces a warning naming the asset's file and the server's
                // reason. The asset's lock fields are left unchanged.
                MySessionAsset assetLatest = MySessionDataModel.getInstance().tryGetAssetById(cadObjFailure.getPhid());
                if (null != assetLatest) {
                    String fileNamesList = "";
                    fileNamesList = assetLatest.getFileName();
                    Messager.warning("CallLockUnlockFile : Operation cannot be performed for file " + fileNamesList + ". " + cadObjFailure.getReason());
                }
            }

        } catch (DOMException ex) {
            // Only DOMException is caught here; other runtime errors from the response lists
            // propagate to the caller.
            Messager.debug(ex);
        }
    }
    
    // To expand GeoCEF objects from File Browser
    public static GeoCEFExpandResponse expandFromFileBrowser(String objectId) {
        // get config instance
        Config config = Config.getInstance();
        // The expand request carries a single content entry holding only the phid.
        GeoCEFRequestContent content = new GeoCEFRequestContent();
        content.setPhid(objectId);

        // Generate the GeoCEF expand request
        GeoCEFRequest requestObj = new GeoCEFRequest(new GeoCEFRequestContent[]{content});
        // The operation name comes from the config properties, not from the Config.Command values
        // used in the drag-and-drop path.
        requestObj.setOperation(config.getProperty("POWERBY_CEF_FILEBROWSER_EXPAND_ACTION"));

        // Execute expand using GeoCEF Command
        UPSCommand expandOperation = new GeoCEFExpandCommand("0");
        // The cast assumes GeoCEFExpandCommand returns a GeoCEFExpandResponse; any other result
        // type raises ClassCastException here.
        return (GeoCEFExpandResponse) expandOperation.Execute(requestObj);
    }

    // Retrieve the Phid of all the selected assets from File Browser
    public static Map<String, List<String>> getphidsToBeDownloaded(GeoCEFExpandResponse expandResponse) {
        Config config = Config.getInstance();
        List<GeoCEFCadobject> cadobjectlist = expandResponse.GetCadObjectList();
        // The returned map always has the three keys "sdm", "gds" and "pointcloud", and each list
        // may be empty.
        Map<String, List<String>> PhidsListMap = new HashMap<>();
        List<String> phidsToBeDownloaded = new ArrayList<>();
        List<String> geosicenceDatasetphidList = new ArrayList<>();
        List<String> pointClouddataPhidList = new ArrayList<>();
        
        // Compare the selected asset MxType and create list of the respective Assets's phid
        for (GeoCEFCadobject cadobject : cadobjectlist) {
            // Lannovan-origin objects go to the "sdm" list when flagged for download or typed
            // differently from the configured type; others are sorted by mxtype, and objects
            // matching nothing are dropped.
            if (cadobject.getCadorigin() != null && cadobject.getCadorigin().equalsIgnoreCase("[LANNOVAN]")) {
                // A Lannovan-origin object with a null type and a download flag other than "true"
                // goes into no list. Lannovan-origin objects never reach the gds or point-cloud
                // branches.
                if ((cadobject.getDownload() != null && cadobject.getDownload().equalsIgnoreCase("true"))
                 || ((cadobject.getType() != null && !cadobject.getType().equalsIgnoreCase(config.getProperty("POWERBY_CEF_CADOBJECT_TYPE"))) 
                 || (cadobject.getType() != null && cadobject.getCadorigin().equals(Config.Command.POWERBY_CEF_CADORIGIN_LANNOVAN.getValue())))) {
                    phidsToBeDownloaded.add(cadobject.getPhid());
                }
            } else if (cadobject.getMxtype() != null && cadobject.getMxtype().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_GDS.getValue())) {
                // Type matching ignores case. A non-Lannovan object with a null mxtype, or with
                // another mxtype, is left out of all three lists.
                geosicenceDatasetphidList.add(cadobject.getPhid());
            } else if (cadobject.getMxtype() != null && cadobject.getMxtype().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_POINTCLOUD.getValue())) {
                pointClouddataPhidList.add(cadobject.getPhid());
            }
        }
        PhidsListMap.put("sdm", phidsToBeDownloaded);
        PhidsListMap.put("gds", geosicenceDatasetphidList);
        PhidsListMap.put("pointcloud", pointClouddataPhidList);
        return PhidsListMap;
    }

    // Retrieve the Phid of all the selected assets from Progress Dialog
    public static Map<String, List<String>> getphidsToBeDownloadedFromPESite(GeoCEFExpandResponse expandResponse, GeoCEFRequest requestObj) {
        Map<String, List<String>> PhidsListMap = new HashMap<>();
        // phidsToBeDownloaded is whatever list getSelectedPhids returns. The removals below act on
        // that list, and the same list becomes the "sdm" result.
        List<String> phidsToBeDownloaded = requestObj.getSelectedPhids();
        List<String> geosicenceDatasetphidList = new ArrayList<>();
        List<String> pointClouddataPhidList = new ArrayList<>();
        
        // Compare the selected asset MxType and create list of the respective Assets's phid
        List<GeoCEFCadobject> cadobjectlist = expandResponse.GetCadObjectList();
        // phidsToBeDownloaded starts as the request's selected phids; the selected GDS and
        // point-cloud objects move from it, and from the selection map, to their own lists.
        for (GeoCEFCadobject cadobject : cadobjectlist) {
            String cadId = cadobject.getPhid();
            // Only selected phids are moved. For example, selected [A, B] where B is a GDS object
            // gives sdm [A], gds [B], pointcloud [].
            if (phidsToBeDownloaded.contains(cadId) && cadobject.getMxtype().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_GDS.getValue())) {
                phidsToBeDownloaded.remove(cadId);

                // The moved phid is also removed from the request's selected-id map, so later
                // users of that map no longer find it as a selected id.
                if (requestObj.getSelectedIdsToPhidsMap().containsKey(cadId)) 
                {
                    requestObj.getSelectedIdsToPhidsMap().remove(cadId);
                }
                geosicenceDatasetphidList.add(cadobject.getPhid());
            } else if (phidsToBeDownloaded.contains(cadId) && cadobject.getMxtype().equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_POINTCLOUD.getValue())) {
                // Point-cloud objects follow the same steps as GDS objects: they are removed from
                // the selection list and the selection map, then added to their own list.
                phidsToBeDownloaded.remove(cadId);
                if (requestObj.getSelectedIdsToPhidsMap().containsKey(cadId)) {
                    requestObj.getSelectedIdsToPhidsMap().remove(cadId);
                }
                pointClouddataPhidList.add(cadobject.getPhid());
            }
        }
        // Uses the same three keys as getphidsToBeDownloaded, so callers can read either result
        // the same way.
        PhidsListMap.put("sdm", phidsToBeDownloaded);
        PhidsListMap.put("gds", geosicenceDatasetphidList);
        PhidsListMap.put("pointcloud", pointClouddataPhidList);
        return PhidsListMap;
    }

    /**
     * Maps each phid to its up-to-date "sdm" streams from the object's SDM format. Objects already
     * in the session, objects of Lannovan origin, and objects with a null cadorigin get no entry.
     */
    public static Map<String, List< GeoCEFStreamInfo>> getStreamInfoToBeDownloadedFromDerviedOutput(GeoCEFExpandResponse p_expandResponse) {
        Map<String, List< GeoCEFStreamInfo>> objectToDerivedOutPut = new HashMap<>();
        List<GeoCEFCadobject> cadobjectlist = p_expandResponse.GetCadObjectList();
        for (GeoCEFCadobject cadobject : cadobjectlist) {
            String phid = "";
            List<GeoCEFStreamFormatInfo> streamFormatInfo = new ArrayList<>();
            // Objects with a null cadorigin are skipped entirely, with no warning.
            if (cadobject.getCadorigin() != null) {
                // Only objects of non-Lannovan origin are looked at; an object already in the
                // session only gives a warning.
                if (!cadobject.getCadorigin().equalsIgnoreCase("[" + "LANNOVAN" + "]") || cadobject.getCadorigin().isEmpty()) {
                    phid = cadobject.getPhid();
                    if (!MySessionDataModel.getInstance().doesAssetExistInMySessionMap(phid)) {
                        streamFormatInfo = cadobject.getStreamformatinfo();
                        // An object with no stream format list adds nothing and gives no warning.
                        if (streamFormatInfo != null) {
                         List<GeoCEFStreamInfo> streaminfo = new ArrayList<>();
                         List<GeoCEFStreamInfo> streaminfoOfSDM= new ArrayList<>();
                            for (GeoCEFStreamFormatInfo stream : streamFormatInfo) {
                                // Only the format named SDM (case ignored) is read; streams of
                                // other formats are ignored.
                                if (stream.getFormat().equalsIgnoreCase("SDM")) {
                                    streaminfo = stream.getStreaminfo();
                                    for (GeoCEFStreamInfo sInfo : streaminfo) {
                                        // A stream is kept only when its status is UPTODATE and
                                        // its kind is sdm. Every other stream in the SDM format
                                        // raises a warning, so one object can raise several.
                                        if(sInfo.getStatus().equalsIgnoreCase("UPTODATE") && sInfo.getStreamkind().equalsIgnoreCase("sdm"))
                                        {
                                            streaminfoOfSDM.add(sInfo);
                                        }
                                        else
                                        {
                                            String warningDerivedOP = "";
                                        	try {
												// If looking up the translation throws, the text
												// stays empty and the finally block still issues the
												// warning.
												warningDerivedOP = ClientManager.getMLT().getMessageTranslation("POWERBY_DOWNLOAD_DERIVED_OUTPUT_FAILURE").get();
											} catch (Exception e) {
												e.printStackTrace();
											}
                                        	finally {
                                        		Messager.warning(warningDerivedOP);
                                        	}
                                          
                                        }
                                    }
                                    // An object whose SDM format has no usable stream is left out
                                    // of the map rather than given an empty list.
                                    if(streaminfoOfSDM.size() > 0) {
                                    	objectToDerivedOutPut.put(phid, streaminfoOfSDM);
                                    }
                                    
                                }
                            }
                        }
                    } else {
                        // An object already in the session is not offered for download again. The
                        // warning text is passed exactly as written.
                        Messager.warning("SessionContainsAsset");
                    }
                }
            }
        }
        return objectToDerivedOutPut;
    }

    // Get the first node in case of single select from search and create list
    public static void selectedNodeOnDnDFromSearch(NodeList nodeListFromsearch, List<Node> selectedNode) {
        // item(0) returns null on an empty NodeList, so callers must pass at least one node. Only
        // that first node is examined.
        Node node = nodeListFromsearch.item(0);
        NamedNodeMap attributes = node.getAttributes();
        // The node is added only when it has a cadid attribute; otherwise selectedNode is left
        // unchanged.
        if (attributes != null && attributes.getLength() > 0 && attributes.getNamedItem("cadid") != null) {
            selectedNode.add(node);
        }
    }

    // Generate download stream request and invoke the download 
    public static GeoCEFGenericDownloadResponse downloadFromFileBrowser(GeoCEFExpandResponse expandResponse) {
   
        // Stays null when the expand result does not match the configured success string, so
        // callers must handle a null response.
        GeoCEFGenericDownloadResponse downloadResponse = null;
        Config config = Config.getInstance();

        // The result text is compared with the configured success string, ignoring case.
        if (expandResponse.getResult().equalsIgnoreCase(config.getProperty("POWERBY_CEF_SUCCESS_STRING"))) {
            List<String> phidsToBeDownloaded = new ArrayList<>();
            // Only the "sdm" list is sent to this download command. The gds and point-cloud lists
            // from the same map are not used here.
            phidsToBeDownloaded = getphidsToBeDownloaded(expandResponse).get("sdm");

            GeoCEFRequestContent content = new GeoCEFRequestContent();
            content.setPhidsToBeDownloaded(phidsToBeDownloaded);

            // Create request
            GeoCEFRequest requestObj = new GeoCEFRequest(new GeoCEFRequestContent[]{content});
            // The download runs as an asynchronous request, and the command is built without the
            // progress-status command (false).
            requestObj.setAsynchronous(true);

            boolean useProgressStatusCommand = false;
            UPSCommand downloadOperation = new GeoCEFVPMReferenceGenericDownloadCommand(useProgressStatusCommand);
            downloadResponse = (GeoCEFGenericDownloadResponse) downloadOperation.Execute(requestObj);
        }
        return downloadResponse;
    }
    
    /**
     * Builds a layer name from the PWDBY_LAYER_NAME_FORMAT option. Tokens such as #TI# or #fn# are
     * replaced with asset values, the result is lower-cased and cut to 64 characters, and a
     * numeric suffix is added when another asset already uses the name.
     */
    public static String ConstructLayerName(MySessionAsset p_layerAsset)
    {
        StringBuffer layerName = new StringBuffer();

        String nameSetting = ClientManager.getSSIOption("PWDBY_LAYER_NAME_FORMAT");

        // nameTokenPattern is a static field declared further down. Static initialisation finishes
        // before any method runs, so it is set here.
        Matcher matcher = nameTokenPattern.matcher(nameSetting);

        while (matcher.find())
        {
            // appendReplacement with "" copies the text between the previous match and this token
            // and drops the token itself. The asset value is then appended directly, so '$' or '\'
            // in asset values is not read as a group reference.
            matcher.appendReplacement(layerName, "");
            // For example, the format "#NA#-#RE#" with name "Pit" and revision "A.1" gives
            // "Pit-a_1", which is lower-cased below to "pit-a_1".
            layerName.append(GetReplacement(matcher.group(1), p_layerAsset));
        }

        matcher.appendTail(layerName);
        // Both the literal format text and the asset values are lower-cased, using the default
        // locale.
        String name = layerName.toString().toLowerCase();
        if (name.length() > 64)
        {
            // Only the base name is cut here; a suffix added below is not cut again.
            name = name.substring(0, 64);
        }
        //if name already exist
        if (!MySessionDataModel.getInstance().doesLayerNameExistForPhid(p_layerAsset.getPhid()) && MySessionDataModel.getInstance().doesLayerNameExist(name))
        {
            // The suffix is added to the full untruncated name, e.g. base "pit" with "pit" and
            // "pit_1" taken gives "pit_2"; a '%' in the asset values is escaped for String.format.
            String dupelicateFormat = layerName.toString().replace("%", "%%").concat("_%d").toLowerCase();

            // Reached only when doesLayerNameExistForPhid is false for this phid and the name is
            // already taken. The suffix goes onto the full untruncated base, and counting starts
            // at 1, so the first candidate is base_1.
            int i = 1;
            do
            {
                // The loop keeps raising the number until doesLayerNameExist is false, so it stops
                // at the first free suffix.
                name = String.format(dupelicateFormat, i);
                i++;
            } while (MySessionDataModel.getInstance().doesLayerNameExist(name));

          // Only the final candidate is checked against 64 characters. For example, a 63-character
          // base gives a 65-character "_1" name, so the error is shown and "" is returned.
          if (name.length() > 64)
          {
              Messager.error("POWERBY_NO_UNIQUE_LAYER_NAME");
              return ""; 
          }
        }
        return name;
    }

    /**
     * Returns JOptionPane's option index: 0 for the first (yes) button, 1 for the second, or
     * JOptionPane.CLOSED_OPTION (-1) when the dialog is closed without a choice.
     */
    public static int showOverwriteConfirmationDialog(String p_title,String p_msg)
    {
        String okMsg = "" ;
    	String cancelMsg = "" ;
        boolean translationFlag = false;
    	try {
    		// The button texts, and then the title and message used as message keys, are
    		// translated in turn.
    		okMsg = ClientManager.getMLT().getMessageTranslation("YES").get();
    		cancelMsg = ClientManager.getMLT().getMessageTranslation("NO").get();
            
            /*Title and msg internationalization*/
            p_title = ClientManager.getMLT().getMessageTranslation(p_title).get();
            // The incoming p_title and p_msg are treated as message keys and replaced by their
            // translations.
            p_msg = ClientManager.getMLT().getMessageTranslation(p_msg).get();
            
		} catch (Exception e) {  
		        // A failure in any of the four lookups discards every translation, including those
		        // already fetched. All four fixed English texts are then used.
		        translationFlag = true;
            }finally {
                if (translationFlag) {
                    okMsg = "YES";
                    cancelMsg ="No";
                    p_title= "Confirmation";
                    p_msg = "Do you want to overwrite file?" ;
                    translationFlag = false;
                }
            }
        Object[] yesNoOptions = {okMsg, cancelMsg};
        // A null parent places the dialog independently of any frame. showOptionDialog is modal
        // and returns only after the user answers or closes it.
        return JOptionPane.showOptionDialog(null, p_msg, p_title,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        yesNoOptions,
                        yesNoOptions[0]);
    }
    
    /**
     * Expands one phid with the open-local-file-from-server operation and builds a MySessionAsset,
     * with a layer name, from the first returned object. Returns null on any exception.
     */
    public static MySessionAsset getAssetFromServerForPhid(String p_phid)
    {
        Config config = Config.getInstance();
        GeoCEFRequestContent content = new GeoCEFRequestContent();
        content.setPhid(p_phid);
        GeoCEFRequest reqObject =  new GeoCEFRequest(new GeoCEFRequestContent[]{content});
        reqObject.setOperation(config.getProperty("POWERBY_CEF_OPEN_LOCAL_FILE_FROM_SERVER"));
        
        // Built with the no-argument constructor, unlike the "0" variant used by
        // expandFromFileBrowser.
        UPSCommand expandOperation = new GeoCEFExpandCommand();
        
        GeoCEFExpandResponse expandResponse = (GeoCEFExpandResponse)expandOperation.Execute(reqObject);
        String errorCode = null;
        String reason = null;
        try
        {
            errorCode = expandResponse.getErrorcode();
            reason = expandResponse.getReason();
            // A non-empty error code is only logged. The method still tries to build the asset and
            // falls into the catch if the object list is empty or null.
            if (errorCode != null && !errorCode.isEmpty())
            {
                Messager.debug("In MyCEFActions.getAssetFromServerForPhid. GeoCEFExpandResponse error code: "
                        + errorCode + ", reason: " + reason);
            }
            
            MySessionAsset asset = new MySessionAsset();
            // Only the first cad object in the response is used.
            addMySesseionAsset(expandResponse.GetCadObjectList().get(0), asset);
            // The layer name is built after the fields are copied, because its tokens read the
            // title, name, revision, file name and maturity set by addMySesseionAsset.
            String layerName = ConstructLayerName(asset);
            asset.setLayerName(layerName);
            return asset;
        }
        catch(Exception ex)
        {
            Messager.debug("In MyCEFActions.getAssetFromServerForPhid. GeoCEFExpandResponse error code: "
                  + errorCode + ", reason: " + reason + ". Exception: " + ex.getMessage());
            
            // Null tells the caller the fetch failed; the cause appears only in the debug log.
            return null;
        }
    }
    
    /**
     * Matches exactly one of six two-letter codes between '#' signs, ignoring case, with the code
     * in group 1. Any other #...# text stays in the name as written.
     */
    private static final Pattern nameTokenPattern = Pattern.compile("(?:#(TI|NA|RE|EX|FN|MA)#)",
            Pattern.CASE_INSENSITIVE);
    
    /**
     * Filled once by GetReplacement on its first call and reused after that.
     */
    private static HashMap<String, nameToken> tokenMap;

    /**
     * Each constant matches one token code in nameTokenPattern and one case in GetReplacement.
     */
    private enum nameToken { TITLE, NAME, REVISION, EXTENSION, FILENAME, MATURITY };
    
    /**
     * token is always group 1 of nameTokenPattern, so after upper-casing it is one of the six keys
     * placed in tokenMap.
     */
    private static String GetReplacement(String token, MySessionAsset asset)
    {
        if (tokenMap == null)
        {
            tokenMap = new HashMap<String, nameToken>();
            tokenMap.put("TI", nameToken.TITLE);
            tokenMap.put("NA", nameToken.NAME);
            tokenMap.put("RE", nameToken.REVISION);
            tokenMap.put("EX", nameToken.EXTENSION);
            tokenMap.put("FN", nameToken.FILENAME);
            tokenMap.put("MA", nameToken.MATURITY);
        }

        // tokens are matched case-insensitively, the map keys are upper case
        switch (tokenMap.get(token.toUpperCase(Locale.ROOT)))
        {
            // Title, name and maturity are returned as stored. Only the revision is changed before
            // use.
            case TITLE:
                return asset.getTitle();
            case NAME:
                return asset.getName();
            case REVISION:
                // For example, the revision "A.1" gives "a_1".
                return asset.getBusRevision().replace(".", "_").toLowerCase();
            case EXTENSION:
                // The extension and the base file name are both taken from the asset's file name
                // through FileUtils.
                return FileUtils.getExtension(asset.getFileName());
            case FILENAME:
                return FileUtils.getFileNameNoExtension(asset.getFileName());
            case MATURITY:
                return asset.getMaturityState();
            default:
                // Not reached for tokens matched by nameTokenPattern, since each of the six maps
                // to an enum constant.
                return "";

        }
    }
 
    // to get the XML Dom object from string
    
    public static Document GetDOMForXMLString(String content) {
       
    	// Returns null when factory setup or parsing fails; the exception is only printed.
    	Document doc = null;	
        try
        {
            	// The XML text is read from memory through a StringReader, not from a file or URL.
            	InputSource responseSource = new InputSource(new StringReader(content));
            	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            	// keep external entities and DTDs out of the parsed content
            	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            	// Entity references are not expanded into the DOM.
            	factory.setExpandEntityReferences(false);
            	DocumentBuilder builder = factory.newDocumentBuilder();
                // The builder is created after the features are set, so the parse uses them.
                doc = builder.parse(responseSource);       
            
        } catch (Exception ex) {
                   ex.printStackTrace();
        }
        return doc;
    }

    // Check Login Authentication with the current credential and get a actualUrl from logged in Space
    public static String CallLoginEx() {

        // Stays "" unless login succeeds and the reauth response carries a casTransient with a
        // URL. An empty result also skips every connection and cache step below.
        String mySessionURL = "";
        boolean flagFile = false;
        try {
            // Check authentication
            GeoCEFRequest requestobj = new GeoCEFRequest();
            // loginResult is read from the action after Execute has run, so Execute must come
            // first.
            GeoCEFLoginExAction loginAction = new GeoCEFLoginExAction();
            loginAction.Execute(requestobj);
            String loginResult = loginAction.getLoginResult();
            // The login result must be "success" (case ignored) before the reauth command is sent.
            if (loginResult != null && loginResult.equalsIgnoreCase("success")) {
                // Fetch the reauth URL
                GeoCEFReauthCommand reauthOperation = new GeoCEFReauthCommand();
                GeoCEFReauthResponse reauthresponse = (GeoCEFReauthResponse) reauthOperation.Execute(new GeoCEFRequest());
                ObjectMapper mapper = new JsonMapper();
                // casTransient is a JSON string inside the reauth response, so it is parsed a
                // second time to get the URL.
                String casTransient = reauthresponse.getCasTransient();
                if (casTransient != null) {
                    GeoCEFReauthResponseURL reauthURL = mapper.readValue(casTransient, GeoCEFReauthResponseURL.class);
                    mySessionURL = reauthURL.getX3ds_reauth_url();
                }
            }

        } catch (Exception e) {
            // Any exception from login, reauth or parsing leaves mySessionURL as "", which skips
            // the steps below.
            e.printStackTrace();

        }
        // Everything from here on runs only after a reauth URL has been obtained.
        if (!mySessionURL.isEmpty()) 
        {
            // set the flag to false
            GeoCefBrowserServices.getInstance().setLogoutStatus(false);

            // The connection is marked in the local services first, then reported to the server
            // through the IEFOperation function.
            GeoCefBrowserServices.getInstance().setIEFConnectionFlag(true);
            DataBuffer loginBuffer = new DataBuffer();
            loginBuffer.setStringValue("operation", "SetIEFClientConnectionStatus");
            loginBuffer.setStringValue("isIEFClientConnected", "true");//IEF Client is connected using LoginEx
            loginBuffer.setStringValue("updateCompass", "true");
            Future<DataBuffer> futurelogin = ExecServerFunction.execAsync("IEFOperation", loginBuffer);
            try {
                     // Waits for the server call to finish; the returned buffer is not read.
                     futurelogin.get();
            } 
            catch (InterruptedException ex) {
                // Restores the interrupt flag so callers further up the stack can still see it.
                Thread.currentThread().interrupt();
                Messager.debug(ex.getMessage());
            } 
            catch (ExecutionException ex) {
                Messager.debug(ex.getMessage());
            }
            finally
            {
            // To create 3Dspace Root Folder 
            try {
                    // Runs in the finally block, so the cache folder option is set whether or not
                    // the server call succeeded.
                    String poweredByCachePath = ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE_ROOT");
                    Path path = Paths.get(poweredByCachePath);
                    URL space = new URL(ClientManager.getSSIOption("PoweredByURL_3DSpace"));
                    // getAuthority gives the host plus the port when the URL has one, and
                    // replacing ':' turns "host:port" into "host_port", a usable folder name.
                    String spaceURLFolderFormat = space.getAuthority();
                    // converting the SpaceURL:PortNo format into a folder name
                    String spaceURLFolder = spaceURLFolderFormat.replace(":", "_");
                    // Path.endsWith compares whole name elements, so the option is changed only
                    // when the root path does not already end with that folder.
                    if (!path.endsWith(spaceURLFolder)) {
                        // create folder corresponding to each SpaceURL
                        String cacheFilePathWithSpaceURL = poweredByCachePath + File.separator + spaceURLFolder;
                        // Once set, this value is what getPoweredByCachePath, cleanCache and
                        // openFileFromplatform use as the cache path.
                        ClientManager.setSSIOption("PWDBY_3DSPACE_CACHE", cacheFilePathWithSpaceURL, "true");

                    }
                } catch (IOException ex) {
                    // MalformedURLException is an IOException, so a bad 3DSpace URL option is only
                    // logged and the cache option stays unchanged.
                    Messager.debug(ex);
                }    
            }
        }
        return mySessionURL;
    }
    
    public static void RemoveNodeFromList(String istrPHID)
    {
        // Forwards to the shared init-session object held by the GeoCEFInitMySessionFetchStrategy
        // singleton.
        GeoCEFInitMySessionFetchStrategy.getInstance().getInitMySessionObject().removeNodeFromList(istrPHID);
    }
    
    public static void ClearNodesFromList()
    {
       // Clears every node from the same shared init-session object that RemoveNodeFromList edits.
       GeoCEFInitMySessionFetchStrategy.getInstance().getInitMySessionObject().clearNodesFromList();
    }
 
    // Date conversion
    public static String ConvertSecondsToDate(String dateInSeconds)
    {
        // Null or empty input returns "".
        String dateTime="";
        if(dateInSeconds != null && !dateInSeconds.isEmpty()){
            try
            {
                 Calendar calendar = Calendar.getInstance();
                 // The input is taken as seconds since the epoch and multiplied by 1000 for
                 // milliseconds. For example, "86400" is one day after the epoch, shown in the
                 // JVM's default time zone.
                 long milliSeconds = Long.parseLong(dateInSeconds) * 1000;
                 calendar.setTimeInMillis(milliSeconds); 
                 // Month, day and hour have no zero padding, and the 12-hour clock uses the AM/PM
                 // marker of the default locale.
                 DateFormat formatter = new SimpleDateFormat("M/d/yyyy, h:mm:ss aa");
                 dateTime = formatter.format(calendar.getTime());
            }
             catch(IllegalArgumentException ex){
                 // NumberFormatException extends IllegalArgumentException, so non-numeric text
                 // comes back unchanged.
                 dateTime = dateInSeconds;
            }          
        }
        return dateTime; 
    }

    // open file from ecdocuments panel and filebrowser section
    public static void openFileFromplatform(String physicalID, String documentType, String mode) {
        // The cache path comes from the option set during CallLoginEx, and each physical id gets
        // its own subfolder.
        String poweredByCachePath = getPoweredByCachePath();
        // The subfolder is joined with a backslash, the Windows path separator.
        String downloadFolderPath = poweredByCachePath + "\\" + physicalID;
        Config config = Config.getInstance();
        try {
            // open lannovan assets from file browser panel
            if (!documentType.equals(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
                // if the asset is derived output then get the object type using send cad details request
                if (documentType.isEmpty()) {
                    // The details request carries one cad object whose cadid and phid are both the
                    // physical id. An empty documentType sends it, to learn the object's bustype.
                    List<GeoCEFCadobject> cadobjects = new ArrayList<>();
                    GeoCEFCadobject cadobject = new GeoCEFCadobject();
                    cadobject.setCadid(physicalID);
                    cadobject.setPhid(physicalID);
                    cadobjects.add(cadobject);
                    // create request obj for sending send Caddetails Request
                    GeoCEFSendCadDetailsRequest operationRequestObj = new GeoCEFSendCadDetailsRequest(
                            config.getProperty("POWERBY_CEF_CSEVER"),
                            config.getProperty("POWERBY_CEF_CSE"),
                            config.getProperty("POWERBY_CEF_VER"),
                            config.getProperty("POWERBY_CEF_CADOBJDETAILS_CNAME"),
                            config.getProperty("POWERBY_CEF_CADOBJDETAILS_IID"),
                            "true",
                            "true",
                            cadobjects);
                    
                    // The same XmlMapper writes the request and reads the response.
                    ObjectMapper mapper = new XmlMapper();
                    GeoCEFSendCadObjectDetailResponse cadobjDetailsResponse = new GeoCEFSendCadObjectDetailResponse();
                    
                    // get the XML of the send cad details request            
                    String sendCadDetailsRequest = config.getProperty("POWERBY_CEF_XML_DOCUMENT_DECLARATION") + mapper.writeValueAsString(operationRequestObj);
                    
                    // Request and response file names are prefixed with the HH.mm.ss time of day
                    // from getTimestamp.
                    String sRequestFilePath = getTimestamp() + config.getProperty("POWERBY_CEF_CADOBJDETAILS_REQUEST");                    
                    String sResponseFilePath = getTimestamp() +config.getProperty("POWERBY_CEF_CADOBJDETAILS_RESPONSE");
                    // GeoCEFClient sends the XML request and returns the reply as text.
                    String sCadObjDetailsResponse = GeoCEFClient.getInstance().sendCommand(sendCadDetailsRequest, sRequestFilePath, sResponseFilePath);       
                    cadobjDetailsResponse = mapper.readValue(sCadObjDetailsResponse, GeoCEFSendCadObjectDetailResponse.class);
                    for (GeoCEFCadobject cadObject : cadobjDetailsResponse.GetCadObjects()) {
                        // Each returned object reopens the same physical id with its bustype as
                        // the document type. A non-empty bustype then takes the setObject branch
                        // or the ECDOC branch.
                        openFileFromplatform(physicalID, cadObject.getBustype(), mode);
                    }
                } else {
                    // %1$s takes the mode and %2$s the physical id. For example, mode "none" and
                    // id "X" put "none" and "X" into the open/setObject request text.
                    String request = "{\"operation\":\"open/setObject\",\"operationVersion\":\"1.0\",\"mode\":\"%1$s\",\"content\":[{\"phid\":\"%2$s\"}]};";
                    String requestBuild = String.format(request, mode, physicalID);
                    // The built request goes through the shared request-operation context, the
                    // same path used for requests from the browser.
                    GeoCEFRequestOperationContex.getInstance().processRequest(requestBuild);
                }
                // open ec documents from ecdocument panel
            } else {
                //if asset is already fetched prior to this while opening
                if (MySessionDataModel.getECDocCacheMap().containsKey(physicalID)) {
                    // The document was fetched before, so its file assets come from the ECDoc
                    // cache instead of from the server.
                    MySessionAsset docAsset = MySessionDataModel.getECDocCacheMap().get(physicalID);
                    Vector<MySessionAsset> fileAssets = new Vector<>();
                    if (docAsset != null) {
                        // The cached document asset is registered in the session map before any of
                        // its files are opened.
                        MySessionDataModel.getInstance().setIdToMySessionAssetMap(docAsset);
                        fileAssets = docAsset.getFileAssets();
                    }

                    // Open the respective files of the documents
                    for (int j = 0; j < fileAssets.size(); j++) {
                        // The extension is the text after the first dot. For example, "a.b.sdm"
                        // gives "b", so that file is not skipped.
                        String extension = fileAssets.elementAt(j).getFileName().split("\\.")[1];
                        // Files ending in str, dtm or sdm are skipped; for the others each open
                        // sends file j's own name under index j.
                        if (!extension.equalsIgnoreCase("str") && !extension.equalsIgnoreCase("dtm") && !extension.equalsIgnoreCase("sdm")) {
                            // Each file opened here gets a new buffer holding only its own index-j
                            // entries.
                            DataBuffer openDataBuffer = new DataBuffer();
                            // size is the total number of file assets, skipped ones included, even
                            // though each buffer carries one file.
                            openDataBuffer.setIntegerValue("size", fileAssets.size());
                            openDataBuffer.setStringValue("Open_From_FileBrowser", "true");
                            openDataBuffer.setStringValue("download_Folder_Path" + j, downloadFolderPath);
                            openDataBuffer.setStringValue("physicalID" + j, physicalID);
                            openDataBuffer.setStringValue("filename" + j, fileAssets.elementAt(j).getFileName());
                            // The file is sent to the server open function, then recalled into the
                            // session with the caller's mode.
                            ExecServerFunction.exec("IEFOpenDocument", openDataBuffer);
                            ClientManager.recallFile(fileAssets.elementAt(j).getDirName(), mode);

                        }
                    }
                } else {
                    DataBuffer openDataBuffer = new DataBuffer();
                    Path path = Paths.get(downloadFolderPath);
                    // createDirectory creates only the last level of the path, so the cache folder
                    // itself must already exist.
                    if (!Files.exists(path)) {
                        Files.createDirectory(path);
                    }
                    // A single entry at index 0 describes the document to open, and the mode
                    // travels in the buffer.
                    openDataBuffer.setIntegerValue("size", 1);
                    openDataBuffer.setStringValue("Open_From_FileBrowser", "false");
                    openDataBuffer.setStringValue("download_Folder_Path" + 0, downloadFolderPath);
                    openDataBuffer.setStringValue("physicalID" + 0, physicalID);
                    openDataBuffer.setStringValue("mode", mode);
                    Future<DataBuffer> futureOpenDoc = ExecServerFunction.execAsync("IEFOpenDocument", openDataBuffer);
                    // Waits for the open to finish before the status is read.
                    futureOpenDoc.get();
                    // A negative status in the buffer after the call is reported as a download
                    // error naming the physical id.
                    if (openDataBuffer.getIntegerValue("status") < 0) {
                        Vector<Object> args = new Vector<>();
                        args.add(physicalID);
                        Messager.error("FIO_3DX_XCADDOWNLOAD_ERR", args);
                    }
                }
            }

        } catch(IEFTryLockTimeoutException iefEx)
        {
            // A lock timeout shows a warning to the user; every other exception is only printed.
            Messager.warning(iefEx.getMessage());
        }
        catch (Exception e) {
            e.printStackTrace();

        } }    
    
    private static void reloadMySessionAssets(){
        // The whole current session asset list is sent back to the browser through the add-object
        // handler.
        List<MySessionAsset> assets = MySessionDataModel.getInstance().getMysessionAssetList();
        GeoCEFInjectAddObjStrToMysessionHandler addObjStrHandler = new GeoCEFInjectAddObjStrToMysessionHandler();
        addObjStrHandler.handleRequest(assets);
    }

    public static void openFromPlatformInNewLannovanSession() {
        // Both options are set first, whatever the buffer holds.
        ClientManager.setSSIOption("IEF_Connection_Status", "true");
        ClientManager.setSSIOption("CEF_Browser_Loaded", "true");
        if(dbforbrowserReady != null)
        {
            boolean flagForLaunch;
            String strObjectSelected = dbforbrowserReady.getStringValue("NoObjectSelected");
            String strOpenFromPlatform = dbforbrowserReady.getStringValue("opening_from_platform");
            String strObjectID = dbforbrowserReady.getStringValue("ObjectID");
            // A missing value counts as false for both the launch flag and the open flag.
            flagForLaunch = (strObjectSelected != null) ? strObjectSelected.equalsIgnoreCase("true") : false;
            boolean flagForopenFromPlatform = (strOpenFromPlatform != null) ? strOpenFromPlatform.equalsIgnoreCase("true"): false;
            // flagForObjectID is true only when ObjectID is present but empty.
            boolean flagForObjectID = (strObjectID != null) ? strObjectID.isEmpty(): false;
            // The open runs only when NoObjectSelected is not "true", opening_from_platform is
            // "true", and ObjectID is not an empty string.
            if(!flagForLaunch && flagForopenFromPlatform && !flagForObjectID)
            {
                String physicalId  = dbforbrowserReady.getStringValue("ObjectID");
                String documentType = dbforbrowserReady.getStringValue("ObjectType");
                String mode = dbforbrowserReady.getStringValue("Mode");
                dbforbrowserReady.getStringValue("Context");
                // Both a blank mode and openInNewLayer become "none".
                if(mode.trim().isEmpty() || mode.equalsIgnoreCase("openInNewLayer"))
                     mode = "none";
                openFileFromplatform(physicalId, documentType, mode);
            }
        }
        // The buffer is cleared in every case, so a pending request is handled at most once.
        clearBuffer();
    }
/**
 * Nulls the six keys that openFromPlatformInNewLannovanSession reads, keeping the buffer object
 * set through setDbforbrowserReady.
 */
public static void clearBuffer(){
    if(dbforbrowserReady != null)
    {
        dbforbrowserReady.setNullValue("NoObjectSelected");
        dbforbrowserReady.setNullValue("opening_from_platform");
        dbforbrowserReady.setNullValue("ObjectID");
        dbforbrowserReady.setNullValue("ObjectType");
        dbforbrowserReady.setNullValue("Mode");
        dbforbrowserReady.setNullValue("Context");
    }
}
    
    // file Injection to my session
    public static void initMySession() {
        try {
            // get formatted json from file and inject to Javascript
            String jsonFilePath = GeoCEFInitMySessionFetchStrategy.getInstance().getInitJsonFilePath();
            // Reading the file into a generic Object and writing it back gives compact JSON text,
            // so the string replacements below see one fixed layout.
            ObjectMapper objectMapper = new ObjectMapper();
            File jsonFile = new File(jsonFilePath);
            Object jsonObject = objectMapper.readValue(jsonFile, Object.class);
            String msgInit = objectMapper.writeValueAsString(jsonObject);
            
            if(GeoCefBrowserServices.getInstance().isUserHasUD2Role()) {
                // String.replace changes every occurrence of "]}}}", adding a linkableStatus
                // column before each one. If the sequence is absent, the text stays as it was.
                msgInit = msgInit.replace("]}}}", ",{\"dataIndex\":\"linkableStatus\",\"text\":\"__LINKABLESTATUS__\",\"width\":140," + "\"customisation\":{\"exportable\":{\"lock\":false,\"value\":true},\"layout\":{\"lock\":false,\"hidden\":false}}}]}}}");
            }

           // Placeholder keys in the session JSON are replaced with display texts. These English
           // defaults are used only when no translator is available.
           Map<String, String> defaultOptionsMap = Map.ofEntries(
                Map.entry("__CURR_COLLABSPACE__", "Default"),
                Map.entry("__WORKUNDER__", "true"),
                Map.entry("__TREE__", "Title"),
                Map.entry("__SESSION_STATUS__", "Status"), 
                Map.entry("__DS6W_RESERVED__", "Reservation"), 
                Map.entry("__DS6WG_REVISION__", "Rev."),
                Map.entry("__DS6WG_ISLATESTREVISION__", "Latest Revision"),
                Map.entry("__DS6W_STATUS__", "Maturity State"),
                Map.entry("__DS6W_DESCRIPTION__", "Description"),
                Map.entry("__FILENAME__", "File Name"),
                Map.entry("__COLLABSPACE__", "Collaborative Space"),
                Map.entry("__DS6W_IDENTIFIER__", "Name"),
                Map.entry("__DS6W_TYPE__", "Type"),
                Map.entry("__INSTANCENAME__", "Instance Name"),
                Map.entry("__PART_NUMBER__", "Part Number"),
                Map.entry("__DS6W_CREATED__", "Creation Date"),
                Map.entry("__DS6W_MODIFIED__", "Modification Date"),
                Map.entry("__DS6W_RESPONSIBLE__", "Responsible"),
                Map.entry("__DS6W_RESERVEDBY__", "Reservation Owner"),
                Map.entry("__DS6W_CADMASTER__", "CAD Mastership"),
                Map.entry("__FAMILYDESCRIPTION__", "Family"),
                Map.entry("__LINKABLESTATUS__", "Convert Status")
                ); 

                MLTranslator mlt = ClientManager.getMLT();
                Map<String, String> translatedOptionsMap = null;
                if(mlt != null) {
                    String collabSpace = GeoCefBrowserServices.getInstance().GetCollabSpaceFromSecurityContext();

                    // Map.entry rejects null values, so a null collab space or translation throws
                    // into the catch below, and the JSON is not injected.
                    translatedOptionsMap = Map.ofEntries(Map.entry("__CURR_COLLABSPACE__", collabSpace),
                        Map.entry("__WORKUNDER__", "true"),
                        Map.entry("__TREE__",mlt.getMessageTranslation("PB_MYSESSION_TITLE").get()),
                        Map.entry("__SESSION_STATUS__", mlt.getMessageTranslation("PB_MYSESSION_STATUS").get()), 
                        Map.entry("__DS6W_RESERVED__", mlt.getMessageTranslation("PB_MYSESSION_RESERVATION").get()), 
                        Map.entry("__DS6WG_REVISION__", mlt.getMessageTranslation("PB_MYSESSION_REVISION").get()),
                        Map.entry("__DS6WG_ISLATESTREVISION__", mlt.getMessageTranslation("PB_MYSESSION_LAST_REVISION").get()),
                        Map.entry("__DS6W_STATUS__", mlt.getMessageTranslation("PB_MYSESSION_MATURITY").get()),
                        Map.entry("__DS6W_DESCRIPTION__", mlt.getMessageTranslation("PB_MYSESSION_DESCRIPTION").get()),
                        Map.entry("__FILENAME__", mlt.getMessageTranslation("PB_MYSESSION_FILE_NAME").get()),
                        Map.entry("__COLLABSPACE__", mlt.getMessageTranslation("PB_MYSESSION_COLLABORATIVE_SPACE").get()),
                        Map.entry("__DS6W_IDENTIFIER__", mlt.getMessageTranslation("PB_MYSESSION_NAME").get()),
                        Map.entry("__DS6W_TYPE__", mlt.getMessageTranslation("PB_MYSESSION_TYPE").get()),
                        Map.entry("__INSTANCENAME__", mlt.getMessageTranslation("PB_MYSESSION_INSTANCE_NAME").get()),
                        Map.entry("__PART_NUMBER__", mlt.getMessageTranslation("PB_MYSESSION_PART_NUMBER").get()),
                        Map.entry("__DS6W_CREATED__", mlt.getMessageTranslation("PB_MYSESSION_CREATION_DATE").get()),
                        Map.entry("__DS6W_MODIFIED__", mlt.getMessageTranslation("PB_MYSESSION_MODIFICATION_DATE").get()),
                        Map.entry("__DS6W_RESPONSIBLE__", mlt.getMessageTranslation("PB_MYSESSION_RESPONCIBLE").get()),
                        Map.entry("__DS6W_RESERVEDBY__", mlt.getMessageTranslation("PB_MYSESSION_RESSERVATION_OWNER").get()),
                        Map.entry("__DS6W_CADMASTER__", mlt.getMessageTranslation("PB_MYSESSION_CAD_MASTERSHIP").get()),
                        Map.entry("__FAMILYDESCRIPTION__", mlt.getMessageTranslation("PB_MYSESSION_FAMILY").get()),
                        Map.entry("__LINKABLESTATUS__", mlt.getMessageTranslation("PB_MYSESSION_LINKABLE_STATUS").get())
                        ); 
                }

                // No key is part of another key, so the unspecified iteration order of these maps
                // does not change the result.
                Map<String, String> optionsMap = (translatedOptionsMap == null) ? defaultOptionsMap : translatedOptionsMap;
                for (Map.Entry<String, String> entry : optionsMap.entrySet()) {
                    msgInit = msgInit.replace(entry.getKey(), entry.getValue());
                }                

            Messager.debug("***Script to check JSON :***" + msgInit);
            Messager.debug("**************************************************");
            // The finished JSON text is sent to the browser only after every placeholder has been
            // replaced.
            GeoCefBrowserServices.getInstance().injectReceiveString(msgInit);
           
        } catch (Exception e) {
            Messager.debug(e.getMessage());
            // An InterruptedException reaching the general catch has its interrupt flag restored.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs after the injection even when the injection failed. The pending open from the
        // platform comes last.
        reloadMySessionAssets();
        openFromPlatformInNewLannovanSession();    

    }
      
    public static GeoCEFRequest DeserializeJsonStringForLifecycle(String stringInJson) {
        GeoCEFRequestContent content = new GeoCEFRequestContent();
        // The content entry is created up front so the returned request always holds exactly one
        // content.
        GeoCEFRequest requestObject = new GeoCEFRequest(new GeoCEFRequestContent[]{content});
        GeoCEFLifecycleRequestObj lifecycleRequestObject = new GeoCEFLifecycleRequestObj();
        try {
            ObjectMapper mapper = new JsonMapper();
            // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single JSON value fill a field typed as an array
            // or list.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            lifecycleRequestObject = mapper.readValue(stringInJson, GeoCEFLifecycleRequestObj.class);
            String lifecycleOperation = lifecycleRequestObject.getOperation();
            // The configured value is used as a regular expression that must match the whole
            // operation name. The maturity action takes the maturity phids, and any other matching
            // operation takes the revision phids.
            if (!lifecycleOperation.isEmpty() && lifecycleOperation.matches(Config.Command.POWERBY_CEF_MATURITY_REVISION_ACTION.getValue())) {
                List<String> cadidToRefresh = (lifecycleOperation.equalsIgnoreCase(Config.Command.POWERBY_CEF_MATURITY_ACTION.getValue())) ? lifecycleRequestObject.getMaturityPhID() : lifecycleRequestObject.getRevisionPhID();
                requestObject.setOperation(lifecycleOperation);
                content.setPhidsToBeDownloaded(cadidToRefresh);
            }

        } catch (Exception e) {
            // On a parse error the returned request has no operation and one empty content entry.
            Messager.debug("**In MyCEFActions: Error in DeserializeJsonString : " + stringInJson + ". Error :" + e.getMessage());
        }
        return requestObject;

    }
    
    public static GeoCEFRequest DeserializeJsonString(String stringInJson)
    {
        // If parsing fails, this empty request is returned as it is.
        GeoCEFRequest requestObject = new GeoCEFRequest();
        try{
            ObjectMapper mapper = new JsonMapper();
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            requestObject = mapper.readValue(stringInJson, GeoCEFRequest.class);
            
            // Only the SETTYPES action builds the selection maps; every other request is returned
            // as parsed.
            if(requestObject.getOperation().equalsIgnoreCase(Config.Command.POWERBY_CEF_OPEN_SETTYPES_ACTION.getValue()))
            {
                ObjectMapper map = new ObjectMapper();
                // The structures array is read from the raw JSON tree. content is a single object
                // here, which is why content[0] below works through ACCEPT_SINGLE_VALUE_AS_ARRAY.
                JsonNode structuresNode = map.readTree(stringInJson).get("content").get("structures");

                HashMap<String, String> resultPhidMap = new HashMap<String, String>();
                // Maps each result ID to its phid, because structure nodes refer to results by ID.
                requestObject.getContent()[0].getResults().stream().forEach(e -> resultPhidMap.put(e.getID(), e.getPhid()));
                // Each structure builds its own child-to-parent and selection maps before they are
                // merged into the request.
                for(int i=0;i<structuresNode.size();i++)
                {
                    JsonNode structureNode = structuresNode.get(i).get("structure");
                    HashMap<String, List<String>> selectedIdMap = new HashMap<String, List<String>>();
                    HashMap<String, String> childParentMap = new HashMap<String, String>();
                    createChildToParentMapForPEOpenRequest (structureNode, resultPhidMap, childParentMap, selectedIdMap);
                    for (String selectedId:selectedIdMap.keySet()) {
                        List<String> phidList = new ArrayList<String>();
                        // Walks up the parent chain for each selected phid. For example, C under B
                        // under root A, with only C selected, gives [B, A], then C is appended:
                        // [B, A, C].
                        createPhidListForSelectedIdForPEOpenRequest(selectedId, childParentMap, phidList);
                        phidList.add(selectedId);
                        selectedIdMap.put(selectedId, phidList);
                    }
                    // putAll means a phid selected in several structures keeps the list from the
                    // last one.
                    requestObject.getSelectedIdsToPhidsMap().putAll(selectedIdMap);
                    // The first node of each structure array is taken as its root and stored as a
                    // phid.
                    requestObject.getRootNodeList().add(resultPhidMap.get(structureNode.get(0).get("id").textValue()));                
                }
            }       
        }
        catch (Exception e)
        {
            Messager.debug("**In MyCEFActions: Error in DeserializeJsonString : " + stringInJson + ". Error :" + e.getMessage());
        }
        return requestObject;
    }
    
    /**
     * A node that has children and is not selected records each child's parent and recurses into
     * the children. A node that is selected, or has no children, becomes a selection key with an
     * empty list, so a leaf counts as selected even when select is false.
     */
    public static void createChildToParentMapForPEOpenRequest (JsonNode nodeList, HashMap<String, String> resultPhidMap, HashMap<String, String> childParentMap, HashMap<String,List<String>> selectedIdsToPhidsMap)
    {
        for (int i=0; i<nodeList.size(); i++) {
            JsonNode node = nodeList.get(i);
            if (node != null) {
                // JsonNode.get returns null for a missing field, so every node must carry both
                // children and select.
                if (node.get("children").size() > 0 && !node.get("select").booleanValue())
                {
                    Iterator<JsonNode> childNode = node.get("children").elements();
                    while (childNode.hasNext())
                    {
                        // Keys and values are phids looked up through resultPhidMap, not the raw
                        // ids; an id missing from that map becomes null.
                        childParentMap.put(resultPhidMap.get(childNode.next().get("id").textValue()),resultPhidMap.get(node.get("id").textValue()));
                    }
                    createChildToParentMapForPEOpenRequest (node.get("children"),resultPhidMap,childParentMap,selectedIdsToPhidsMap);
                }
                else
                {
                    List<String> value = new ArrayList<String>();
                    selectedIdsToPhidsMap.put(resultPhidMap.get(node.get("id").textValue()), value);

                }
            }
        }
    }

    /**
     * Appends ancestors nearest first, one recursive call per level, and stops at a phid with no
     * parent entry.
     */
    public static void createPhidListForSelectedIdForPEOpenRequest(String selectedId, HashMap<String, String> childParentMap, List<String> phIdList)
        {
            if(childParentMap.containsKey(selectedId))
            {
                phIdList.add(childParentMap.get(selectedId));
                createPhidListForSelectedIdForPEOpenRequest(childParentMap.get(selectedId), childParentMap, phIdList);
            }
        }
    
        /**
         * Copies the cad object fields into the asset. Here lockedBy comes from getLocker, while
         * setModifiedAssetValues uses getLockedby.
         */
        public static void addMySesseionAsset(GeoCEFCadobject cadobject, MySessionAsset addAsset) {
        addAsset.setPhid(cadobject.getPhid());
        addAsset.setParentId(cadobject.getParentid());
        addAsset.setTitle(cadobject.getTitle());
        addAsset.setStatus(cadobject.getStatus());
        addAsset.setDescription(cadobject.getCadobjectDescription());
        addAsset.setFileName(cadobject.getFilename());
        addAsset.setCadId(cadobject.getCadid());
        addAsset.setName(cadobject.getName());
        addAsset.setCreationDate(cadobject.getObjectcreated());
        addAsset.setModificationdate(cadobject.getObjectmodified());
        addAsset.setLockedBy(cadobject.getLocker());
        addAsset.setProject(cadobject.getProject());
        addAsset.setBusRevision(cadobject.getBusRevision());
        addAsset.setBusId(cadobject.getBusid());
        addAsset.setBusName(cadobject.getBusName());
        addAsset.setBusType(cadobject.getBustype());
        addAsset.setFileName(cadobject.getFilename());
        addAsset.setType(cadobject.getType());
        addAsset.setUUId(cadobject.getUuid());
        addAsset.setCadOrigin(cadobject.getCadorigin());
        addAsset.setMXType(cadobject.getMxtype());
        // Each flag is true only for the text "true", ignoring case.
        addAsset.setIsLatestRevision(cadobject.getIslatestrevision().equalsIgnoreCase("true"));
        addAsset.setIsLocked(cadobject.getIslocked().equalsIgnoreCase("true"));
        addAsset.setResponsible(cadobject.getCdataOwner());
        addAsset.setMaturityState(cadobject.getCdataState());
        addAsset.setConnectedFolder(cadobject.getConnectedfolder());
        addAsset.setConnectedFolderId(cadobject.getConnectedfolderid());

    }
        
     // To get the TempFolder location
    public static String getTempFolderLocation() {
        // Read from the client option store on every call.
        String tempDirectoryPath = ClientManager.getSSIOption("IEFTempDirectoryPath");
        // A missing or blank option falls back to a LannovanIEFClient folder under java.io.tmpdir.
        // That path is saved back as the option so later calls return it.
        if (tempDirectoryPath == null || tempDirectoryPath.isEmpty() || tempDirectoryPath.isBlank()) {
            tempDirectoryPath = System.getProperty("java.io.tmpdir") + "\\LannovanIEFClient";
            ClientManager.setSSIOption("IEFTempDirectoryPath", tempDirectoryPath);
        }
        return tempDirectoryPath;
    }
        
    /**
     * Sends the node definition of each asset to My Session.
     */
    public static void UpdateNodeList(List<MySessionAsset> assets) {
        for (MySessionAsset asset : assets) {
            // Each asset is passed separately to the shared context-menu data model, in list
            // order.
            MySessionNativeContextMenuDataModel.INSTANCE.updateNodeList(asset);
        }
    }

    /**
     * Opens the documents again with a lock on the platform (GeoCEFLockExAction.lockECDocuments).
     */
    public static void lockECDocuments(List<MySessionAsset> docAssets) {
        // A new GeoCEFLockExAction is created for each call and given the whole list.
        new GeoCEFLockExAction().lockECDocuments(docAssets);
    }

    // to append time stamp to the folder name
    public static String getTimestamp() {
        // Gives only hours, minutes and seconds, so 14:05:09 becomes "14.05.09". It is used as a
        // file name prefix.
        return new SimpleDateFormat("HH.mm.ss").format(new Date());
    }    

    //Get the file browser panel url
    public static String GetServiceUrlForFileBrowser()
   {
       // The dashboard URL is the base; a "/" is added only when it is missing.
       String urlToReturn = GeoCefBrowserServices.getInstance().getDashboardURL();
       Config config = Config.getInstance();

       StringBuilder sb = new StringBuilder();
       sb.append(urlToReturn);
       if (!urlToReturn.endsWith("/")) {
           sb.append("/");
       }

       // The tenant is placed between the configured prefix and postfix.
       sb.append(config.getProperty("POWERBY_CEF_SEARCH_ADDIN_URL_PREFIX") + GeoCefBrowserServices.getInstance().getTenant()
                                                      + config.getProperty("POWERBY_CEF_REAUTH_ADDIN_URL_POSTFIX"));

       urlToReturn = sb.toString();
       // The built URL goes through reauth. When reauth returns "", the plain URL is returned
       // instead.
       String reauthUrlToReturn = ReauthServiceUrlForEmbeddedPanels(urlToReturn);

       if (!reauthUrlToReturn.isEmpty()) {
          return reauthUrlToReturn;
       }

       return urlToReturn;
   }
   
	// Checks the validity of authentication
	public static String ReauthServiceUrlForEmbeddedPanels(String url) {
		// The one-argument form passes false for hasLock.
		return ReauthServiceUrlForEmbeddedPanels(url, false);
	}

	// Checks the validity of authentication
	public static String ReauthServiceUrlForEmbeddedPanels(String url, boolean hasLock) {
		// Returns "" on any failure, including an empty reply from the client.
		String reauthSearchURL = "";
		// get config instance
		Config config = Config.getInstance();
		// If building the request fails, the string is "" and that empty request is still sent.
		String reauthRequestString = BuildOperationRequest(url);
		String commandFile_reauth = getTimestamp() + config.getProperty("POWERBY_CEF_REAUTH_FILE_REQUEST");
		String OutputFile_reauth = getTimestamp() + config.getProperty("POWERBY_CEF_REAUTH_FILE_RESPONSE");
                try 
		{
			// Process the received result and call reauth
			String strResultReauth = GeoCEFClient.getInstance().sendCommand(reauthRequestString, commandFile_reauth,OutputFile_reauth, false, hasLock);
			// The reply text comes from GeoCEFClient.sendCommand with hasLock passed through. An
			// empty reply is reported with the PB_IEFCLIENT_LOGOUT message and gives "".
			if (strResultReauth.isEmpty()) {
				Messager.message("PB_IEFCLIENT_LOGOUT");
			} 
			else 
			{
				ObjectMapper mapper = new XmlMapper();
				GeoCEFReauthResponse reauthResponse = new GeoCEFReauthResponse();
				// The reply is parsed in two stages, as in CallLoginEx: XML into the reauth
				// response, then the JSON held in casTransient.
				reauthResponse = mapper.readValue(strResultReauth, GeoCEFReauthResponse.class);
				String casTransient = reauthResponse.getCasTransient();
				ObjectMapper jsonmapper = new JsonMapper();
				if (casTransient != null) 
				{
					GeoCEFReauthResponseURL reauthURL = jsonmapper.readValue(casTransient, GeoCEFReauthResponseURL.class);
					reauthSearchURL = reauthURL.getX3ds_reauth_url();
				}
			}

		} 
		catch(IEFTryLockTimeoutException iefEx)
		{
				// A lock timeout shows a warning; other errors are only printed. Both leave the
				// result as "".
				Messager.warning(iefEx.getMessage());
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return reauthSearchURL;
	}

	// Build the GeoCEFXML request for reauth
	private static String BuildOperationRequest(String editPropertiesURL) {
		// Returns "" when building or serialising the request fails.
		String reauthRequestString = "";
		// get config instance
		Config config = Config.getInstance();
		try 
		{
			//Create the request object
			GeoCEFReauthRequest reauthRequest = new GeoCEFReauthRequest(
					config.getProperty("POWERBY_CEF_CSE"),
					config.getProperty("POWERBY_CEF_REAUTH_IID"),
					config.getProperty("POWERBY_CEF_VER"),
					config.getProperty("POWERBY_CEF_REAUTH_CNAME"),
					config.getProperty("POWERBY_CEF_CSEVER"),
					editPropertiesURL);
			ObjectMapper mapper = new XmlMapper();
			// The configured XML version header is placed in front of the XmlMapper output, which
			// by default has no XML declaration.
			reauthRequestString = config.getProperty("POWERBY_CEF_XML_VERSION") + mapper.writeValueAsString(reauthRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reauthRequestString;
	}
        
    // Convert Format
    public static String dateTimeConverterForECDocument(String dateTime) {
        String convertedDateTime="";
        // Empty input gives "".
        if(!dateTime.isEmpty()) {
            // Instant.parse reads ISO-8601 instant text. For example, "1970-01-02T00:00:00Z" gives
            // "86400", and text it cannot parse throws DateTimeParseException to the caller.
            Instant instant = Instant.parse(dateTime);
            convertedDateTime = Long.toString(instant.getEpochSecond());
        }
        return convertedDateTime;
    } 

    // Check the format of the date according to the 3DS response
    public static String checkDateFormat(String dateValue) {
        String convertedDateValue ="";
        
        if(!dateValue.isEmpty()) {
            // Text containing 'T' is treated as an ISO instant, converted to epoch seconds and
            // then to the display form.
            if(dateValue.contains("T")) {
                convertedDateValue = ConvertSecondsToDate(dateTimeConverterForECDocument(dateValue));     
            }
            
            else if(!dateValue.contains("T") && !dateValue.contains(":")) {
                // Text with neither 'T' nor ':' is taken as epoch seconds. For example, "86400"
                // goes straight to ConvertSecondsToDate.
                convertedDateValue = ConvertSecondsToDate(dateValue);
            }
            
            else {
                // Any other text, such as "1/2/1970, 12:00:00 AM" containing ':', is taken as
                // already formatted and returned unchanged.
                convertedDateValue = dateValue;
            }
        }
        
        return convertedDateValue;
    }
}
